/*
 * Holds the two SOS email addresses that RescuePhoneDb keeps as the single row of its email_info
 * table, one value per column.
 */
package com.weldanix.android.rescuephone.model;

public class EmailInfo {
	
	private String SOSEmailContact1;
	private String SOSEmailContact2;
	
	public String getSOSEmailContact1() {
		return SOSEmailContact1;
	}
	
	public void setSOSEmailContact1(String sOSEmailContact1) {
		SOSEmailContact1 = sOSEmailContact1;
	}
	
	public String getSOSEmailContact2() {
		return SOSEmailContact2;
	}
	
	public void setSOSEmailContact2(String sOSEmailContact2) {
		SOSEmailContact2 = sOSEmailContact2;
	}
}
