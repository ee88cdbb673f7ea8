// Stand-in for the AMap location SDK's com.amap.api.location.LocationProviderProxy (provider names).
package com.amap.api.location;

public class LocationProviderProxy {
    public static final String AMapNetwork = "lbs";
}
