/*
 * Holds one person's contact details as eleven separate string fields, each with a plain getter
 * and setter. The copy constructor carries every field over from another instance, which is how
 * EmergencyContact builds an SOS contact from a contact read from the phone. No setter checks,
 * trims or rejects its value.
 */
package com.weldanix.android.rescuephone.model;

/**
 * A person's contact details, as stored for the ICE record and the SOS contacts. Every value is
 * free text and may be null.
 */
public class RescuePhoneContact {

	private String firstName;
	private String middleName;
	private String lastName;
	private String sex;
	/**
	 * Kept as text rather than a date; CommonUtils.formatDate and parseBirthDate use the
	 * yyyy-MM-dd form for it.
	 */
	private String birthday;
	private String postCode;
	private String street;
	private String city;
	/**
	 * ContactAccessor fills this from a mobile-type number and phone from the first number of any
	 * other type.
	 */
	private String mobilePhone;
	private String phone;
	private String email;

	/**
	 * Leaves every field null, so a caller such as ContactAccessor sets only what it finds.
	 */
	public RescuePhoneContact() {
	}

	/**
	 * Copies each reference in turn. Strings are immutable, so the copy shares nothing changeable
	 * with its source. A null argument throws NullPointerException at the first field read.
	 */
	public RescuePhoneContact(RescuePhoneContact contact) {
		firstName = contact.firstName;
		middleName = contact.middleName;
		lastName = contact.lastName;
		sex = contact.sex;
		birthday = contact.birthday;
		postCode = contact.postCode;
		street = contact.street;
		city = contact.city;
		mobilePhone = contact.mobilePhone;
		phone = contact.phone;
		email = contact.email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
