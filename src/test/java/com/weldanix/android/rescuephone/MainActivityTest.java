/*
 * Exercises the main screen and the screens it leads to under Robolectric. A real HTTP server on
 * loopback, at the port of alert_server_url, puts each alert body it receives into a queue. Tests
 * click through the Screens helpers, feed fixes through the shadow LocationManager and read alerts
 * with a timed poll, since these arrive on the server's own thread. Timed screens are advanced
 * with idleMainLooper on Robolectric's paused clock, so their countdowns can be checked to the
 * second.
 */
package com.weldanix.android.rescuephone;

import static com.weldanix.android.rescuephone.Screens.app;
import static com.weldanix.android.rescuephone.Screens.click;
import static com.weldanix.android.rescuephone.Screens.idle;
import static com.weldanix.android.rescuephone.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weldanix.android.rescuephone.model.EmergencyContact;
import com.weldanix.android.rescuephone.model.IceInfo;
import com.weldanix.android.rescuephone.util.LocationData;
import com.weldanix.android.rescuephone.views.CollectInfoActivity;
import com.weldanix.android.rescuephone.views.Deaf1Activity;
import com.weldanix.android.rescuephone.views.Deaf2Activity;
import com.weldanix.android.rescuephone.views.InAppPurchaseActivity;
import com.weldanix.android.rescuephone.views.MainActivity;
import com.weldanix.android.rescuephone.views.PopupActivity;
import com.weldanix.android.rescuephone.views.TextMessageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * Filled on the server's handler thread and read on the test thread, so a blocking queue whose
	 * timed poll waits for the app's request.
	 */
	private final BlockingQueue<String> alerts = new LinkedBlockingQueue<>();
	private HttpServer alertServer;

	@Before
	public void setUp() throws Exception {
		// Done before any activity is built, so every screen in these tests sees the permissions
		// already held.
		Screens.grantInstallPermissions();
		// The port is taken from the app's own URL so its requests land here; context "/" matches
		// every path, and backlog 0 leaves the system default.
		int port = Uri.parse(app().getString(R.string.alert_server_url)).getPort();
		alertServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		alertServer.createContext("/", exchange -> {
			alerts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// Length -1 means the reply has no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		alertServer.start();
	}

	@After
	public void tearDown() {
		// Frees the port so the next test's setUp can bind it again.
		alertServer.stop(0);
	}

	@Test
	public void buttonsOpenTheirScreens() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Each click is followed by next, which takes the started intent off the queue, so each
		// check sees only the screen that this click started.
		click(main, R.string.deaf_text);
		next(main, Deaf1Activity.class);
		click(main, R.string.ice_info);
		next(main, CollectInfoActivity.class);
		click(main, R.string.in_app_purchase);
		next(main, InAppPurchaseActivity.class);
	}

	@Test
	public void locationIsTrackedOnlyWhileTheMainScreenIsShown() {
		// Kept as a controller so the test can pause the same activity later.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(locationManager()).simulateLocation(fix(52.1, 4.3));
		idle();
		assertEquals(52.1, LocationData.getLocation().getLatitude(), 0);

		// After pause, the fix at 10, 10 must not reach LocationData, so the latitude stays 52.1.
		main.pause();
		shadowOf(locationManager()).simulateLocation(fix(10, 10));
		idle();
		assertEquals(52.1, LocationData.getLocation().getLatitude(), 0);
	}

	@Test
	@Config(shadows = DeviceLocationManager.class)
	public void withoutGpsTheNetworkLocationIsTracked() {
		// With DeviceLocationManager a request for the removed GPS provider throws, so the
		// activity passes only if it asks for the network provider.
		shadowOf(locationManager()).removeProvider(LocationManager.GPS_PROVIDER);
		Robolectric.setupActivity(MainActivity.class);
		Location fix = fix(48.2, 16.4);
		// fix() makes GPS fixes, so the provider is switched to match the only one left.
		fix.setProvider(LocationManager.NETWORK_PROVIDER);
		shadowOf(locationManager()).simulateLocation(fix);
		idle();
		assertEquals(48.2, LocationData.getLocation().getLatitude(), 0);
	}

	@Test
	public void sosSendsStoredDataAndLastLocationThenTimedPopupClosesItself() throws Exception {
		IceInfo ice = new IceInfo();
		ice.setFirstName("Anna");
		app().getIceInfoController().saveOrUpdateIceInfo(ice);
		EmergencyContact sos = new EmergencyContact();
		sos.setFirstName("Bob");
		app().getEmergencyContactController().addContact(sos);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The alert is expected to give six decimals: 52.3731234 becomes 52.373123 and 4.8922
		// becomes 4.892200.
		shadowOf(locationManager()).simulateLocation(fix(52.3731234, 4.8922));
		idle();

		click(main, R.string.sos_message_title);
		JSONObject alert = new JSONObject(alerts.poll(10, TimeUnit.SECONDS));
		// The sender part comes from the saved ICE info, and Contact0 from the first emergency
		// contact added above.
		assertEquals("Anna", alert.getJSONObject("sender").getJSONObject("IceInfo").getString("Name"));
		assertEquals("Bob", alert.getJSONObject("info").getJSONObject("Contact0")
				.getJSONObject("IceInfo").getString("Name"));
		assertEquals("lat:52.373123 lon:4.892200", alert.getString("location"));

		// The popup can start only after the background send returns, so this polls instead of
		// reading the next intent at once.
		Intent popupIntent = awaitNext(main, PopupActivity.class);
		assertTrue(popupIntent.getBooleanExtra("timer", false));
		// Robolectric does not launch started activities, so the popup is built by hand from the
		// intent it was given.
		PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, popupIntent).setup().get();
		assertEquals(View.VISIBLE, popup.findViewById(R.id.progressBar1).getVisibility());
		assertTrue(((TextView) popup.findViewById(R.id.txtPopup)).getText().toString().contains("alert was sent"));
		// On the paused clock the popup is still open after 9 s and finishing at 10 s, which pins
		// its timer to 10 s.
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		assertFalse(popup.isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(popup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
	}

	@Test
	public void deafPathSendsCategoryAndTypedMessage() throws Exception {
		// Kept as a controller so newIntent can hand Deaf2's intent to this same main activity.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Deaf1Activity deaf1 = Robolectric.setupActivity(Deaf1Activity.class);
		// The fire image followed by the stuck-lift choice must give category 2.3 in the alert.
		deaf1.findViewById(R.id.imgFire).performClick();
		Deaf2Activity deaf2 = Robolectric.buildActivity(Deaf2Activity.class,
				next(deaf1, Deaf2Activity.class)).setup().get();
		click(deaf2, R.string.deaf_stucklift);
		// Delivering the intent to the existing main activity makes it start the text message
		// screen.
		main.newIntent(next(deaf2, MainActivity.class));

		Intent textIntent = next(main.get(), TextMessageActivity.class);
		TextMessageActivity text = Robolectric.buildActivity(TextMessageActivity.class, textIntent).setup().get();
		// 5 s pass before typing, so if the countdown were not restarted the next 9 s would take
		// it to 14 s; still open at 9 s and closing at 10 s after the text change shows the
		// restart.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		((EditText) text.findViewById(R.id.txtInput)).setText("Lift stuck on floor 3");
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		assertFalse("typing restarts the countdown", text.isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(text.isFinishing());
		// Robolectric does not route results back, so the text screen's result is handed to main
		// by hand, which then sends the alert.
		shadowOf(main.get()).receiveResult(textIntent, shadowOf(text).getResultCode(),
				shadowOf(text).getResultIntent());

		JSONObject medical = new JSONObject(alerts.poll(10, TimeUnit.SECONDS))
				.getJSONObject("sender").getJSONObject("MedicalInfo");
		assertEquals("2.3", medical.getString("emergency category"));
		assertEquals("Lift stuck on floor 3", medical.getString("Deaf Message"));
	}

	@Test
	public void unreachableServerShowsCannotConnect() throws Exception {
		// Stopped before the click, so the app's connection is refused.
		alertServer.stop(0);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.string.sos_message_title);
		// Waits up to 200 × 50 ms = 10 s, idling each round so the toast posted back to the main
		// looper gets shown.
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(main.getString(R.string.cannot_connect_message), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Polls up to 200 × 50 ms = 10 s, idling each round so a start posted to the main looper runs;
	 * next then fails with "nothing started" if none came.
	 */
	private static Intent awaitNext(Activity activity, Class<? extends Activity> expected) throws Exception {
		for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		return next(activity, expected);
	}

	/** Like a device, refuses updates from a provider that it doesn't have. */
	@Implements(LocationManager.class)
	public static class DeviceLocationManager extends ShadowLocationManager {
		@Implementation
		@Override
		protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
			// Throws before registering, so an activity that still asks for a removed provider
			// fails the test instead of silently getting no updates.
			if (!hasProvider(provider)) {
				throw new IllegalArgumentException("provider \"" + provider + "\" does not exist");
			}
			super.requestLocationUpdates(provider, minTime, minDistance, listener);
		}
	}

	private static LocationManager locationManager() {
		return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
	}

	private static Location fix(double latitude, double longitude) {
		// Always a GPS fix; callers that need another provider set it on the returned object.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
