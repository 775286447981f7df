/*
 * Builds the JSON payload for an alert from the app's stored data. createJsonString reads the ICE
 * info, medical info and emergency contacts from the application's controllers into a throwaway
 * instance, then createJson nests them under "sender" and "info" alongside the user id, send time,
 * location from LocationData and a seconds timestamp. Null or empty strings are left out of each
 * nested object by putStringIfNotEmpty instead of being sent as empty values.
 */
package com.weldanix.android.rescuephone.http;

import android.content.Context;
import android.location.Location;
import android.text.format.DateFormat;

import com.weldanix.android.rescuephone.RescuePhoneApplication;
import com.weldanix.android.rescuephone.controller.EmergencyContactController;
import com.weldanix.android.rescuephone.controller.IceInfoController;
import com.weldanix.android.rescuephone.controller.MedicalInfoController;
import com.weldanix.android.rescuephone.model.EmergencyContact;
import com.weldanix.android.rescuephone.model.IceInfo;
import com.weldanix.android.rescuephone.model.MedicalInfo;
import com.weldanix.android.rescuephone.model.RescuePhoneContact;
import com.weldanix.android.rescuephone.storage.UserData;
import com.weldanix.android.rescuephone.util.LocationData;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RescuePhoneJsonData {

	private MedicalInfo medicalInfo;
	private IceInfo iceInfo;
	private List<EmergencyContact> sosContacts;
	private Context context;
	
    /**
     * Instances exist only inside createJsonString, which fills every field before createJson
     * reads them.
     */
    private RescuePhoneJsonData(){ }
    
    public static JSONObject createJsonString(Context context) {
    	RescuePhoneJsonData jsonData = new RescuePhoneJsonData();
        // The application context must be a RescuePhoneApplication, or this cast throws
        // ClassCastException.
        RescuePhoneApplication app= (RescuePhoneApplication)context.getApplicationContext();
        MedicalInfoController medicalInfoController = app.getMedicalInfoController();
        EmergencyContactController emergencyContactController = app.getEmergencyContactController();
        IceInfoController iceInfoController = app.getIceInfoController();
    	jsonData.context = context;        
        jsonData.iceInfo = iceInfoController.getIceInfo();
        jsonData.medicalInfo = medicalInfoController.getMedicalInfo();
        // This is the controller's own cached list, and it is null when that controller had no
        // database to load from.
        jsonData.sosContacts = emergencyContactController.getEmergencyContacts();
        return jsonData.createJson();
    }

    private JSONObject createJson() {
    	
    	JSONObject jData = new JSONObject();
    	// Any JSONException ends building silently, so the returned object keeps only the keys put
    	// before the failure and is empty if it happens before the puts into jData.
    	try {
    	    JSONObject jSender = new JSONObject();
    	    JSONObject jContact = new JSONObject();
    	    // When medical or ICE info is null the helper returns null, and org.json's put with a
    	    // null value leaves that key out of "sender".
    	    jSender.put("MedicalInfo", createMedicalInfoJsonObject(medicalInfo));
    	    jSender.put("IceInfo", createContactJsonObject(iceInfo));
    	    UserData userData = new UserData(context);
    	    jSender.put("uid", userData.getUid());
    	    if (sosContacts != null) {
	    	    for (EmergencyContact contact : sosContacts) {
	    	    	JSONObject jMember = new JSONObject();
	    	    	// Putting null adds no key, so each contact object ends up holding only
	    	    	// IceInfo.
	    	    	jMember.put("MedicalInfo", null);
	    	    	jMember.put("IceInfo", createContactJsonObject(contact));
	    	    	// The key is the contact id minus one, e.g. id 3 gives "Contact2"; contacts
	    	    	// with equal ids share a key, so the later one replaces the earlier.
	    	    	jContact.put("Contact" + (contact.getId()-1), jMember);
	    	    }
    	    }
    	    Calendar cal = Calendar.getInstance();
    	    // Uses local time; HH is the 24-hour hour field and z appends the time zone.
    	    String timeStrISO8601 = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss z", cal);
    	    // Dividing by 1000.0 keeps fractional seconds, e.g. 1500 ms gives 1.5.
    	    double timeStampSeconds = cal.getTimeInMillis() / 1000.0;
    	    // Formatting uses Locale.US, so the decimal separator is a dot in every locale.
    	    NumberFormat nf = NumberFormat.getInstance(Locale.US);
    	    nf.setGroupingUsed(false);
    	    // Raising the minimum past the default maximum raises the maximum too, so values get
    	    // exactly six fraction digits: 1.5 becomes "1.500000" and 12.3456789 becomes
    	    // "12.345679".
    	    nf.setMinimumFractionDigits(6);
    	    Location loc = LocationData.getLocation();
    	    // Without a location both coordinates are sent as zero, giving "lat:0.000000
    	    // lon:0.000000".
    	    double lat = 0, lon = 0;
    	    if (loc != null) {
    	    	lat = loc.getLatitude();
    	        lon = loc.getLongitude();
    	    }
    		jData.put("sender", jSender);
    	    jData.put("scope", "Private");
    	    jData.put("info", jContact);
    	    jData.put("identifier", "RESCUEPHONE");
    	    jData.put("sent", timeStrISO8601);
    	    jData.put("status", "Actual");
    	    // MessageFormat receives already formatted strings, so its own locale-dependent number
    	    // formatting never applies to the coordinates.
    	    jData.put("location", MessageFormat.format("lat:{0} lon:{1}", nf.format(lat), nf.format(lon)));
    	    jData.put("Alert", "msgType");
    	    jData.put("Timestamp", nf.format(timeStampSeconds));
    	} catch (JSONException e) { }
    	return jData;
    }
    
    private JSONObject createMedicalInfoJsonObject(MedicalInfo medInfo) throws JSONException {
    	// A null source yields null, which the caller passes to put so the key is omitted.
    	JSONObject jMedInfo = (medInfo == null) ? null  : new JSONObject();
    	if (jMedInfo != null){
	    	putStringIfNotEmpty(jMedInfo, "Deaf Message", medInfo.getDeafMessage());
	    	putStringIfNotEmpty(jMedInfo, "Deaf", medInfo.getDeaf());
	    	putStringIfNotEmpty(jMedInfo, "medicalStatus", medInfo.getMedicalStatus());
	    	putStringIfNotEmpty(jMedInfo, "emergency category", medInfo.getEmergencyCategory());
	    	putStringIfNotEmpty(jMedInfo, "bloodtype", medInfo.getBloodType());
	    	putStringIfNotEmpty(jMedInfo, "myDoctor", medInfo.getDoctorName());
	    	putStringIfNotEmpty(jMedInfo, "myDoctorPhone", medInfo.getDoctorPhone());
	    	putStringIfNotEmpty(jMedInfo, "medicines", medInfo.getMedicines());
	    	putStringIfNotEmpty(jMedInfo, "allergies", medInfo.getAllergies());
	    	putStringIfNotEmpty(jMedInfo, "donor", medInfo.getDonor());
	    	putStringIfNotEmpty(jMedInfo, "insuranceDetails", medInfo.getInsuranceDetails());
	    	putStringIfNotEmpty(jMedInfo, "accountNumber", medInfo.getAccountNumber());
	    	putStringIfNotEmpty(jMedInfo, "personalNumber", medInfo.getPersonalNumber());
    	}
    	return jMedInfo;
    }
    
    private JSONObject createContactJsonObject(RescuePhoneContact contact) throws JSONException {
    	JSONObject jContactObj = (contact == null) ? null  : new JSONObject();
    	if (jContactObj != null){
			putStringIfNotEmpty(jContactObj, "Name", contact.getFirstName());
	    	putStringIfNotEmpty(jContactObj, "MiddleName", contact.getMiddleName());
	    	putStringIfNotEmpty(jContactObj, "Surname", contact.getLastName());
	    	putStringIfNotEmpty(jContactObj, "Sex", contact.getSex());
	    	putStringIfNotEmpty(jContactObj, "Birthday", contact.getBirthday());
	    	putStringIfNotEmpty(jContactObj, "Postcode", contact.getPostCode());
	    	putStringIfNotEmpty(jContactObj, "Street", contact.getStreet());
	    	putStringIfNotEmpty(jContactObj, "City", contact.getCity());
	    	putStringIfNotEmpty(jContactObj, "MobilePhone", contact.getMobilePhone());
	    	putStringIfNotEmpty(jContactObj, "phone", contact.getPhone());
	    	putStringIfNotEmpty(jContactObj, "email", contact.getEmail());
    	}
    	return jContactObj;
    }
    
    /**
     * Only non-null, non-empty values are added, and a null target object is ignored.
     */
    private void putStringIfNotEmpty(JSONObject json, String name, String value) throws JSONException {
    	if (json != null && value != null) {
    		if (value.length() > 0) {
    			json.put(name, value);
    		}
    	}
    }
    
}
