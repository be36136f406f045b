/*
 * Adds a price string to the shared entity fields; it stays null until setPrice is called.
 */
package com.brinotec.model;

/**
 * An app of the market; paid apps carry their price.
 */
public class DZApp extends DZEntity {
	private String mPrice = null;

	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String price) {
		this.mPrice = price;
	}
}
