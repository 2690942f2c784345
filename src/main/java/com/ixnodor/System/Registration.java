/*
 * Carries the five values a new user signs up with, all as strings. In the tests the serializer
 * writes firstName and driverType under those same keys and leaves out emailAddress when it was
 * never set.
 */
package com.ixnodor.System;

/**
 * The fields a new user registers with.
 */
public class Registration {

	private String firstName;
	private String lastName;
	private String emailAddress;
	private String driverType;
	/**
	 * Held as text, not as a number, so any string such as "3" is kept with no range check.
	 */
	private String vehicleCount;

	public Registration() {
		super();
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

}
