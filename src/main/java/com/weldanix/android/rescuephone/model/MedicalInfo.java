/*
 * Plain holder of medical and insurance details, all kept as strings, that RescuePhoneDb saves to
 * and loads from the single row of medical_info. Every field starts null, and each getter returns
 * exactly what was last set.
 */
package com.weldanix.android.rescuephone.model;

public class MedicalInfo {
	
	private String bloodType;
	private String medicalStatus;
	private String doctorName;
	private String doctorPhone;
	private String medicines;
	private String allergies;
	/**
	 * Stored in the text column deaf, which was added at schema version 2. Any string is accepted,
	 * and no flag format is enforced here.
	 */
	private String deaf;
	/**
	 * There is no medical_info column for this value, so a MedicalInfo loaded by RescuePhoneDb
	 * returns null here until it is set in memory.
	 */
	private String deafMessage;
	/**
	 * Like deafMessage, this is not among the columns RescuePhoneDb writes or reads.
	 */
	private String emergencyCategory;
	
	/**
	 * Fields from donor onward map, in this order, to the donor, insurance_details, account_number
	 * and personal_number columns.
	 */
	private String donor;
	private String insuranceDetails;
	private String accountNumber;
	private String personalNumber;
	
	public String getDeaf() {
		return deaf;
	}

	public void setDeaf(String deaf) {
		this.deaf = deaf;
	}

	public String getDeafMessage() {
		return deafMessage;
	}

	public void setDeafMessage(String deafMessage) {
		this.deafMessage = deafMessage;
	}

	public String getEmergencyCategory() {
		return emergencyCategory;
	}

	public void setEmergencyCategory(String emergencyCategory) {
		this.emergencyCategory = emergencyCategory;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public String getMedicalStatus() {
		return medicalStatus;
	}

	public void setMedicalStatus(String medicalStatus) {
		this.medicalStatus = medicalStatus;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorPhone() {
		return doctorPhone;
	}

	public void setDoctorPhone(String doctorPhone) {
		this.doctorPhone = doctorPhone;
	}

	public String getMedicines() {
		return medicines;
	}

	public void setMedicines(String medicines) {
		this.medicines = medicines;
	}

	public String getAllergies() {
		return allergies;
	}

	public void setAllergies(String allergies) {
		this.allergies = allergies;
	}

	public String getDonor() {
		return donor;
	}

	public void setDonor(String donor) {
		this.donor = donor;
	}

	public String getInsuranceDetails() {
		return insuranceDetails;
	}

	public void setInsuranceDetails(String insuranceDetails) {
		this.insuranceDetails = insuranceDetails;
	}


	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	

	public String getPersonalNumber() {
		return personalNumber;
	}

	public void setPersonalNumber(String personalNumber) {
		this.personalNumber = personalNumber;
	}
}
