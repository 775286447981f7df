/*
 * Drives CollectInfoActivity under Robolectric through adding the ICE record and up to three SOS
 * contacts, either as blank entries or picked from the phone's contacts. PhoneContacts is
 * registered under the contacts authority, so ContactAccessor reads the rows built here. The
 * helpers play the user's steps: comeBack returns to the screen, choose answers the add dialog,
 * and pick sends back a picker result for a given id. Contact 7 carries one row of each kind, and
 * assertPicked checks every field loaded from it.
 */
package com.weldanix.android.rescuephone;

import static com.weldanix.android.rescuephone.Screens.app;
import static com.weldanix.android.rescuephone.Screens.click;
import static com.weldanix.android.rescuephone.Screens.idle;
import static com.weldanix.android.rescuephone.Screens.next;
import static com.weldanix.android.rescuephone.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.weldanix.android.rescuephone.controller.EmergencyContactController;
import com.weldanix.android.rescuephone.model.EmergencyContact;
import com.weldanix.android.rescuephone.model.IceInfo;
import com.weldanix.android.rescuephone.model.RescuePhoneContact;
import com.weldanix.android.rescuephone.views.CollectInfoActivity;
import com.weldanix.android.rescuephone.views.ContactFormActivity;
import com.weldanix.android.rescuephone.views.PersonalInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CollectInfoTest {

	/** The phone's contacts, holding contact 7 only. */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * Answers both queries that ContactAccessor makes. A uri under /contacts/ gets the _ID
		 * cursor; any other uri is taken as the Data query, whose first selection argument is the
		 * contact id.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.getPath().startsWith("/contacts/")) {
				MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.Contacts._ID });
				// Only id 7 gets a row. Any other id, such as 99, gets an empty cursor, so
				// loadContact returns null.
				if ("7".equals(uri.getLastPathSegment())) {
					contacts.addRow(new Object[] { 7 });
				}
				return contacts;
			}
			// These are the generic data column names that the CommonDataKinds constants alias.
			// For example, GIVEN_NAME is data2, FAMILY_NAME data3 and MIDDLE_NAME data5.
			// Phone.NUMBER and Event.START_DATE are data1, and TYPE is data2. STREET is data4,
			// CITY data7 and POSTCODE data9.
			MatrixCursor data = new MatrixCursor(new String[] { "mimetype", "data1", "data2", "data3",
					"data4", "data5", "data7", "data9" });
			// The id arrives as the string bound by loadContact's selection, so it is compared as
			// "7".
			if ("7".equals(args[0])) {
				data.addRow(new Object[] { StructuredName.CONTENT_ITEM_TYPE, "Anna M Smit", "Anna", "Smit",
						null, "M", null, null });
				// The home row comes first and becomes the phone; the mobile row that follows
				// fills mobilePhone.
				data.addRow(new Object[] { Phone.CONTENT_ITEM_TYPE, "020 123", Phone.TYPE_HOME, null, null,
						null, null, null });
				data.addRow(new Object[] { Phone.CONTENT_ITEM_TYPE, "+31 6 1234", Phone.TYPE_MOBILE, null,
						null, null, null, null });
				data.addRow(new Object[] { Email.CONTENT_ITEM_TYPE, "anna@example.org", 1, null, null,
						null, null, null });
				data.addRow(new Object[] { StructuredPostal.CONTENT_ITEM_TYPE, null, 1, null, "Dam 1",
						null, "Amsterdam", "1012 JS" });
				data.addRow(new Object[] { Event.CONTENT_ITEM_TYPE, "1980-05-17", Event.TYPE_BIRTHDAY,
						null, null, null, null, null });
			}
			return data;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The user comes back from the screen that was opened. */
	private static void comeBack(ActivityController<CollectInfoActivity> controller) {
		// Runs the lifecycle steps of returning to the activity, so its restart and resume work
		// runs as it would when the user comes back from the opened screen.
		controller.pause().stop().restart().resume();
	}

	/** Answers the add dialog with its item: 0 a new blank entry, 1 from the phone's contacts. */
	private static void choose(int item) {
		// idle lets any work posted by the item click run before the test goes on.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	private static void pick(CollectInfoActivity activity, String contactId) {
		// The "from contacts" choice must have started the picker. The result is sent back with
		// the contacts uri followed by the given id.
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)));
	}

	private static void assertPicked(RescuePhoneContact contact) {
		assertEquals("Anna", contact.getFirstName());
		assertEquals("M", contact.getMiddleName());
		assertEquals("Smit", contact.getLastName());
		assertEquals("+31 6 1234", contact.getMobilePhone());
		assertEquals("020 123", contact.getPhone());
		assertEquals("anna@example.org", contact.getEmail());
		assertEquals("Dam 1", contact.getStreet());
		assertEquals("1012 JS", contact.getPostCode());
		assertEquals("Amsterdam", contact.getCity());
		assertEquals("1980-05-17", contact.getBirthday());
	}

	@Test
	public void newBlankIceRecordThenNameAndSosContactsShow() {
		// setup takes the activity through create, start and resume.
		ActivityController<CollectInfoActivity> controller = Robolectric.buildActivity(CollectInfoActivity.class).setup();
		CollectInfoActivity activity = controller.get();
		click(activity, R.string.add_account);
		choose(0);
		next(activity, PersonalInfoActivity.class);
		// Choosing a blank ICE entry leaves a medical info record stored as well.
		assertNotNull(app().getMedicalInfoController().getMedicalInfo());

		comeBack(controller);
		// After coming back, the ICE row shows the default name text and the prompt for SOS
		// contacts appears.
		assertNotNull(withText(activity.getWindow().getDecorView(), "First name Last name"));
		assertNotNull(withText(activity.getWindow().getDecorView(), activity.getString(R.string.and_now)));
	}

	@Test
	public void sosContactsAddEditDeleteUpToThree() {
		// Stores an ICE record before the screen opens, so the screen starts with one.
		app().getIceInfoController().saveOrUpdateIceInfo(new IceInfo());
		EmergencyContactController contacts = app().getEmergencyContactController();
		ActivityController<CollectInfoActivity> controller = Robolectric.buildActivity(CollectInfoActivity.class).setup();
		CollectInfoActivity activity = controller.get();
		// Each pass adds a blank contact. Its form is opened with contactIdx equal to its
		// position: 0, then 1, then 2.
		for (int i = 0; i < 3; i++) {
			click(activity, R.string.add_sos_account);
			choose(0);
			Intent form = next(activity, ContactFormActivity.class);
			assertEquals(i, form.getIntExtra("contactIdx", -1));
			comeBack(controller);
		}
		assertEquals(3, contacts.contactCount());

		// A fourth add shows the max_contacts alert and stores nothing.
		click(activity, R.string.add_sos_account);
		assertEquals(activity.getString(R.string.max_contacts),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(3, contacts.contactCount());

		EmergencyContact second = contacts.getContact(1);
		second.setFirstName("Bob");
		contacts.updateContact(second);
		comeBack(controller);
		// Rows read "n. first last", numbered from one; fields that are not set show as "null".
		withText(activity.getWindow().getDecorView(), "2. Bob null")
				.performClick();
		assertEquals(1, next(activity, ContactFormActivity.class).getIntExtra("contactIdx", -1));

		// A long click opens a dialog whose item 0 deletes the contact. "Bob" then moves to index
		// 0 and is shown as row 1.
		withText(activity.getWindow().getDecorView(), "1. null null").performLongClick();
		idle();
		choose(0);
		assertEquals(2, contacts.contactCount());
		assertEquals("Bob", contacts.getContact(0).getFirstName());
		assertNotNull(withText(activity.getWindow().getDecorView(), "1. Bob null"));
	}

	@Test
	public void iceRecordFromPhoneContacts() {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		CollectInfoActivity activity = Robolectric.setupActivity(CollectInfoActivity.class);
		click(activity, R.string.add_account);
		choose(1);
		// Id 99 is unknown, so no ICE record is stored and no screen follows.
		pick(activity, "99");
		assertNull(app().getIceInfoController().getIceInfo());
		assertNull(shadowOf(activity).getNextStartedActivity());

		click(activity, R.string.add_account);
		choose(1);
		pick(activity, "7");
		next(activity, PersonalInfoActivity.class);
		assertPicked(app().getIceInfoController().getIceInfo());
	}

	@Test
	public void sosContactFromPhoneContacts() {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		// An ICE record is stored first, as in the SOS test above.
		app().getIceInfoController().saveOrUpdateIceInfo(new IceInfo());
		CollectInfoActivity activity = Robolectric.setupActivity(CollectInfoActivity.class);
		click(activity, R.string.add_sos_account);
		choose(1);
		pick(activity, "99");
		assertEquals(0, app().getEmergencyContactController().contactCount());

		click(activity, R.string.add_sos_account);
		choose(1);
		pick(activity, "7");
		// The picked contact is stored at index 0 and its form opens for that index.
		assertEquals(0, next(activity, ContactFormActivity.class).getIntExtra("contactIdx", -1));
		assertPicked(app().getEmergencyContactController().getContact(0));
	}
}
