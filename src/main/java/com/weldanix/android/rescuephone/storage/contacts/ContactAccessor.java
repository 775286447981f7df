/*
 * Turns a contact chosen in the system contacts picker into a RescuePhoneContact.
 * getPickContactIntent starts the picker, and the uri the picker returns is passed to loadContact.
 * loadContact first resolves that uri to a contact id, then walks every Data row of that contact
 * and fills fields according to each row's MIME type. The shared instance keeps no per-call state.
 */
package com.weldanix.android.rescuephone.storage.contacts;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.weldanix.android.rescuephone.model.RescuePhoneContact;

/**
 * Reads a contact picked from the phone's contacts into a RescuePhoneContact.
 */
public class ContactAccessor {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ContactAccessor instance = null;

	public static ContactAccessor getInstance() {
		if (instance == null) {
			instance = new ContactAccessor();
		}
		return instance;
	}

	/**
	 * The picker answers with the chosen contact's uri as the result data, which loadContact
	 * expects.
	 */
	public Intent getPickContactIntent() {
		return new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
	}

	/**
	 * Returns the contact that the uri names, or null when it names none. The birthday is kept as
	 * the contacts store it, yyyy-MM-dd, which is the form CommonUtils.formatDate writes.
	 */
	public RescuePhoneContact loadContact(ContentResolver resolver, Uri uri) {
		// Only the _ID column is needed; it gives the id that the Data table is then filtered by.
		Cursor cursor = resolver.query(uri, new String[] { Contacts._ID }, null, null, null);
		if (cursor == null) {
			return null;
		}
		// A uri naming no contact gives an empty cursor, so the id stays null and the method
		// returns null. The cursor is closed before the second query either way.
		String contactId = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		if (contactId == null) {
			return null;
		}

		RescuePhoneContact contact = new RescuePhoneContact();
		// The id is bound through the ? placeholder. The null projection fetches all columns so
		// each kind's own columns can be read.
		Cursor data = resolver.query(Data.CONTENT_URI, null, Data.CONTACT_ID + "=?",
				new String[] { contactId }, null);
		if (data != null) {
			// For names, addresses, mobile numbers and birthdays, a later row of the same kind
			// overwrites an earlier one. Phone and email keep only the first row found.
			while (data.moveToNext()) {
				String mimeType = data.getString(data.getColumnIndex(Data.MIMETYPE));
				if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
					contact.setFirstName(getString(data, StructuredName.GIVEN_NAME));
					contact.setMiddleName(getString(data, StructuredName.MIDDLE_NAME));
					contact.setLastName(getString(data, StructuredName.FAMILY_NAME));
				} else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
					// Example: a home row "020 123" and a mobile row "+31 6 1234" give phone "020
					// 123" and mobilePhone "+31 6 1234", whatever order they come in.
					if (data.getInt(data.getColumnIndex(Phone.TYPE)) == Phone.TYPE_MOBILE) {
						contact.setMobilePhone(getString(data, Phone.NUMBER));
					} else if (contact.getPhone() == null) {
						contact.setPhone(getString(data, Phone.NUMBER));
					}
				} else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
					if (contact.getEmail() == null) {
						contact.setEmail(getString(data, Email.ADDRESS));
					}
				} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
					contact.setStreet(getString(data, StructuredPostal.STREET));
					contact.setPostCode(getString(data, StructuredPostal.POSTCODE));
					contact.setCity(getString(data, StructuredPostal.CITY));
				} else if (Event.CONTENT_ITEM_TYPE.equals(mimeType)
						&& data.getInt(data.getColumnIndex(Event.TYPE)) == Event.TYPE_BIRTHDAY) {
					contact.setBirthday(getString(data, Event.START_DATE));
				}
			}
			data.close();
		}
		return contact;
	}

	/**
	 * Reads the named column of the cursor's current row.
	 */
	private static String getString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}
}
