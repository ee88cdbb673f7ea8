// Stand-in for the AMap location SDK's package-private class f: the GPS listener that d registers
// with the caller's interval and distance; it hands each fix to the request.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

class f implements LocationListener {
    private final d d;

    f(d d) {
        this.d = d;
    }

    @Override
    public void onLocationChanged(Location location) {
        d.e.a(location);
    }
}
