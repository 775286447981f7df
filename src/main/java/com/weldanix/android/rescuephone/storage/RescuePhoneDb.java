/*
 * Stores the app's data in a local SQLite database through SQLiteOpenHelper: three single-row
 * tables for ICE, medical and email info, and an emergency contacts table keyed by an
 * autoincrement id. openDatabase must run before any read or write, because every query goes
 * through the handle it sets. Each single-row save first calls the matching getter to choose
 * between insert and an update of all rows. Each getter reads columns by position, in the order of
 * the create statements. Writes report success as a boolean.
 */
package com.weldanix.android.rescuephone.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.weldanix.android.rescuephone.model.EmailInfo;
import com.weldanix.android.rescuephone.model.EmergencyContact;
import com.weldanix.android.rescuephone.model.IceInfo;
import com.weldanix.android.rescuephone.model.MedicalInfo;

import java.util.ArrayList;
import java.util.List;

public class RescuePhoneDb {
	
	private static final String DB_NAME = "rescuePhone.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, and onUpgrade
	 * migrates only the step from 1 to 2.
	 */
	private static final int DB_VERSION = 2;
	
	private static final String ICE_INFO_TABLE = "ice_info";
	private static final String MEDICAL_INFO_TABLE = "medical_info";
	private static final String EMERGENCY_CONTACTS_TABLE = "emergency_contacts";
	private static final String EMAIL_INFO_TABLE = "email_info";
	
	/**
	 * Column order matters because getIceInfo reads the first eleven columns by index, so adding a
	 * column earlier in the list would shift every field. remaining_calls is last, and this class
	 * neither reads nor writes it.
	 */
	private static final String DB_CREATE_ICE_INFO = "create table if not exists " + ICE_INFO_TABLE 
		+ " (first_name text, middle_name text, last_name text, sex text, birthday text, postcode text, street text, city text, mobile_phone text," +
				" phone text, email text, remaining_calls integer);";
	
	/**
	 * deaf is last here so a fresh install matches a version 1 database after onUpgrade appends
	 * the column with ALTER TABLE. This keeps the positional reads in getMedicalInfo aligned in
	 * both cases.
	 */
	private static final String DB_CREATE_MEDICAL_INFO = "create table if not exists " + MEDICAL_INFO_TABLE 
		+ " (blood_type text, medical_status text, doctor_name text, doctor_phone text," +
				" medicines text, allergies text, donor text, insurance_details text, account_number text," +
				" personal_number text, deaf text);";
	
	private static final String DB_CREATE_EMAIL_INFO = "create table if not exists " + EMAIL_INFO_TABLE 
	+ " (sos_email_1 text, sos_email_2 text);";
	
	/**
	 * id is column 0 and is read with getInt before the eleven text columns in
	 * getEmergencyContacts.
	 */
	private static final String DB_CREATE_EMERGENCY_CONTACTS = "create table if not exists " + EMERGENCY_CONTACTS_TABLE 
		+ " (id integer primary key autoincrement, first_name text, middle_name text, last_name text, sex text, birthday text, postcode text," +
				" street text, city text, mobile_phone text, phone text, email text);";
	
	/**
	 * Null until openDatabase runs, and every CRUD method below dereferences it.
	 */
	private SQLiteDatabase rescuePhoneDb;
	
	private DBHelper dbHelper;
	
	private Context context;
	
	public RescuePhoneDb(Context context) {
		this.context = context;
		dbHelper = new DBHelper(this.context);
	}
	
