/*
 * Describes one advertised product as a plain bean. The HTML ad text is stored as given, the price
 * is a double and the units are kept separately as text.
 */
package com.ixnodor.System;

/**
 * A product advertised on a dealer page.
 */
public class Product {

	private String htmlAd;
	private String id;
	private String manufacturer;
	private String name;
	/**
	 * A double starts at 0.0 when never set, so an unset price cannot be told apart from a zero
	 * price here.
	 */
	private double price;
	private String units;

	public Product() {
		super();
	}

	public String getHtmlAd() {
		return htmlAd;
	}

	public void setHtmlAd(String htmlAd) {
		this.htmlAd = htmlAd;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

}
