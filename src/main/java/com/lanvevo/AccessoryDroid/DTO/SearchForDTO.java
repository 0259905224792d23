/*
 * Public search criteria with price bounds defaulting to 1 and 3000; getActiveSearch turns them
 * into a readable summary.
 */
package com.lanvevo.AccessoryDroid.DTO;

import java.text.NumberFormat;

public class SearchForDTO {
	public String category;
	public String filter;
	public String brand = "";
	public double minPrice = 1;
	public double maxPrice = 3000;
	public String sku = "";
	public String gtin = "";
	private NumberFormat currencyFormatter;

	public String toString() {
		return filter + " " + category + " " + minPrice + " " + maxPrice + " " + brand;
	}
	public String getActiveSearch() {
		// Filter "case", empty category and brand with default bounds give "case  between $1.00
		// and $3,000.00" in a US locale; blank filter and category give "All" instead.
		String retVal = filter + " " + category;
		if (retVal.trim().length()==0) retVal="All";
		if (brand.length()>0) retVal += " brand:" + brand;
		currencyFormatter = NumberFormat.getCurrencyInstance();
		retVal += " between " + currencyFormatter.format(minPrice) + " and " + currencyFormatter.format(maxPrice);
		return retVal;
	}
}
