// Stand-in for the AMap location SDK's package-private class g: the GPS status listener that hands
// each status event to d's status handler.
package com.amap.api.location;

import android.location.GpsStatus;

class g implements GpsStatus.Listener {
    private final d d;

    g(d d) {
        this.d = d;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        d.a(event, d.a.getGpsStatus(null));
    }
}
