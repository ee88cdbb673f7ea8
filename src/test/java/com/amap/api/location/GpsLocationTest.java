/*
 * Runs under Robolectric; before each test a listener is registered through LocationManagerProxy,
 * and each test then checks what reaches it. One test gives the shadowed LocationManager a GPS fix
 * and the geocoder a set answer. It expects one location with error code 0, the fix's latitude and
 * the geocoded city. The other swaps in a LocationManager that throws on addGpsStatusListener and
 * expects one location with a non-zero error code.
 */
package com.amap.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.location.Location;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** A location request goes through d to Android's LocationManager and back to the listener. */
@RunWith(RobolectricTestRunner.class)
public class GpsLocationTest {
    /**
     * Collects every AMapLocation the listener gets, so a test can count them.
     */
    private final List<AMapLocation> received = new ArrayList<AMapLocation>();
    private final AMapLocationListener listener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            received.add(location);
        }

        @Override
        public void onLocationChanged(Location location) {
        }
    };
    private Application app;
    private LocationManagerProxy proxy;

    @Before
    public void requestLocation() {
        app = RuntimeEnvironment.getApplication();
        proxy = LocationManagerProxy.getInstance(app);
        // Runs before each test, under whichever LocationManager shadow that test configures.
        proxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 10, listener);
    }

    @Test
    public void gpsFixReachesListenerWithItsCity() {
        Address address = new Address(Locale.CHINA);
        address.setLocality("杭州市");
        // Makes the geocoder held for this listener's request return the one address, so the city
        // comes from it.
        shadowOf(proxy.requests.get(listener).geocoder).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Runs the main looper's queued work, so the listener has been called before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(0, received.get(0).getAMapException().getErrorCode());
        assertEquals("杭州市", received.get(0).getCity());
        assertEquals(30.27, received.get(0).getLatitude(), 1e-9);
    }

    @Test
    @Config(shadows = RefusingLocationManager.class)
    public void refusedPermissionReachesListenerAsFailedFix() {
        // No fix is simulated here; the single result the test expects comes from the request made
        // in requestLocation.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertNotEquals(0, received.get(0).getAMapException().getErrorCode());
    }

    /** Android's LocationManager when the app lacks the location permission. */
    @Implements(LocationManager.class)
    public static class RefusingLocationManager extends ShadowLocationManager {
        @Implementation
        @Override
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            // Behaves as the platform does when the permission is missing.
            throw new SecurityException("ACCESS_FINE_LOCATION refused");
        }
    }
}