	/**
	 * getWritableDatabase creates or upgrades the file on first use through DBHelper.onCreate or
	 * onUpgrade.
	 */
	public void openDatabase() {
		rescuePhoneDb = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Closes the helper's database, so openDatabase must be called again before further reads or
	 * writes.
	 */
	public void closeDatabase() {
		dbHelper.close();
	}
	
	public boolean saveOrUpdateIceInfo(IceInfo iceInfo) {
		ContentValues newValue = new ContentValues();
		newValue.put("first_name", iceInfo.getFirstName());
		newValue.put("middle_name", iceInfo.getMiddleName());
		newValue.put("last_name", iceInfo.getLastName());
		newValue.put("sex", iceInfo.getSex());
		newValue.put("birthday", iceInfo.getBirthday());
		newValue.put("postcode", iceInfo.getPostCode());
		newValue.put("street", iceInfo.getStreet());
		newValue.put("city", iceInfo.getCity());
		newValue.put("mobile_phone", iceInfo.getMobilePhone());
		newValue.put("phone", iceInfo.getPhone());
		newValue.put("email", iceInfo.getEmail());
		// The existence check decides between insert and update, so ice_info stays at one row.
		if(getIceInfo() == null) {
			if(-1L == rescuePhoneDb.insert(ICE_INFO_TABLE, null, newValue)) {
				return false;
			}
		} else {
			// The update has no where clause, so it rewrites every row, and success requires
			// exactly one row changed. For example, a table holding two rows would have both
			// updated and the method would return false.
			if(1 != rescuePhoneDb.update(ICE_INFO_TABLE, newValue, null, null)) {
				return false;
			}
		}
		return true;
	}
	
	public IceInfo getIceInfo() {
		IceInfo iceInfo = null;
		// distinct=true with limit "1" returns at most one row, with all columns in table order.
		Cursor cursor = rescuePhoneDb.query(true, ICE_INFO_TABLE, null, null, null, null, null, null, "1");
		if(cursor != null) {
			if(cursor.getCount() == 0) {
				cursor.close();
			} else {
				// The no-argument constructor fills default names, and the cursor values below
				// overwrite them, with null wherever the column is null.
				iceInfo = new IceInfo();
				cursor.moveToFirst();
				
				// The index advances in the create statement's order: first_name is 0 and email is
				// 10.
				int columnCount = 0;
				iceInfo.setFirstName(cursor.getString(columnCount++));
				iceInfo.setMiddleName(cursor.getString(columnCount++));
				iceInfo.setLastName(cursor.getString(columnCount++));
				iceInfo.setSex(cursor.getString(columnCount++));
				iceInfo.setBirthday(cursor.getString(columnCount++));
				iceInfo.setPostCode(cursor.getString(columnCount++));
				iceInfo.setStreet(cursor.getString(columnCount++));
				iceInfo.setCity(cursor.getString(columnCount++));
				iceInfo.setMobilePhone(cursor.getString(columnCount++));
				iceInfo.setPhone(cursor.getString(columnCount++));
				iceInfo.setEmail(cursor.getString(columnCount++));
				
				cursor.close();
			}
		}
		return iceInfo;
	}
	
	public boolean saveOrUpdateMedicalInfo(MedicalInfo medicalInfo) {
		ContentValues newValue = new ContentValues();
		newValue.put("blood_type", medicalInfo.getBloodType());
		newValue.put("medical_status", medicalInfo.getMedicalStatus());
		newValue.put("doctor_name", medicalInfo.getDoctorName());
		newValue.put("doctor_phone", medicalInfo.getDoctorPhone());
		newValue.put("medicines", medicalInfo.getMedicines());
		newValue.put("allergies", medicalInfo.getAllergies());
		newValue.put("donor", medicalInfo.getDonor());
		newValue.put("insurance_details", medicalInfo.getInsuranceDetails());
		newValue.put("account_number", medicalInfo.getAccountNumber());
		newValue.put("personal_number", medicalInfo.getPersonalNumber());
		newValue.put("deaf", medicalInfo.getDeaf());
		
		// Same single-row rule as saveOrUpdateIceInfo: insert only when the table is empty,
		// otherwise update all rows and expect a count of one.
		if(getMedicalInfo() == null) {
			if(-1L == rescuePhoneDb.insert(MEDICAL_INFO_TABLE, null, newValue)) {
				return false;
			}
		} else {
			if(1 != rescuePhoneDb.update(MEDICAL_INFO_TABLE, newValue, null, null)) {
				return false;
			}
		}
		return true;
	}
	
	public MedicalInfo getMedicalInfo() {
		MedicalInfo medicalInfo = null;
		Cursor cursor = rescuePhoneDb.query(true, MEDICAL_INFO_TABLE, null, null, null, null, null, null, "1");
		if(cursor != null) {
			if(cursor.getCount() == 0) {
				cursor.close();
			} else {
				medicalInfo = new MedicalInfo();
				cursor.moveToFirst();
				
				// Reads positions 0 to 10, ending with deaf, which is the last column both after a
				// fresh create and after the version 2 upgrade.
				int columnCount = 0;
				medicalInfo.setBloodType(cursor.getString(columnCount++));
				medicalInfo.setMedicalStatus(cursor.getString(columnCount++));
				medicalInfo.setDoctorName(cursor.getString(columnCount++));
				medicalInfo.setDoctorPhone(cursor.getString(columnCount++));
				medicalInfo.setMedicines(cursor.getString(columnCount++));
				medicalInfo.setAllergies(cursor.getString(columnCount++));
				medicalInfo.setDonor(cursor.getString(columnCount++));
				medicalInfo.setInsuranceDetails(cursor.getString(columnCount++));
				medicalInfo.setAccountNumber(cursor.getString(columnCount++));
				medicalInfo.setPersonalNumber(cursor.getString(columnCount++));
				medicalInfo.setDeaf(cursor.getString(columnCount++));
				
				cursor.close();
			}
		}
		return medicalInfo;
	}
	
	public boolean saveOrUpdateEmailInfo(EmailInfo emailInfo) {
		ContentValues newValue = new ContentValues();
		newValue.put("sos_email_1", emailInfo.getSOSEmailContact1());
		newValue.put("sos_email_2", emailInfo.getSOSEmailContact2());
		
		// email_info is kept to one row in the same way: insert when empty, otherwise update and
		// require exactly one changed row.
		if(getEmailInfo() == null) {
			if(-1L == rescuePhoneDb.insert(EMAIL_INFO_TABLE, null, newValue)) {
				return false;
			}
		} else {
			if(1 != rescuePhoneDb.update(EMAIL_INFO_TABLE, newValue, null, null)) {
				return false;
			}
		}
		return true;
	}
	
	public EmailInfo getEmailInfo() {
		EmailInfo emailInfo = null;
		Cursor cursor = rescuePhoneDb.query(true, EMAIL_INFO_TABLE, null, null, null, null, null, null, "1");
		if(cursor != null) {
			if(cursor.getCount() == 0) {
				cursor.close();
			} else {
				emailInfo = new EmailInfo();
				cursor.moveToFirst();
				
				int columnCount = 0;
				emailInfo.setSOSEmailContact1(cursor.getString(columnCount++));
				emailInfo.setSOSEmailContact2(cursor.getString(columnCount++));
				
				cursor.close();
			}
		}
		return emailInfo;
	}
	
	// EmergencyContacts crud
	public boolean addEmergencyContact(EmergencyContact emergencyContact) {
		// id is left out so SQLite assigns the next autoincrement value, and any id set on the
		// contact is ignored. The method returns false only when insert reports -1.
		ContentValues newValue = new ContentValues();
		newValue.put("first_name", emergencyContact.getFirstName());
		newValue.put("middle_name", emergencyContact.getMiddleName());
		newValue.put("last_name", emergencyContact.getLastName());
		newValue.put("sex", emergencyContact.getSex());
		newValue.put("birthday", emergencyContact.getBirthday());
		newValue.put("postcode", emergencyContact.getPostCode());
		newValue.put("street", emergencyContact.getStreet());
		newValue.put("city", emergencyContact.getCity());
		newValue.put("mobile_phone", emergencyContact.getMobilePhone());
		newValue.put("phone", emergencyContact.getPhone());
		newValue.put("email", emergencyContact.getEmail());
		if(-1L == rescuePhoneDb.insert(EMERGENCY_CONTACTS_TABLE, null, newValue)) {
			return false;
		}
		return true;
	}
	
	public boolean updateEmergencyContact(EmergencyContact emergencyContact) {
		ContentValues newValue = new ContentValues();
		newValue.put("first_name", emergencyContact.getFirstName());
		newValue.put("middle_name", emergencyContact.getMiddleName());
		newValue.put("last_name", emergencyContact.getLastName());
		newValue.put("sex", emergencyContact.getSex());
		newValue.put("birthday", emergencyContact.getBirthday());
		newValue.put("postcode", emergencyContact.getPostCode());
		newValue.put("street", emergencyContact.getStreet());
		newValue.put("city", emergencyContact.getCity());
		newValue.put("mobile_phone", emergencyContact.getMobilePhone());
		newValue.put("phone", emergencyContact.getPhone());
		newValue.put("email", emergencyContact.getEmail());
		// Targets the row whose id equals the contact's id. If no row has that id, the count is 0
		// and the method returns false.
		if(1 != rescuePhoneDb.update(EMERGENCY_CONTACTS_TABLE, newValue, "id=" + emergencyContact.getId(), null)) {
			return false;
		}
		return true;
	}
	
	public boolean deleteEmergencyContact(int id) {
		// Succeeds only when exactly one row is removed, so an unknown id deletes nothing and
		// returns false.
		if(1 == rescuePhoneDb.delete(EMERGENCY_CONTACTS_TABLE, "id=" + id, null)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns an empty list, never null, when nothing is found. limit caps the number of rows; for
	 * example, 3 yields at most three contacts.
	 */
	public List<EmergencyContact> getEmergencyContacts(int limit) {
		List<EmergencyContact> emergencyContacts = new ArrayList<EmergencyContact>();
		// No orderBy is given, so rows come back in whatever order SQLite returns them.
		Cursor cursor = rescuePhoneDb.query(true, EMERGENCY_CONTACTS_TABLE, null, null, null, null, null, null, String.valueOf(limit));
		if(cursor != null) {
			if(cursor.getCount() == 0) {
				cursor.close();
			} else {
				cursor.moveToFirst();
				// Walks every returned row from the first; the moveToNext at the end of the loop
				// body advances toward isAfterLast.
				while(!cursor.isAfterLast()) {
					EmergencyContact contact = new EmergencyContact();
					
					int columnCount = 0;
					contact.setId(cursor.getInt(columnCount++));
					contact.setFirstName(cursor.getString(columnCount++));
					contact.setMiddleName(cursor.getString(columnCount++));
					contact.setLastName(cursor.getString(columnCount++));
					contact.setSex(cursor.getString(columnCount++));
					contact.setBirthday(cursor.getString(columnCount++));
					contact.setPostCode(cursor.getString(columnCount++));
					contact.setStreet(cursor.getString(columnCount++));
					contact.setCity(cursor.getString(columnCount++));
					contact.setMobilePhone(cursor.getString(columnCount++));
					contact.setPhone(cursor.getString(columnCount++));
					contact.setEmail(cursor.getString(columnCount++));
					
					emergencyContacts.add(contact);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		return emergencyContacts;
	}
	
	/**
	 * Static, so it holds no reference to the outer instance. It creates or migrates the schema
	 * when getWritableDatabase is first called.
	 */
	private static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
		}

		/**
		 * Runs on a fresh database. Every statement uses if not exists, which also lets onUpgrade
		 * call this without failing on tables that already exist.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE_ICE_INFO);
			db.execSQL(DB_CREATE_MEDICAL_INFO);
			db.execSQL(DB_CREATE_EMAIL_INFO);
			db.execSQL(DB_CREATE_EMERGENCY_CONTACTS);
		}

		/**
		 * Only the 1 to 2 step is migrated. Any other version pair just runs onCreate, which adds
		 * missing tables but leaves existing ones unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d("RescuePhone","onUpgrade");
			if (newVersion == 2 && oldVersion == 1) {
				// ALTER TABLE appends deaf as the final column, which matches the column order in
				// DB_CREATE_MEDICAL_INFO.
				db.execSQL("ALTER TABLE " + MEDICAL_INFO_TABLE + " ADD COLUMN deaf TEXT");
				db.execSQL(DB_CREATE_EMAIL_INFO);
			}
			// Re-running the if-not-exists creates does nothing for tables that already exist, so
			// the email table created just above is left as is.
			onCreate(db);
		}
		
	}
}
