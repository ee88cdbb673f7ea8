// Stand-in for the AMap SDK's com.amap.api.maps.UiSettings.
package com.amap.api.maps;

public class UiSettings {
    boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
