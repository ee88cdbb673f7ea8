package com.dorrivik.rentfriendteam;

import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import backend.BackendServer;

import com.solronix.rentfriend.view.XListView;

/**
 * The back end's replacement for the tests: one server, started on first use on an ephemeral port
 * with the operators' data file, and the app's server setting pointed at it. Call {@link #url()}
 * before any app class that reads the setting loads (a test's @Before does).
 */
public final class TestBackend {
	private static final String DATA = "stubs/backend/data.json";
	private static BackendServer server;

	private TestBackend() {
	}

	/**
	 * Synchronized so that only one server is ever started, and the properties are set once, from
	 * the first start.
	 */
	public static synchronized BackendServer server() {
		if (server == null) {
			server = start(0);
			// Both settings point at the one server, since it answers the API and the /sns/ WeChat
			// calls alike.
			System.setProperty("rentfriend.server", server.baseUrl());
			System.setProperty("rentfriend.weixin", server.baseUrl());
		}
		return server;
	}

	private static BackendServer start(int port) {
		try {
			return BackendServer.start(port, DATA);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One call to the server, as the app makes it: path after /zhuyou/rest/api/, then names and values. */
	public static JSONObject call(String path, Object... params) {
		Map<String, String> map = new HashMap<String, String>();
		// Params come in name, value pairs; an odd count throws, and every value goes through
		// String.valueOf, so 25 is sent as "25".
		for (int i = 0; i < params.length; i += 2) {
			map.put(String.valueOf(params[i]), String.valueOf(params[i + 1]));
		}
		try {
			return server().answer(path, map);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Registers a member with the SMS code the server sent, fills in the profile, returns the id. */
	public static String member(String phone, String name, int sex, int age, String city) {
		call("member/sendSMS", "phone", phone);
		call("member/register", "phone", phone, "password", "abc123", "code", server().smsCode(phone));
		String id = server().memberIdByPhone(phone);
		call("member/editInfo", "memberId", id, "memberName", name, "memberSex", sex, "memberAge", age,
				"memberAddress", city);
		return id;
	}

	/** The server's base address, e.g. http://127.0.0.1:PORT. */
	public static String url() {
		return server().baseUrl();
	}

	/** Stops the server, runs the body while nothing answers, then starts it again, empty. */
	public static synchronized void whileDown(Runnable body) {
		// The restart reuses this port so the properties set in server() stay right; the new
		// server reads the data file afresh and has no members or orders.
		int port = server().port();
		server.stop();
		try {
			body.run();
		} finally {
			server = start(port);
		}
	}

	/**
	 * Android's Geocoder with an address service that places every fix in {@link #city}; a test or
	 * run that simulates a GPS fix names it in @Config(shadows = ...).
	 */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * Static and shared by every test in the JVM; a test that changes it should set it back.
		 */
		public static String city = "深圳市";

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality(city);
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			return Collections.singletonList(address);
		}
	}

	/** A GPS fix on Android's LocationManager, as the device would report it. */
	public static void gpsFix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.simulateLocation(fix);
	}

	/**
	 * Waits until no request that a screen sent (loopj), no picture load (the image loader) and no
	 * thread of the app is still under way, running their replies on the main looper. Each posts its
	 * reply there: left in flight, it reaches the test's old screens while a later test runs, or
	 * while Robolectric sets the next test up with no activity thread. Test classes that start
	 * screens call it in an @After.
	 */
	public static void settle() {
		idleUntil(() -> {
			// Busy is checked before and after idling, since replies that idle() runs can start
			// new requests or loads.
			boolean quiet = !busy();
			shadowOf(Looper.getMainLooper()).idle();
			return quiet && !busy();
		});
	}

	/** Whether a thread other than the test's runs code of loopj, the image loader or the app. */
	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			// The test's own thread runs app code too and would always count as busy.
			if (thread.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().matches("com\\.(loopj|nostra13|dorrivik|solronix)\\..*")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Runs the main looper until the condition holds; loopj answers on its own threads and posts
	 * the replies to the main looper.
	 */
	public static void idleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				// Checked before the deadline, so a condition that holds on the last pass still
				// succeeds.
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for the main looper");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A finger drawn down the list: it scrolls to the top, then pulls the refresh header out. */
	public static void pullDown(XListView list) {
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves run y = 60, 110, ... 960, 19 in all, each stamped time + y ms, so the finger goes
		// from y 10 to 1000 in 1000 ms.
		for (int y = 60; y <= 1000; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
	}
}
