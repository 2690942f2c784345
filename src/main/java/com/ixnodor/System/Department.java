/*
 * Holds one department's contact numbers and its daily hours as a plain bean. Setters store values
 * as given, with no format check on the phone, toll-free or fax strings.
 */
package com.ixnodor.System;

/**
 * A dealer department (sales, parts or service) with its phones and hours.
 */
public class Department {

	private String fax;
	/**
	 * Held by reference, one HoursOfOperation per listed day, in the order given. The tests read
	 * index 1 as the second day listed.
	 */
	private HoursOfOperation[] hours;
	private String name;
	private String phoneNumber;
	private String tollFree;

	public Department() {
		super();
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public HoursOfOperation[] getHours() {
		return hours;
	}

	public void setHours(HoursOfOperation[] hours) {
		this.hours = hours;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getTollFree() {
		return tollFree;
	}

	public void setTollFree(String tollFree) {
		this.tollFree = tollFree;
	}

}
