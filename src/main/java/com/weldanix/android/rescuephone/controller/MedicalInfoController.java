/*
 * Caches one MedicalInfo over RescuePhoneDb: reads query the database until a non-null value is
 * cached, and saves update the cache only when the database write succeeds.
 */
package com.weldanix.android.rescuephone.controller;

import com.weldanix.android.rescuephone.model.MedicalInfo;
import com.weldanix.android.rescuephone.storage.RescuePhoneDb;

public class MedicalInfoController {

	private RescuePhoneDb database;
	private MedicalInfo medicalInfo = null;
	
	public MedicalInfoController(RescuePhoneDb database) {
		this.database = database;
	}

	public boolean saveOrUpdateMedicalInfo (MedicalInfo newMedInfo) {
		boolean result = false;
		if (database != null) {
			result = database.saveOrUpdateMedicalInfo(newMedInfo);
			// A failed save keeps the previous cached value.
			if (result) {
				medicalInfo = newMedInfo;
			}
		}
		return result;
	}
	
	public MedicalInfo getMedicalInfo(){
		MedicalInfo result = null;
		if (medicalInfo != null) {
			result = medicalInfo;
		} else if (database != null) {
			// Null from the database is not cached, so later calls query again.
			medicalInfo = database.getMedicalInfo();
			result = medicalInfo;
		}
		return result;
	}	

}
