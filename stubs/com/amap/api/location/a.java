// Stand-in for the AMap location SDK's package-private class a, the request that the SDK's class d
// (in src/main/java) reports to: it starts d on Android's LocationManager, turns each GPS fix into an
// AMapLocation with its city from android.location.Geocoder, and hands it (or d's failed fix) to
// the listener on the main thread through its handler a_2.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.List;

class a {
    /** Elapsed time of the last satellite status with three or more satellites in the fix (set by d). */
    long i;
    /** Whether GPS is running: fixes arrive, or GPS has stopped. */
    boolean gpsRunning;

    final Geocoder geocoder;
    private final AMapLocationListener listener;
    private final a_2 handler = new a_2();
    private final d gps;
    private final boolean once;

    a(Context context, AMapLocationListener listener, long minTime, float minDistance) {
        this.listener = listener;
        this.geocoder = new Geocoder(context);
        this.once = minTime < 0;
        this.gps = new d(context, (LocationManager) context.getSystemService(Context.LOCATION_SERVICE), handler, this);
        gps.a(Math.max(minTime, 0L), minDistance);
    }

    void a(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        try {
            List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                location.setCity(addresses.get(0).getLocality());
            }
        } catch (IOException e) {
            // no address service: the fix goes on without a city
        }
        handler.sendMessage(handler.obtainMessage(1, location));
        if (once) {
            gps.b();
        }
    }

    void b(boolean running) {
        gpsRunning = running;
    }

    void stop() {
        gps.b();
        handler.removeCallbacksAndMessages(null);
    }

    class a_2 extends Handler {
        a_2() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            listener.onLocationChanged((AMapLocation) message.obj);
        }
    }
}
