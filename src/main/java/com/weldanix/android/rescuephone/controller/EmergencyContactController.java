package com.weldanix.android.rescuephone.controller;

import android.content.ContentResolver;
import android.net.Uri;

import com.weldanix.android.rescuephone.model.EmergencyContact;
import com.weldanix.android.rescuephone.model.RescuePhoneContact;
import com.weldanix.android.rescuephone.storage.RescuePhoneDb;
import com.weldanix.android.rescuephone.storage.contacts.ContactAccessor;

import java.util.List;

public class EmergencyContactController {

	
	/**
	 * This limit is used both to refuse adds and as the load size passed to the database.
	 */
	private static final int MAX_CONTACTS = 3;
	
	private RescuePhoneDb database;
	private int maxContacts = MAX_CONTACTS;
	
	private List<EmergencyContact> emergencyContacts;
	
	/**
	 * With a null database the list is never loaded and stays null.
	 */
	public EmergencyContactController(RescuePhoneDb database) {
		this.database = database;
		loadFromDb();
	}
	
	
	// returns the current amount of emergency contact items in the database
	public int contactCount() {
		return emergencyContacts.size();
	}

	
	// add a new contact to the database, if it's possible
	public boolean addContact(EmergencyContact contact) {
		boolean result = false;
		if (database != null) {
			// The count comes from the cached list, not from a fresh database query.
			if (contactCount() < getMaxContacts()) {
				result = database.addEmergencyContact(contact);
			}
			// The cache is reloaded after every successful change, so indexes used by getContact
			// and removeContact follow the database.
			if (result) {
				// updates internal cache
				loadFromDb();
			}
		}
		return result;		
	}
	
	
	// update an existing emergency contact item
	public boolean updateContact(EmergencyContact updatedContact) {
		if (database != null) {
			boolean result = false;
			// only contacts that already exist in the database are updated
			if (updatedContact.getId() != -1) {
				result = database.updateEmergencyContact(updatedContact);	
			}
			if (result) {
				// updates internal cache
				loadFromDb();
				return true;
			}
		}
		return false;
	}
	
	
	// removes the contact at the given index
	public boolean removeContact(int contactIndex) {
		boolean result = false;
		// An out-of-range index returns false without touching the database.
		if ((contactIndex >= 0) && (contactIndex < emergencyContacts.size())) {
			// remove the contact from database
			EmergencyContact contact = emergencyContacts.get(contactIndex);
			int contactId = contact.getId();
			if ((database != null) && (database.deleteEmergencyContact(contactId))) {
				// reload contacts
				loadFromDb();
				result = true;
			}
		}
		return result;
	}
	

	// returns the contact at the given index
	public EmergencyContact getContact(int contactIndex) {
		EmergencyContact contact = null;
		if ((contactIndex >= 0) && (contactIndex < emergencyContacts.size())) {
			contact = emergencyContacts.get(contactIndex);
		}
		return contact;
	}
	
	/**
	 * Builds a contact from the given URI but stores nothing. Returns null if the accessor finds
	 * none.
	 */
	public EmergencyContact importFromPhoneContacts(ContentResolver resolver, Uri uri, ContactAccessor accessor) {
    	EmergencyContact emergencyContact = null;
        RescuePhoneContact contact = accessor.loadContact(resolver, uri);
        if (contact != null) {
        	emergencyContact = new EmergencyContact(contact);
        }
		return emergencyContact;
	}
	
	
	
	private void loadFromDb() {
		if (database != null) {
			emergencyContacts = database.getEmergencyContacts(getMaxContacts());
		}
	}



	public int getMaxContacts() {
		return maxContacts;
	}
	
	
	/**
	 * Returns the cached list itself, not a copy.
	 */
	public List<EmergencyContact> getEmergencyContacts() {
		return emergencyContacts;
	}
	
	
}
