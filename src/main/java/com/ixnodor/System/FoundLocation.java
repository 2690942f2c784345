/*
 * Turns a Location and a precomputed distance into a search result. It keeps the identity, flags,
 * departments and coordinates in degrees. Its natural order sorts by ascending distance, and on
 * equal distance a partner, meaning a Petro or TA location, comes before a non-partner.
 */
package com.ixnodor.System;

public class FoundLocation extends BaseLocation implements Comparable<FoundLocation> {

	private double distance = 0.0;
	private double longitude = 0.0;
	private double latitude = 0.0;

	private Department parts=null;
	private Department sales=null;
	private Department service=null;
	
	/**
	 * The constructor never sets this, so it stays false until setFavorite is called.
	 */
	private boolean favorite = false;
	
	public FoundLocation() {
		super();
	}

	
	/**
	 * loc.getLocation() must be non-null, otherwise reading the coordinates throws
	 * NullPointerException.
	 */
	public FoundLocation(Location loc, double distance) {
		super();
		setId(loc.getId());
		setName(loc.getName());
		setBrandIds(loc.getBrandIds());
		setSpecialServiceIds(loc.getSpecialServiceIds());
		setCity(loc.getCity());
		setDistance(distance);
		setPetro(loc.isPetro());
		setSpecialAvailable(loc.isSpecialAvailable());
		setState(loc.getState());
		setTA(loc.isTA());

		// Stores degrees from GeoPosition, not its internal radians.
		setLongitude(loc.getLocation().getDegreesLongitude());
		setLatitude(loc.getLocation().getDegreesLatitude());
		
	
		setParts( loc.getParts() );
		setSales( loc.getSales() );
		setService( loc.getService() );
		
		setHasSales( loc.isHasSales() );
		setHasParts( loc.isHasParts() );
		setHasService( loc.isHasService() );
		
	}
	
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Examples: distances 2.0 and 5.0 give -1. Equal 3.0 with this TA and the other neither Petro
	 * nor TA gives -1. Equal distances with both or neither partners give 0. A NaN distance fails
	 * both comparisons and falls to the partner check.
	 */
	@Override
	public int compareTo(FoundLocation o) {
		int result = 0;

		if (this.distance > o.distance) {
			result = 1;
		}
		else if (this.distance < o.distance) {
			result = -1;
		}
		else {
			// distance the same, so sort by partner
			boolean isPartner=true;
			// A location counts as a partner if either its Petro or its TA flag is true.
			if ( (this.isPetro() == true) || (this.isTA() == true) )
				isPartner=true;
			else 
				isPartner=false;
			boolean otherIsPartner=true;
			if ( (o.isPetro() == true) || (o.isTA() == true) )
				otherIsPartner=true;
			else 
				otherIsPartner=false;
			// Partner sorts first: this a partner and o not gives -1.
			if ((isPartner == true) && (otherIsPartner == false)) {
				result = -1;
			}
			else if ((isPartner == false) && (otherIsPartner == true)) {
				result = 1;
			}
		}
		
		return result;
	}


	public double getLongitude() {
		return longitude;
	}


	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}


	public double getLatitude() {
		return latitude;
	}


	public void setLatitude(double latitude) {
		this.latitude = latitude;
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


	public boolean isFavorite() {
		return favorite;
	}


	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	
}
