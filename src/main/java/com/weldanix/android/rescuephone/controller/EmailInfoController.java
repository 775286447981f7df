/*
 * Keeps one EmailInfo cached in front of RescuePhoneDb, writing saves through to the database and
 * reading from it lazily.
 */
package com.weldanix.android.rescuephone.controller;

import com.weldanix.android.rescuephone.model.EmailInfo;
import com.weldanix.android.rescuephone.storage.RescuePhoneDb;

public class EmailInfoController {
	
	private RescuePhoneDb database;
	private EmailInfo emailInfo = null;
	
	public EmailInfoController(RescuePhoneDb database) {
		this.database = database;
	}
	
	
	public boolean saveOrUpdateEmailInfo(EmailInfo newEmailInfo) {
		boolean result = false;
		if (database != null) {
			result = database.saveOrUpdateEmailInfo(newEmailInfo);
			// The cache changes only on a successful save, so a failed write leaves the old value
			// visible.
			if (result) {
				emailInfo = newEmailInfo;
			}
		}
		return result;
	}
	
	public EmailInfo getEmailInfo() {
		EmailInfo result = null;
		if (emailInfo != null) {
			result = emailInfo;
		} else if (database != null) {
			// A null from the database is not cached, so the next call queries again.
			emailInfo = database.getEmailInfo();
			result = emailInfo;
		}
		return result;
	}	

	   
}
