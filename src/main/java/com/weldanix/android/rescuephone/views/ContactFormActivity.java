/*
 * Shows an editable form for one contact record and writes the edited values back when the user
 * leaves. The record is either the single ICE info record or one emergency contact chosen by
 * index. onCreate pulls both controllers from the application object, resolves the record from the
 * intent extras, and closes at once if none is found; otherwise createLayout builds the rows and
 * keeps each one in a field. The back key is the only exit coded here: backKeyPressed checks four
 * mandatory fields and either warns or calls saveAndFinish, which copies every row into the same
 * record object and hands it to the controller that matches its runtime type.
 */
package com.weldanix.android.rescuephone.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.weldanix.android.rescuephone.R;
import com.weldanix.android.rescuephone.RescuePhoneApplication;
import com.weldanix.android.rescuephone.controller.EmergencyContactController;
import com.weldanix.android.rescuephone.controller.IceInfoController;
import com.weldanix.android.rescuephone.model.EmergencyContact;
import com.weldanix.android.rescuephone.model.IceInfo;
import com.weldanix.android.rescuephone.model.RescuePhoneContact;
import com.weldanix.android.rescuephone.util.CommonUtils;
import com.weldanix.android.rescuephone.util.ValueValidator;
import com.weldanix.android.rescuephone.views.custom.EditTextDialog;
import com.weldanix.android.rescuephone.views.custom.NameValueView;
import com.weldanix.android.rescuephone.views.custom.RPTextView;
import com.weldanix.android.rescuephone.views.custom.SelectGenderDialog;

import java.util.Calendar;

public class ContactFormActivity extends Activity {

	/**
	 * Both controllers come from the application in onCreate; which one saveAndFinish uses depends
	 * on the runtime type of editContact, not on the intent's form type.
	 */
	private EmergencyContactController sosContactController = null;
	private IceInfoController iceInfoController = null;

	/**
	 * Row views built by createLayout and read back by backKeyPressed and saveAndFinish; each
	 * holds the current, possibly edited, value of one contact field.
	 */
	private NameValueView firstNameLink;
	private NameValueView lastNameLink;
	private NameValueView birthDateLink;
	private NameValueView sexLink;
	private NameValueView streetLink;
	private NameValueView postCodeLink;
	private NameValueView cityLink;
	private NameValueView phone1Link;
	private NameValueView phone2Link;
	private NameValueView emailLink;

	/**
	 * Record being edited; it is fetched from a controller rather than built here, so
	 * saveAndFinish changes that object in place before passing it back to the controller.
	 */
	private RescuePhoneContact editContact = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RescuePhoneApplication rpApplication = ((RescuePhoneApplication) this.getApplication());
		this.sosContactController = rpApplication.getEmergencyContactController();
		this.iceInfoController = rpApplication.getIceInfoController();
		// The form type is matched case-insensitively: "iceInfo" edits the ICE record,
		// "sosContact" edits the emergency contact at the contactIdx extra, and any other value
		// leaves editContact null.
		String formType = this.getIntent().getStringExtra("formType");

		if (formType.equalsIgnoreCase("iceInfo")) {
			this.editContact = this.iceInfoController.getIceInfo();
		} else if (formType.equalsIgnoreCase("sosContact")) {
			// -1 is the default when the extra is absent, so without an index no contact is looked
			// up and the activity finishes below.
			int contactIdx = this.getIntent().getIntExtra("contactIdx", -1);
			if (contactIdx != -1) {
				this.editContact = this.sosContactController.getContact(contactIdx);
			}
		}

