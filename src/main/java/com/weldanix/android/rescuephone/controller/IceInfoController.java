/*
 * Holds the ICE info in a lazily filled cache over RescuePhoneDb. Saves write through to the
 * database, while loadFromContacts fills the cache from a phone contact read through a
 * ContactAccessor without saving it.
 */
package com.weldanix.android.rescuephone.controller;

import android.content.ContentResolver;
import android.net.Uri;

import com.weldanix.android.rescuephone.model.IceInfo;
import com.weldanix.android.rescuephone.model.RescuePhoneContact;
import com.weldanix.android.rescuephone.storage.RescuePhoneDb;
import com.weldanix.android.rescuephone.storage.contacts.ContactAccessor;

public class IceInfoController {

	private RescuePhoneDb database;
	private IceInfo iceInfo = null;
	
	public IceInfoController(RescuePhoneDb database) {
		this.database = database;
	}
	
	
	public boolean saveOrUpdateIceInfo(IceInfo newIceInfo) {
		boolean result = false;
		if (database != null) {
			result = database.saveOrUpdateIceInfo(newIceInfo);
			if (result) {
				iceInfo = newIceInfo;
			}
		}
		return result;
	}
	
	public IceInfo getIceInfo(){
		IceInfo result = null;
		if (iceInfo != null) {
			result = iceInfo;
		} else if (database != null) {
			// A null result is not cached, so each later call retries the database.
			iceInfo = database.getIceInfo();
			result = iceInfo;
		}
		return result;
	}

	public boolean loadFromContacts(ContentResolver resolver, Uri uri, ContactAccessor accessor) {
		boolean result = false;
        RescuePhoneContact contact = accessor.loadContact(resolver, uri);
        if (contact != null) {
        	// Only the cached value is set, so getIceInfo returns this contact but the database
        	// stays unchanged until saveOrUpdateIceInfo is called with it.
        	iceInfo = new IceInfo(contact);
        	result = true;
        }
		return result;
	}
}
