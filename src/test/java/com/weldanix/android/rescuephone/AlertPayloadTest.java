/*
 * Checks the JSON alert body that RescuePhoneJsonData.createJsonString builds from stored records
 * and LocationData. The first test shows that empty values are left out and that a missing fix
 * writes a zero location. The second shows that SOS contacts are keyed by position after a
 * removal, and that the time and coordinates do not follow the default zone or locale. tearDown
 * puts back the zone, locale and fix because all three are process-wide.
 */
package com.weldanix.android.rescuephone;

import static com.weldanix.android.rescuephone.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.weldanix.android.rescuephone.http.RescuePhoneJsonData;
import com.weldanix.android.rescuephone.model.EmergencyContact;
import com.weldanix.android.rescuephone.model.MedicalInfo;
import com.weldanix.android.rescuephone.util.LocationData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlertPayloadTest {

	/**
	 * Captured when the test object is built, before a test changes them, so tearDown can restore
	 * them.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Locale locale = Locale.getDefault();

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		Locale.setDefault(locale);
		LocationData.setLocation(null);
	}

	@Test
	public void emptyValuesAreLeftOutAndWithoutFixTheLocationIsZero() throws Exception {
		Screens.grantInstallPermissions();
		// Clears any earlier fix so the zero-location case is taken.
		LocationData.setLocation(null);
		MedicalInfo medical = new MedicalInfo();
		medical.setBloodType("");
		medical.setDonor("Yes");
		app().getMedicalInfoController().saveOrUpdateMedicalInfo(medical);

		JSONObject alert = RescuePhoneJsonData.createJsonString(app());
		JSONObject sender = alert.getJSONObject("sender");
		assertFalse(sender.has("IceInfo"));
		assertFalse(sender.getJSONObject("MedicalInfo").has("bloodtype"));
		assertEquals("Yes", sender.getJSONObject("MedicalInfo").getString("donor"));
		// No SOS contacts are stored, so the info object has no keys at all.
		assertEquals(0, alert.getJSONObject("info").length());
		assertEquals("lat:0.000000 lon:0.000000", alert.getString("location"));
	}

	@Test
	public void contactsAreKeyedByIdAndTimeAndPlaceAreExact() throws Exception {
		Screens.grantInstallPermissions();
		for (String name : new String[] { "A", "B", "C" }) {
			EmergencyContact contact = new EmergencyContact();
			contact.setFirstName(name);
			app().getEmergencyContactController().addContact(contact);
		}
		// Removing index 0 drops "A". The two that remain are keyed Contact1 and Contact2, counted
		// from one, and there is no Contact0.
		app().getEmergencyContactController().removeContact(0);
		Location fix = new Location("gps");
		fix.setLatitude(-33.8688197);
		fix.setLongitude(151.2);
		LocationData.setLocation(fix);
		// A zone where it is now 15:xx, where a 12-hour field would read 03.
		int offset = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
		// A locale whose decimal separator is a comma.
		Locale.setDefault(Locale.GERMANY);

		JSONObject alert = RescuePhoneJsonData.createJsonString(app());
		JSONObject info = alert.getJSONObject("info");
		assertEquals("B", info.getJSONObject("Contact1").getJSONObject("IceInfo").getString("Name"));
		assertEquals("C", info.getJSONObject("Contact2").getJSONObject("IceInfo").getString("Name"));
		assertFalse(info.has("Contact0"));
		// -33.8688197 rounded to six decimals gives -33.868820.
		assertEquals("lat:-33.868820 lon:151.200000", alert.getString("location"));
		// Hour 16 is also accepted in case the clock passes the hour between setting the zone and
		// building the alert.
		assertTrue(alert.getString("sent"), alert.getString("sent").matches("\\d{4}-\\d\\d-\\d\\d 1[56]:\\d\\d:\\d\\d .*"));
		assertTrue(alert.getString("Timestamp"), alert.getString("Timestamp").matches("\\d+\\.\\d{6}"));
	}
}
