/*
 * Exercises the form screens reached from PersonalInfoActivity: the ICE and SOS contact form, the
 * medical form and the email form. Each row is a NameValueView whose click opens an edit dialog.
 * The helpers enter, choose and pickDate drive those dialogs. Saved values are read back through a
 * RescuePhoneDb that is opened before and closed after each test. The forms store on back, and the
 * ICE form will not leave while a required field is empty.
 */
package com.weldanix.android.rescuephone;

import static com.weldanix.android.rescuephone.Screens.app;
import static com.weldanix.android.rescuephone.Screens.click;
import static com.weldanix.android.rescuephone.Screens.idle;
import static com.weldanix.android.rescuephone.Screens.next;
import static com.weldanix.android.rescuephone.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.weldanix.android.rescuephone.model.EmailInfo;
import com.weldanix.android.rescuephone.model.EmergencyContact;
import com.weldanix.android.rescuephone.model.IceInfo;
import com.weldanix.android.rescuephone.model.MedicalInfo;
import com.weldanix.android.rescuephone.storage.RescuePhoneDb;
import com.weldanix.android.rescuephone.views.ContactFormActivity;
import com.weldanix.android.rescuephone.views.EmailFormActivity;
import com.weldanix.android.rescuephone.views.MedicalFormActivity;
import com.weldanix.android.rescuephone.views.PersonalInfoActivity;
import com.weldanix.android.rescuephone.views.custom.NameValueView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {

	private static NameValueView row(Activity form, int nameResId) {
		// Finds the row by its label text; the label's parent is the NameValueView.
		return (NameValueView) withText(form.getWindow().getDecorView(), form.getString(nameResId)).getParent();
	}

	/** Types the value in the row's dialog and presses OK: the message shown, or null when taken. */
	private static String enter(NameValueView row, String value) {
		row.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) dialog.findViewById(R.id.value_input_container)).getChildAt(0)).setText(value);
		dialog.findViewById(R.id.submit_button).performClick();
		// A dialog still showing means the value was refused. The dialog is closed and the latest
		// toast text is returned as the reason.
		if (!dialog.isShowing()) {
			return null;
		}
		dialog.dismiss();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void choose(NameValueView row, String choice) {
		row.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		withText(dialog.getWindow().getDecorView(), choice).performClick();
		dialog.findViewById(R.id.submit_button).performClick();
		// Confirms the row now shows the choice after submit.
		assertEquals(choice, row.getValue().toString());
	}

	private static DatePickerDialog pickDate(NameValueView row, int year, int month, int day) {
		row.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 4 is May.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return picker;
	}

	/**
	 * A second handle on the app's database, used only to read what the forms saved.
	 */
	private final RescuePhoneDb storage = new RescuePhoneDb(app());

	@Before
	public void setUp() {
		storage.openDatabase();
	}

	@After
	public void tearDown() {
		storage.closeDatabase();
	}

	private static void pressBack(Activity form) {
		// Sends the back key through onKeyDown, where the forms save and decide whether to finish,
		// as the tests below check.
		form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void personalInfoOpensTheThreeForms() {
		PersonalInfoActivity menu = Robolectric.setupActivity(PersonalInfoActivity.class);
		click(menu, R.string.ice_info);
		assertEquals("iceInfo", next(menu, ContactFormActivity.class).getStringExtra("formType"));
		click(menu, R.string.medical_info);
		next(menu, MedicalFormActivity.class);
		click(menu, R.string.email_info);
		next(menu, EmailFormActivity.class);
	}

	@Test
	public void iceFormChecksEachRowAndSavesOnlyWithMandatoryFields() {
		app().getIceInfoController().saveOrUpdateIceInfo(new IceInfo());
		ContactFormActivity form = Robolectric.buildActivity(ContactFormActivity.class,
				new Intent().putExtra("formType", "iceInfo")).setup().get();
		// The 18-character name is over the row's length limit, so it is refused with the
		// max-digits message.
		assertEquals(form.getString(R.string.max_digits_popup), enter(row(form, R.string.c_name), "Annabelle Marie Jo"));
		// A value of spaces only counts as empty for a required field, and the row keeps its
		// placeholder.
		assertEquals(form.getString(R.string.field_cannot_be_empty), enter(row(form, R.string.c_surname), "  "));
		assertEquals("Last name", row(form, R.string.c_surname).getValue().toString());
		assertNull(enter(row(form, R.string.c_name), "Anna"));
		assertNull(enter(row(form, R.string.c_surname), "Smit"));
		NameValueView mobile = row(form, R.string.c_mobile_phone);
		// "06-12ab" and "" both fail isValidPhone's pattern. "+31 6 1234 56789" matches the
		// pattern but is refused as too long, while "+31 6-1234 5678" is accepted.
		assertEquals(form.getString(R.string.invalid_phone_number), enter(mobile, "06-12ab"));
		assertEquals(form.getString(R.string.invalid_phone_number), enter(mobile, ""));
		assertEquals(form.getString(R.string.max_digits_popup), enter(mobile, "+31 6 1234 56789"));
		assertNull(enter(mobile, "+31 6-1234 5678"));
		assertNull(enter(row(form, R.string.c_phone), "020 123"));
		// "anna@" does not match Patterns.EMAIL_ADDRESS.
		assertEquals(form.getString(R.string.invalid_email_address), enter(row(form, R.string.c_email), "anna@"));
		choose(row(form, R.string.c_gender), form.getString(R.string.female));

		NameValueView birthday = row(form, R.string.c_birthday);
		// The first of January next year is after today, so isValidDate refuses it, a toast shows
		// and the value stays empty.
		pickDate(birthday, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		assertEquals(form.getString(R.string.invalid_date), ShadowToast.getTextOfLatestToast());
		assertEquals("", birthday.getValue().toString());
		pickDate(birthday, 1980, 4, 17);
		// 1980, month 4, day 17 is written by formatDate as 1980-05-17.
		assertEquals("1980-05-17", birthday.getValue().toString());
		// Reopening the picker starts from the stored text, parsed back by parseBirthDate, so its
		// year is 1980.
		assertEquals(1980, pickDate(birthday, 1980, 4, 17).getDatePicker().getYear());

		pressBack(form);
		// The email is still empty, so back shows the required-fields alert, the form stays open
		// and the store keeps its earlier first name.
		assertEquals(form.getString(R.string.fill_required_fields),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(form.isFinishing());
		assertEquals("First name", storage.getIceInfo().getFirstName());

		// With an email given, every required field is filled, so the next back saves and
		// finishes.
		assertNull(enter(row(form, R.string.c_email), "anna@example.org"));
		pressBack(form);
		assertTrue(form.isFinishing());
		IceInfo stored = storage.getIceInfo();
		assertEquals("Anna", stored.getFirstName());
		assertEquals("Female", stored.getSex());
		assertEquals("1980-05-17", stored.getBirthday());
		assertEquals("+31 6-1234 5678", stored.getMobilePhone());
		assertEquals("anna@example.org", stored.getEmail());
	}

	@Test
	public void sosFormUpdatesItsContact() {
		// Without a contactIdx, the SOS form finishes as soon as it is created.
		assertTrue(Robolectric.buildActivity(ContactFormActivity.class,
				new Intent().putExtra("formType", "sosContact")).create().get().isFinishing());
		app().getEmergencyContactController().addContact(new EmergencyContact());
		ContactFormActivity form = Robolectric.buildActivity(ContactFormActivity.class,
				new Intent().putExtra("formType", "sosContact").putExtra("contactIdx", 0)).setup().get();
		enter(row(form, R.string.c_name), "Bob");
		enter(row(form, R.string.c_surname), "Jansen");
		enter(row(form, R.string.c_mobile_phone), "0612345678");
		enter(row(form, R.string.c_email), "bob@example.org");
		pressBack(form);
		assertTrue(form.isFinishing());
		// The first stored contact is the one the form edited at index 0.
		EmergencyContact stored = storage.getEmergencyContacts(3).get(0);
		assertEquals("Bob", stored.getFirstName());
		assertEquals("bob@example.org", stored.getEmail());
	}

	@Test
	public void medicalFormSavesChoicesAndTextOnBack() {
		MedicalFormActivity form = Robolectric.setupActivity(MedicalFormActivity.class);
		choose(row(form, R.string.m_deaf), form.getString(R.string.no));
		choose(row(form, R.string.m_is_donor), form.getString(R.string.yes));
		choose(row(form, R.string.m_bloodtype), "AB-");
		// Multi-line text is accepted and stored with its newline.
		assertNull(enter(row(form, R.string.m_medicines), "Insulin\nAspirin"));
		assertNull(enter(row(form, R.string.m_doctor_name), "Dr. Visser"));
		pressBack(form);
		assertTrue(form.isFinishing());
		MedicalInfo stored = storage.getMedicalInfo();
		assertEquals("No", stored.getDeaf());
		assertEquals("Yes", stored.getDonor());
		assertEquals("AB-", stored.getBloodType());
		assertEquals("Insulin\nAspirin", stored.getMedicines());
		assertEquals("Dr. Visser", stored.getDoctorName());
	}

	@Test
	public void emailFormChecksAddressesAndSavesOnBack() {
		EmailFormActivity form = Robolectric.setupActivity(EmailFormActivity.class);
		NameValueView first = row(form, R.string.sos_email_1);
		assertEquals(form.getString(R.string.invalid_email_address), enter(first, "help at example.org"));
		assertNull(enter(first, "help@example.org"));
		pressBack(form);
		assertTrue(form.isFinishing());
		EmailInfo stored = storage.getEmailInfo();
		assertEquals("help@example.org", stored.getSOSEmailContact1());
		// The second address was never entered, so it is stored as an empty string, not null.
		assertEquals("", stored.getSOSEmailContact2());
	}
}