		// Finishing without setContentView leaves the row fields unset; nothing else in onCreate
		// touches them on this path.
		if (this.editContact == null) {
			this.finish();
		} else {
			setContentView(this.createLayout(this.editContact));
		}
	}

	/**
	 * Builds the whole form in code: a red scroll view around a vertical column that holds the
	 * rounded form panel and a hint line below it. Each row starts with the contact's stored
	 * value, and every row except birth date gets a dialog factory for editing; some rows also get
	 * a validator that returns an error message, or null when no check fails.
	 */
	private View createLayout(RescuePhoneContact contact) {
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// Padding scales with screen width: on a 720 px wide screen 720 × 0.03 = 21.6, truncated
		// to 21 px, used around the scroll view and inside every row.
		final int roundPixels = (int) (screenWidth * 0.03F);

		ScrollView mainScroll = new ScrollView(this);
		mainScroll.setBackgroundColor(Color.rgb(225, 0, 0));
		mainScroll.setPadding(roundPixels, roundPixels, roundPixels, roundPixels);

		LinearLayout scrollContent = new LinearLayout(this);
		scrollContent.setOrientation(LinearLayout.VERTICAL);

		LinearLayout formContent = new LinearLayout(this);
		formContent.setOrientation(LinearLayout.VERTICAL);
		formContent.setBackgroundResource(R.drawable.rounded_background);
		LinearLayout.LayoutParams formContentParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		this.firstNameLink = new NameValueView(this);
		this.firstNameLink.setPadding(roundPixels, roundPixels, roundPixels, roundPixels);
		this.firstNameLink.setName(R.string.c_name);
		this.firstNameLink.setValue(contact.getFirstName());
		this.firstNameLink.setValueDialogFactory(new EditTextDialog.SingleLineFactory());
		this.firstNameLink.setValueValidator(new ValueValidator() {
			@Override
			public String getValidationError(String value) {
				// The length check runs before the blank check, so 16 spaces gets the max-length
				// message rather than the empty-field message; the last name validator uses the
				// same order.
				if (value.length() > 15) {
					return getResources().getString(R.string.max_digits_popup);
				} else if (value.trim().length() == 0) {
					return getResources().getString(R.string.field_cannot_be_empty);
				}
				return null;
			}
		});
		LinearLayout.LayoutParams firstNameLinkParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		this.lastNameLink = new NameValueView(this);
		this.lastNameLink.setPadding(roundPixels, roundPixels, roundPixels, roundPixels);
		this.lastNameLink.setName(R.string.c_surname);
		this.lastNameLink.setValue(contact.getLastName());
		this.lastNameLink.setValueDialogFactory(new EditTextDialog.SingleLineFactory());
		this.lastNameLink.setValueValidator(new ValueValidator() {
			@Override
			public String getValidationError(String value) {
				if (value.length() > 15) {
					return getResources().getString(R.string.max_digits_popup);
				} else if (value.trim().length() == 0) {
					return getResources().getString(R.string.field_cannot_be_empty);
				}
				return null;
			}
		});
		LinearLayout.LayoutParams lastNameLinkParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		this.sexLink = new NameValueView(this);
		this.sexLink.setPadding(roundPixels, roundPixels, roundPixels, roundPixels);
		this.sexLink.setName(R.string.c_gender);
		this.sexLink.setValue(contact.getSex());
		this.sexLink.setValueDialogFactory(new SelectGenderDialog.Factory());
		LinearLayout.LayoutParams sexLinkParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// DatePickerDialog reports a zero-based month, which CommonUtils.isValidDate and
		// formatDate receive unchanged; an invalid date leaves the row's value as it was and only
		// shows a toast.
		final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (CommonUtils.isValidDate(year, monthOfYear, dayOfMonth)) {
					String bDay = CommonUtils.formatDate(year, monthOfYear, dayOfMonth);
					ContactFormActivity.this.birthDateLink.setValue(bDay);
				} else {
					Toast.makeText(ContactFormActivity.this, R.string.invalid_date, Toast.LENGTH_SHORT).show();
				}
			}
		};

		this.birthDateLink = new NameValueView(this);
		this.birthDateLink.setPadding(roundPixels, roundPixels, roundPixels, roundPixels);
		this.birthDateLink.setName(R.string.c_birthday);
		this.birthDateLink.setValue(contact.getBirthday());
		// Birth date has no dialog factory; this click listener opens the date picker instead,
		// starting at the date parsed from the row's current text.
		this.birthDateLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calendar.MONTH is zero-based like the picker's month argument, so the parsed
				// date passes straight through without an offset.
				Calendar c = CommonUtils.parseBirthDate((String) ContactFormActivity.this.birthDateLink.getValue());
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog dlg = new DatePickerDialog(ContactFormActivity.this, dateSetListener, year, month, day);
				dlg.show();
			}
		});
		LinearLayout.LayoutParams birthDateLinkParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		this.streetLink = new NameValueView(this);
		this.streetLink.setPadding(roundPixels, roundPixels, roundPixels, roundPixels);
		this.streetLink.setName(R.string.c_street);
		this.streetLink.setValue(contact.getStreet());
		this.streetLink.setValueDialogFactory(new EditTextDialog.SingleLineFactory());
		LinearLayout.LayoutParams streetLinkParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		this.postCodeLink = new NameValueView(this);
		this.postCodeLink.setPadding(roundPixels, roundPixels, roundPixels, roundPixels);
		this.postCodeLink.setName(R.string.c_postcode);
		this.postCodeLink.setValue(contact.getPostCode());
		this.postCodeLink.setValueDialogFactory(new EditTextDialog.SingleLineFactory());
		LinearLayout.LayoutParams postCodeLinkParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		this.cityLink = new NameValueView(this);
		this.cityLink.setPadding(roundPixels, roundPixels, roundPixels, roundPixels);
		this.cityLink.setName(R.string.c_city);
		this.cityLink.setValue(contact.getCity());
		this.cityLink.setValueDialogFactory(new EditTextDialog.SingleLineFactory());
		LinearLayout.LayoutParams cityLinkParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		this.phone1Link = new NameValueView(this);
		this.phone1Link.setPadding(roundPixels, roundPixels, roundPixels, roundPixels);
		this.phone1Link.setName(R.string.c_mobile_phone);
		this.phone1Link.setValue(contact.getMobilePhone());
		this.phone1Link.setValueDialogFactory(new EditTextDialog.SingleLineFactory());
		this.phone1Link.setValueValidator(new ValueValidator() {
			@Override
			public String getValidationError(String value) {
				// Phone format is checked first, so whatever isValidPhone rejects gets the
				// invalid-number message even if it is also over 15 characters or blank.
				if (!CommonUtils.isValidPhone(value)) {
					return getResources().getString(R.string.invalid_phone_number);
				} else if (value.length() > 15) {
					return getResources().getString(R.string.max_digits_popup);
				} else if (value.trim().length() == 0) {
					return getResources().getString(R.string.field_cannot_be_empty);
				}
				return null;
			}
		});
		LinearLayout.LayoutParams phone1LinkParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		this.phone2Link = new NameValueView(this);
		this.phone2Link.setPadding(roundPixels, roundPixels, roundPixels, roundPixels);
		this.phone2Link.setName(R.string.c_phone);
		this.phone2Link.setValue(contact.getPhone());
		this.phone2Link.setValueDialogFactory(new EditTextDialog.SingleLineFactory());
		// Unlike the mobile phone row, this row has no empty-value check, so a blank value is
		// rejected only if isValidPhone rejects it.
		this.phone2Link.setValueValidator(new ValueValidator() {
			@Override
			public String getValidationError(String value) {
				if (!CommonUtils.isValidPhone(value)) {
					return getResources().getString(R.string.invalid_phone_number);
				} else if (value.length() > 15) {
					return getResources().getString(R.string.max_digits_popup);
				}
				return null;
			}
		});
		LinearLayout.LayoutParams phone2LinkParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		this.emailLink = new NameValueView(this);
		this.emailLink.setPadding(roundPixels, roundPixels, roundPixels, roundPixels);
		this.emailLink.setName(R.string.c_email);
		this.emailLink.setValue(contact.getEmail());
		this.emailLink.setValueDialogFactory(new EditTextDialog.SingleLineFactory());
		// The email row checks only format here; emptiness is caught separately in backKeyPressed.
		this.emailLink.setValueValidator(new ValueValidator() {
			@Override
			public String getValidationError(String value) {
				if (!CommonUtils.isValidEmailAddress(value)) {
					return getResources().getString(R.string.invalid_email_address);
				}
				return null;
			}
		});
		LinearLayout.LayoutParams emailLinkParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Hint shown under the form panel, centred, with a fixed 10 px top margin that does not
		// scale with screen width.
		RPTextView maxCharText = new RPTextView(this);
		maxCharText.setText(R.string.max_digits);
		maxCharText.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams maxCharTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		maxCharTextParams.topMargin = 10;
		maxCharTextParams.gravity = Gravity.CENTER_HORIZONTAL;

		// Rows are added in display order, which differs from creation order: birth date comes
		// before gender. Ten rows get nine separators, with none after the email row.
		formContent.addView(this.firstNameLink, firstNameLinkParams);
		formContent.addView(this.createSeparator());
		formContent.addView(this.lastNameLink, lastNameLinkParams);
		formContent.addView(this.createSeparator());
		formContent.addView(this.birthDateLink, birthDateLinkParams);
		formContent.addView(this.createSeparator());
		formContent.addView(this.sexLink, sexLinkParams);
		formContent.addView(this.createSeparator());
		formContent.addView(this.streetLink, streetLinkParams);
		formContent.addView(this.createSeparator());
		formContent.addView(this.postCodeLink, postCodeLinkParams);
		formContent.addView(this.createSeparator());
		formContent.addView(this.cityLink, cityLinkParams);
		formContent.addView(this.createSeparator());
		formContent.addView(this.phone1Link, phone1LinkParams);
		formContent.addView(this.createSeparator());
		formContent.addView(this.phone2Link, phone2LinkParams);
		formContent.addView(this.createSeparator());
		formContent.addView(this.emailLink, emailLinkParams);

		scrollContent.addView(formContent, formContentParams);
		scrollContent.addView(maxCharText, maxCharTextParams);
		mainScroll.addView(scrollContent);
		return mainScroll;
	}

	/**
	 * Builds a 2 px light grey rule spanning the panel width; the height field overrides
	 * WRAP_CONTENT, and because the params are set on the view itself, addView without params
	 * keeps them.
	 */
	private View createSeparator() {
		View separator = new View(this);
		separator.setBackgroundColor(Color.rgb(238, 238, 238));
		LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		separatorParams.height = 2;
		separator.setLayoutParams(separatorParams);
		return separator;
	}

	/**
	 * Consumes the back key so the default back handling never closes the activity; leaving goes
	 * through backKeyPressed instead. Other keys return false, reporting them as not handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.backKeyPressed();
			handled = true;
			break;
		}
		return handled;
	}

	/**
	 * Blocks leaving until first name, last name, mobile phone and email are non-blank after
	 * trimming; street, post code, city, second phone, birth date and gender may stay empty.
	 * Example: a last name of "   " trims to length 0, so the warning dialog shows and the form
	 * stays open with nothing saved.
	 */
	public void backKeyPressed() {
		String firstName = this.firstNameLink.getValue().toString();
		String lastName = this.lastNameLink.getValue().toString();
		String phone1 = this.phone1Link.getValue().toString();
		String email = this.emailLink.getValue().toString();

		boolean mandatoryFieldsOK = true;
		if (firstName.trim().length() == 0 || lastName.trim().length() == 0 || phone1.trim().length() == 0 || email.trim().length() == 0) {
			mandatoryFieldsOK = false;
		}

		if (!mandatoryFieldsOK) {
			// The OK button has no listener, so it only dismisses the dialog and the user keeps
			// editing.
			new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(R.string.fill_required_fields).setPositiveButton(R.string.ok, null).show();
		} else {
			this.saveAndFinish();
		}
	}

	/**
	 * Copies all ten row values onto editContact, persists the record through the controller that
	 * matches its runtime type, and closes the form. An IceInfo goes to saveOrUpdateIceInfo and an
	 * EmergencyContact to updateContact; a record of any other type is updated in memory but
	 * passed to neither controller.
	 */
	private void saveAndFinish() {
		this.editContact.setFirstName(this.firstNameLink.getValue().toString());
		this.editContact.setLastName(this.lastNameLink.getValue().toString());

		this.editContact.setBirthday(this.birthDateLink.getValue().toString());
		this.editContact.setSex(this.sexLink.getValue().toString());

		this.editContact.setStreet(this.streetLink.getValue().toString());
		this.editContact.setPostCode(this.postCodeLink.getValue().toString());
		this.editContact.setCity(this.cityLink.getValue().toString());

		this.editContact.setMobilePhone(this.phone1Link.getValue().toString());
		this.editContact.setPhone(this.phone2Link.getValue().toString());

		this.editContact.setEmail(this.emailLink.getValue().toString());

		if (this.editContact instanceof IceInfo) {
			this.iceInfoController.saveOrUpdateIceInfo((IceInfo) this.editContact);
		} else if (this.editContact instanceof EmergencyContact) {
			this.sosContactController.updateContact((EmergencyContact) this.editContact);
		}
		// Finishing happens whichever branch ran, after the controller call returns.
		this.finish();

	}
}
