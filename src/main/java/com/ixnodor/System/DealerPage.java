/*
 * Extends a Location with data for rendering a dealer page: distance, ad categories with their
 * products, a favorite flag and banner path and URL. The copying constructor fills the inherited
 * fields from an existing Location, and the page-only fields are set afterwards through their
 * setters.
 */
package com.ixnodor.System;

public class DealerPage extends Location {

	/**
	 * Stays 0.0 unless setDistance is called, including after the copying constructor, which does
	 * not set it.
	 */
	private double distance = 0.0;

	/**
	 * categories to display when rendering the favorite page.
	 */
	private AdDisplayCategoryProducts[] adCategoryProducts = null;
	
	/**
	 * Whether the user is accessing the dealer through a favorite, defaults to false.
	 */
	private boolean favorite = false;
	
	/**
	 * Path and URL are stored independently; nothing here derives one from the other.
	 */
	private String bannerFilePath;
	private String bannerUrl;

	
	public DealerPage() {
		super();
	}

	
	/**
	 * Copies only the properties named below from loc; anything else inherited keeps the value
	 * left by the no-argument super constructor. A null loc throws NullPointerException on the
	 * first getter.
	 */
	public DealerPage(Location loc) {
		super();

		setAddress1(loc.getAddress1());
		setAddress2(loc.getAddress2());
		setBrandIds(loc.getBrandIds()); 
		setCity(loc.getCity());
		setCountry(loc.getCountry());
		setId(loc.getId());
		setLocation(loc.getLocation());
		setName(loc.getName());
		
		setParts(loc.getParts());
		setPetro(loc.isPetro());
		setSales(loc.getSales());
		setService(loc.getService());
		setServices(loc.getServices());
		setSpecialAvailable(loc.isSpecialAvailable());
		setSpecialServiceIds(loc.getSpecialServiceIds());

		setState(loc.getState());
		setTA(loc.isTA());
		setType(loc.getType());
		setWebSite(loc.getWebSite());
		setZip(loc.getZip());
		
		// The has-flags are copied separately from the department values above, so both must be
		// copied to keep them in step.
		setHasParts(loc.isHasParts());
		setHasService(loc.isHasService());
		setHasSales(loc.isHasSales()); 
		
	}
	
	
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public AdDisplayCategoryProducts[] getAdCategoryProducts() {
		return adCategoryProducts;
	}

	public void setAdCategoryProducts(
			AdDisplayCategoryProducts[] adCategoryProducts) {
		this.adCategoryProducts = adCategoryProducts;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public String getBannerFilePath() {
		return bannerFilePath;
	}

	public void setBannerFilePath(String bannerFilePath) {
		this.bannerFilePath = bannerFilePath;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

}
