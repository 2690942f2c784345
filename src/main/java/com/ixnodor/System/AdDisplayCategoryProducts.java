/*
 * Holds an ad category name together with the array of products shown under it, and orders
 * instances by that name so arrays of categories can be sorted.
 */
package com.ixnodor.System;

public class AdDisplayCategoryProducts implements Comparable<AdDisplayCategoryProducts> {

	private String adCategoryName;
	/**
	 * Stays null until setProducts is called; getProducts hands back the same array reference that
	 * was set.
	 */
	private Product[] products = null;
	
	public AdDisplayCategoryProducts() {
		super();
	}

	
	public AdDisplayCategoryProducts(String name) {
		adCategoryName = name;
	}
	
	public String getAdCategoryName() {
		return adCategoryName;
	}

	public void setAdCategoryName(String adCategoryName) {
		this.adCategoryName = adCategoryName;
	}

	public Product[] getProducts() {
		return products;
	}

	public void setProducts(Product[] products) {
		this.products = products;
	}



	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(AdDisplayCategoryProducts o) {
		// Uses String.compareTo, so the order is case-sensitive by character code; a null name on
		// either side throws NullPointerException.
		return adCategoryName.compareTo(o.getAdCategoryName());
	}

}
