/*
 * Checks RescuePhoneDb and the controllers built on it against the database in the app's storage,
 * opened before each test and closed after it. The ICE, medical and email info are saved twice,
 * first empty and then filled, and must read back with the second values. Emergency contacts are
 * capped at three and handled by index. The controller tests check that a controller returns what
 * is in the database and keeps only values whose save succeeded.
 */
package com.weldanix.android.rescuephone;

import static com.weldanix.android.rescuephone.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.weldanix.android.rescuephone.controller.EmailInfoController;
import com.weldanix.android.rescuephone.controller.EmergencyContactController;
import com.weldanix.android.rescuephone.controller.IceInfoController;
import com.weldanix.android.rescuephone.controller.MedicalInfoController;
import com.weldanix.android.rescuephone.model.EmailInfo;
import com.weldanix.android.rescuephone.model.EmergencyContact;
import com.weldanix.android.rescuephone.model.IceInfo;
import com.weldanix.android.rescuephone.model.MedicalInfo;
import com.weldanix.android.rescuephone.storage.RescuePhoneDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	private RescuePhoneDb db;

	@Before
	public void setUp() {
		db = new RescuePhoneDb(app());
		db.openDatabase();
	}

	@After
	public void tearDown() {
		db.closeDatabase();
	}

	private static EmergencyContact contact(String name) {
		EmergencyContact contact = new EmergencyContact();
		contact.setFirstName(name);
		return contact;
	}

	@Test
	public void singleRowInfoIsInsertedThenUpdated() {
		IceInfo ice = new IceInfo();
		// The first save of an empty object inserts the row; the second must update that row,
		// since reading back gives the name set in between.
		assertTrue(db.saveOrUpdateIceInfo(ice));
		ice.setFirstName("Anna");
		assertTrue(db.saveOrUpdateIceInfo(ice));
		assertEquals("Anna", db.getIceInfo().getFirstName());

		MedicalInfo medical = new MedicalInfo();
		medical.setDeaf("Yes");
		// An empty MedicalInfo is saved first so that the filled one takes the update path.
		assertTrue(db.saveOrUpdateMedicalInfo(new MedicalInfo()));
		assertTrue(db.saveOrUpdateMedicalInfo(medical));
		assertEquals("Yes", db.getMedicalInfo().getDeaf());

		EmailInfo email = new EmailInfo();
		email.setSOSEmailContact2("b@example.org");
		assertTrue(db.saveOrUpdateEmailInfo(new EmailInfo()));
		assertTrue(db.saveOrUpdateEmailInfo(email));
		assertEquals("b@example.org", db.getEmailInfo().getSOSEmailContact2());
	}

	@Test
	public void emergencyContactsAreAddedUpdatedAndDeletedUpToTheLimit() {
		EmergencyContactController contacts = new EmergencyContactController(db);
		assertTrue(contacts.addContact(contact("A")));
		assertTrue(contacts.addContact(contact("B")));
		assertTrue(contacts.addContact(contact("C")));
		// The fourth contact is refused, so three is the limit and the count stays 3.
		assertFalse(contacts.addContact(contact("D")));
		assertEquals(3, db.getEmergencyContacts(-1).size());

		// Index 1 is the second contact added, "B".
		EmergencyContact b = contacts.getContact(1);
		b.setFirstName("Bob");
		assertTrue(contacts.updateContact(b));
		assertEquals("Bob", db.getEmergencyContacts(3).get(1).getFirstName());
		// A contact that was never stored can't be updated.
		assertFalse(contacts.updateContact(contact("new")));

		// With three contacts the indexes run 0 to 2, so 3 is refused.
		assertFalse(contacts.removeContact(3));
		// Removing index 0 shifts Bob down to index 0 and leaves two contacts.
		assertTrue(contacts.removeContact(0));
		assertEquals(2, contacts.contactCount());
		assertEquals("Bob", contacts.getContact(0).getFirstName());
		assertEquals(1, db.getEmergencyContacts(1).size());
		assertFalse(db.deleteEmergencyContact(1));
	}

	@Test
	public void controllersCacheOnlyWhatWasStoredOrFound() {
		IceInfoController ice = new IceInfoController(db);
		MedicalInfoController medical = new MedicalInfoController(db);
		EmailInfoController email = new EmailInfoController(db);
		// On an empty database each controller returns null.
		assertNull(ice.getIceInfo());
		assertNull(medical.getMedicalInfo());
		assertNull(email.getEmailInfo());
		// Rows are written straight through db after the controllers were made; the controllers
		// must still find them, with their fields null, rather than answer with the earlier null.
		db.saveOrUpdateMedicalInfo(new MedicalInfo());
		db.saveOrUpdateEmailInfo(new EmailInfo());
		assertNull(medical.getMedicalInfo().getDeaf());
		assertNull(email.getEmailInfo().getSOSEmailContact1());

		IceInfo first = new IceInfo();
		assertTrue(ice.saveOrUpdateIceInfo(first));
		// Opened by hand under the app's database name so a second ice_info row can be added
		// outside RescuePhoneDb; the table and column names have to match its schema.
		SQLiteDatabase raw = SQLiteDatabase.openDatabase(app().getDatabasePath("rescuePhone.db").getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues second = new ContentValues();
		second.put("first_name", "Second");
		raw.insert("ice_info", null, second);
		raw.close();
		// With two rows in ice_info this save fails, and the controller still returns the object
		// from the last successful save.
		assertFalse(ice.saveOrUpdateIceInfo(new IceInfo()));
		assertSame(first, ice.getIceInfo());
	}
}
