/*
 * Registers GPS location and satellite-status listeners on a LocationManager, removes them again,
 * and turns satellite-status events into updates on the object e passed as the constructor's last
 * argument. a(long, float) adds status listener g and two GPS update requests delivered on the
 * main looper. Listener c gets the caller's time and distance limits, and listener b gets updates
 * every 5000 ms with no distance limit. b() removes all three registrations, so it undoes a(long,
 * float). a(int, GpsStatus) interprets status events: it records a timestamp on e when enough
 * satellites are in the fix, and calls e.b(false) when GPS stops.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.amap.api.location.core.AMapLocException;

import java.util.Iterator;

public class d {
    LocationListener b = new e(this);

    Context f;

    a.a_2 d;

    a e;

    LocationListener c = new f(this);

    public LocationManager a = null;

    private final GpsStatus.Listener g = new g(this);

    /**
     * d may be null; in that case permission failures in a(long, float) are not reported to
     * anyone.
     */
    d(Context context, LocationManager locationManager, a.a_2 handler, a locationManagerProxy) {
        this.f = context;
        this.a = locationManager;
        this.e = locationManagerProxy;
        this.d = handler;
    }

    /**
     * minTime and minDistance apply only to listener c, while b always gets 5000 ms and 0 metres;
     * both request their updates on the main looper, not on the calling thread.
     */
    void a(final long minTime, final float minDistance) {
        try {
            final Looper mainLooper = this.f.getMainLooper();
            // A looper is prepared on the calling thread when it has none, before any registration
            // call is made.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            this.a.addGpsStatusListener(this.g);
            this.a.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this.c, mainLooper);
            this.a.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 0.0F, this.b, mainLooper);
        } catch (final SecurityException e) {
            final Message message = new Message();
            final AMapLocation location = new AMapLocation("");
            location.setAMapException(new AMapLocException("获取基站/WiFi信息为空或失败"));
            location.setProvider(LocationManager.GPS_PROVIDER);
            message.obj = location;
            message.what = 100;
            if (this.d != null) {
                this.d.sendMessage(message);
            }
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }

    void a() {
    }

    /**
     * Removes c, g and b from the same LocationManager that a(long, float) registered them on.
     */
    void b() {
        if (this.c != null) {
            this.a.removeUpdates(this.c);
        }
        if (this.g != null) {
            this.a.removeGpsStatusListener(this.g);
        }
        if (this.b != null) {
            this.a.removeUpdates(this.b);
        }
    }

    /**
     * Counts the satellites used in the current fix, stopping once the count passes
     * getMaxSatellites(). For example, with 5 of 8 listed satellites used, usedCount ends at 5, so
     * e.i is set to the current elapsedRealtime.
     */
    void a(final int event, final GpsStatus status) {
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            final int maxSatellites = status.getMaxSatellites();
            int usedCount = 0;
            final Iterator<GpsSatellite> iterator = status.getSatellites().iterator();
            while (iterator.hasNext() && usedCount <= maxSatellites) {
                if (iterator.next().usedInFix()) {
                    ++usedCount;
                }
            }
            // a fix needs at least three satellites
            if (usedCount >= 3) {
                this.e.i = SystemClock.elapsedRealtime();
            }
        } else if (event != GpsStatus.GPS_EVENT_STARTED && event == GpsStatus.GPS_EVENT_STOPPED) {
            this.e.b(false);
        }
    }
}
