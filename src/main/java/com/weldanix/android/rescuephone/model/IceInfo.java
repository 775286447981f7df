/*
 * Contact record that RescuePhoneDb keeps as the single ice_info row. The no-argument constructor
 * seeds first and last name from string resources; the other constructor passes an existing
 * contact to the parent constructor.
 */
package com.weldanix.android.rescuephone.model;

import com.weldanix.android.rescuephone.R;
import com.weldanix.android.rescuephone.RescuePhoneApplication;

public class IceInfo extends RescuePhoneContact {
	
	public IceInfo() {
		super();
		// Needs the application context to be available already. RescuePhoneDb.getIceInfo calls
		// this constructor and then overwrites these defaults with stored values.
		setFirstName(RescuePhoneApplication.getContext().getResources().getString(R.string.default_name));
		setLastName(RescuePhoneApplication.getContext().getResources().getString(R.string.default_last));
	}

	public IceInfo(RescuePhoneContact contact) {
		super(contact);
	}

}
