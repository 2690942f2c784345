package com.ixnodor.System;

/* Compute the distance between two points on Earth.
 */


public class GeoPosition {
	private double latitude=0.0;
	private double longitude=0.0;
	
	private double degreesLatitude=0.0;
	private double degreesLongitude=0.0;
	
	public GeoPosition() {
		super();
	}
	
	/**
	 * Takes degrees and caches radians; the radian fields feed distance().
	 */
	public GeoPosition(double lat, double lon) {
		degreesLatitude = lat;
		degreesLongitude = lon;
		latitude=radians(lat);
		longitude=radians(lon);
	}
	
	/*
	 * Converts degrees to radians
	 */	
	public static double radians(double f){
		return  f*Math.PI/180.0;
	}
	
	/*
	 * Great-circle distance between two positions, in miles.
	 */
	public double distance (GeoPosition pa){
		double mRadius = 3958.76; // miles
		
		double distance = 0.0;
		double ea1=java.lang.Math.sin(latitude);
		double ea2=java.lang.Math.sin(pa.latitude);
		double eb1=java.lang.Math.cos(latitude)*
				java.lang.Math.sin(longitude-pa.longitude);
		double eb2=java.lang.Math.cos(pa.latitude)*java.lang.Math.sin(latitude);
		double eb3=java.lang.Math.sin(pa.latitude)*java.lang.Math.cos(latitude)
				*java.lang.Math.cos(longitude-pa.longitude);
		double ed1=java.lang.Math.pow(eb1,2);
		double ed2=java.lang.Math.pow(eb2-eb3,2);
		double ed=java.lang.Math.pow(ed1+ed2,0.5);
		double ez1=ea2*ea1;
		double ez2=java.lang.Math.cos(pa.latitude)*
				java.lang.Math.cos(latitude)*java.lang.Math.cos(longitude-pa.longitude);
		double ez=ez1+ez2;
		// atan2 keeps the quadrant, so points more than a quarter of the globe apart get the
		// whole arc up to 180 degrees.
		double e=java.lang.Math.atan2(ed,ez);
		
		e = java.lang.Math.abs(e);
		
		distance = mRadius * e;
				
		return distance;
	}

	/**
	 * @return the degreesLat
	 */
	public double getDegreesLatitude() {
		return degreesLatitude;
	}

	/**
	 * @param degreesLat the degreesLat to set
	 */
	public void setDegreesLatitude(double degreesLat) {
		this.degreesLatitude = degreesLat;
		latitude=radians(degreesLat);
	}

	/**
	 * @return the degreesLong
	 */
	public double getDegreesLongitude() {
		return degreesLongitude;
	}

	/**
	 * @param degreesLong the degreesLong to set
	 */
	public void setDegreesLongitude(double degreesLong) {
		this.degreesLongitude = degreesLong;
		longitude=radians(degreesLong);
	}
}
