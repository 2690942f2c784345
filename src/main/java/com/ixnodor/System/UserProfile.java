/*
 * Holds the driver's profile as a plain bean. The tests fill it with UserProfile_JsonDeserializer
 * from a customer reply, a marketing reply and a phone id, then write it back with
 * UserProfile_JsonSerializer under these property names. Several keys change name on the way in:
 * customer zip becomes zipCode, busClass becomes businessClass, numVehicles becomes vehicleCount
 * and preferPetro becomes petro. Strings that are never set stay null, flags stay false, and the
 * serializer leaves unset fields such as address1 out.
 */
package com.ixnodor.System;

/**
 * The driver's profile: contact details, look-up choices and location preferences.
 */
public class UserProfile {

	/**
	 * Comes from neither reply. The deserializer takes it as its third argument ("42" in the
	 * test), and the serializer writes it under both PhoneId and phoneId.
	 */
	private String phoneId;
	private String firstName;
	private String lastName;
	private String emailAddress;
	private String driverType;
	/**
	 * Filled from the customer key numVehicles as text: "3" stays "3".
	 */
	private String vehicleCount;
	private String address1;
	private String address2;
	private String city;
	private String state;
	/**
	 * Filled from the customer key zip, for example "66061".
	 */
	private String zipCode;
	private String homePhone;
	private String mobilePhone;
	/**
	 * Filled from the customer key busClass, for example "FL".
	 */
	private String businessClass;
	private String commPreference;
	private boolean optIn;
	/**
	 * petro and TA are filled from preferPetro and preferTA in the customer reply and written back
	 * as petro and TA.
	 */
	private boolean petro;
	private boolean TA;
	/**
	 * Both arrays come from the marketing reply, brandIds from CustBrandPref and specialServiceIds
	 * from CustServPref. An empty JSON array gives a zero-length array, not null. Both arrays are
	 * held by reference.
	 */
	private String[] brandIds;
	private String[] specialServiceIds;

	public UserProfile() {
		super();
	}

	public String getPhoneId() {
		return phoneId;
	}

	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getDriverType() {
		return driverType;
	}

	public void setDriverType(String driverType) {
		this.driverType = driverType;
	}

	public String getVehicleCount() {
		return vehicleCount;
	}

	public void setVehicleCount(String vehicleCount) {
		this.vehicleCount = vehicleCount;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getBusinessClass() {
		return businessClass;
	}

	public void setBusinessClass(String businessClass) {
		this.businessClass = businessClass;
	}

	public String getCommPreference() {
		return commPreference;
	}

	public void setCommPreference(String commPreference) {
		this.commPreference = commPreference;
	}

	public boolean isOptIn() {
		return optIn;
	}

	public void setOptIn(boolean optIn) {
		this.optIn = optIn;
	}

	public boolean isPetro() {
		return petro;
	}

	public void setPetro(boolean petro) {
		this.petro = petro;
	}

	public boolean isTA() {
		return TA;
	}

	public void setTA(boolean TA) {
		this.TA = TA;
	}

	public String[] getBrandIds() {
		return brandIds;
	}

	public void setBrandIds(String[] brandIds) {
		this.brandIds = brandIds;
	}

	public String[] getSpecialServiceIds() {
		return specialServiceIds;
	}

	public void setSpecialServiceIds(String[] specialServiceIds) {
		this.specialServiceIds = specialServiceIds;
	}

}
