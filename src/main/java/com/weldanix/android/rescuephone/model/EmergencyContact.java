package com.weldanix.android.rescuephone.model;

/**
 * One SOS contact. The id is the database row id, -1 until the contact is loaded from the
 * database.
 */
public class EmergencyContact extends RescuePhoneContact {

	private int id = -1;

	public EmergencyContact() {
		super();
	}

	public EmergencyContact(RescuePhoneContact contact) {
		super(contact);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
