/*
 * Holds the fields shared by every location as a plain bean with no checks. Each setter stores its
 * argument as given and each getter returns it, so null, empty and duplicate values pass through
 * unchanged. Location extends it with the address, position and departments.
 */
package com.ixnodor.System;

/**
 * The fields every location carries: identity, address line, brands, services and the partner and department flags.
 */
public class BaseLocation {

	private String id;
	private String name;
	/**
	 * Both arrays are kept by reference. setBrandIds stores the caller's array and getBrandIds
	 * returns that same array, so changing an element through either side changes what this
	 * location holds. The same holds for specialServiceIds.
	 */
	private String[] brandIds;
	private String[] specialServiceIds;
	private String city;
	private String state;
	/**
	 * The six boolean flags start false, so a flag that is never set reads as false.
	 */
	private boolean petro;
	/**
	 * The field and its accessors keep the uppercase name TA. The JSON the tests read carries it
	 * under the key TA.
	 */
	private boolean TA;
	private boolean specialAvailable;
	private boolean hasSales;
	private boolean hasParts;
	private boolean hasService;

	public BaseLocation() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public boolean isSpecialAvailable() {
		return specialAvailable;
	}

	public void setSpecialAvailable(boolean specialAvailable) {
		this.specialAvailable = specialAvailable;
	}

	public boolean isHasSales() {
		return hasSales;
	}

	public void setHasSales(boolean hasSales) {
		this.hasSales = hasSales;
	}

	public boolean isHasParts() {
		return hasParts;
	}

	public void setHasParts(boolean hasParts) {
		this.hasParts = hasParts;
	}

	public boolean isHasService() {
		return hasService;
	}

	public void setHasService(boolean hasService) {
		this.hasService = hasService;
	}

}
