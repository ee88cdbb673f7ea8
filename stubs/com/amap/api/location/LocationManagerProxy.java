// Stand-in for the AMap location SDK's com.amap.api.location.LocationManagerProxy (the location
// device is Android's): each request goes through the SDK's class d (in src/main/java), which asks
// Android's LocationManager for GPS fixes; see a.
package com.amap.api.location;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    private final Context context;
    final Map<AMapLocationListener, a> requests = new HashMap<AMapLocationListener, a>();

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context.getApplicationContext());
    }

    /** minTime below 0 asks for one fix; provider is not used (fixes come from GPS). */
    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        removeUpdates(listener);
        requests.put(listener, new a(context, listener, minTime, minDistance));
    }

    public void removeUpdates(AMapLocationListener listener) {
        a request = requests.remove(listener);
        if (request != null) {
            request.stop();
        }
    }

    public void destroy() {
        for (a request : requests.values()) {
            request.stop();
        }
        requests.clear();
    }
}
