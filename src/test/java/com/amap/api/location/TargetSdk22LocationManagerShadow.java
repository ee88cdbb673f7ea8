package com.amap.api.location;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Android's LocationManager as this app (target SDK 22) sees it: GpsStatus listeners are accepted,
 * which Robolectric refuses on every SDK above 30 whatever the target. Set in robolectric.properties.
 */
@Implements(LocationManager.class)
public class TargetSdk22LocationManagerShadow extends ShadowLocationManager {
    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        // Accepts the listener without keeping it, since the tests feed fixes through
        // simulateLocation, not through GPS status.
        return true;
    }

    /**
     * Removing a listener must not fail either, whatever was added.
     */
    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
