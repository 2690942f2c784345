/*
 * Holds one day's opening and closing times as plain strings with no parsing. Values such as
 * CLOSED for open and an empty close pass through unchanged.
 */
package com.ixnodor.System;

/**
 * Opening hours of a department for one day.
 */
public class HoursOfOperation {

	private String day;
	private String open;
	private String close;

	public HoursOfOperation() {
		super();
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public String getClose() {
		return close;
	}

	public void setClose(String close) {
		this.close = close;
	}

}
