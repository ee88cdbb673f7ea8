// Stand-in for the AMap location SDK's package-private class e: the GPS listener that d registers
// every 5 s to keep GPS running; its fixes only tell the request that GPS runs.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

class e implements LocationListener {
    private final d d;

    e(d d) {
        this.d = d;
    }

    @Override
    public void onLocationChanged(Location location) {
        d.e.b(true);
    }
}
