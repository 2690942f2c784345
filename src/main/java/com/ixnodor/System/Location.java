/*
 * Extends BaseLocation with the full address, a GeoPosition and one Department each for parts,
 * sales and service. Setters store the given reference and getters return it, with no checks.
 * Nothing here creates a department, so one that is never set stays null.
 */
package com.ixnodor.System;

/**
 * A dealer location with its address, position, departments and services.
 */
public class Location extends BaseLocation {

	private String address1;
	private String address2;
	private String country;
	/**
	 * The field named location holds a GeoPosition. It is unrelated to android.location.Location,
	 * which Map uses for the device's last known position.
	 */
	private GeoPosition location;
	private Department parts;
	private Department sales;
	private Department service;
	/**
	 * services is a separate array from the inherited specialServiceIds; setting one does not
	 * change the other.
	 */
	private String[] services;
	private String type;
	private String webSite;
	private String zip;

	public Location() {
		super();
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

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public GeoPosition getLocation() {
		return location;
	}

	public void setLocation(GeoPosition location) {
		this.location = location;
	}

	public Department getParts() {
		return parts;
	}

	public void setParts(Department parts) {
		this.parts = parts;
	}

	public Department getSales() {
		return sales;
	}

	public void setSales(Department sales) {
		this.sales = sales;
	}

	public Department getService() {
		return service;
	}

	public void setService(Department service) {
		this.service = service;
	}

	public String[] getServices() {
		return services;
	}

	public void setServices(String[] services) {
		this.services = services;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWebSite() {
		return webSite;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

}
