/*
 * Serializable product record filled from text. Setters clean titles through
 * StringUtils.cleanResult, URL-decode the link and parse prices that may start with a dollar sign.
 * Getters fill gaps: null texts read as empty, empty image links fall back to another size, and
 * prices are formatted in the default locale's currency. getDisplayPriceDbl picks the price to
 * show from the retail, regular and sale prices, and getBestDisplayPrice formats that choice.
 */
package com.lanvevo.AccessoryDroid.DTO;

import com.lanvevo.android.util.StringUtils;

import java.io.Serializable;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.Date;

public class ProductDTO implements Serializable {

	private static final long serialVersionUID = 5741816536746584485L;
	/**
	 * Recreated on every formatting call, so no setting carries over between calls.
	 */
	private NumberFormat currencyFormatter;
	private double retailPrice;
	private String Href;
	private String text;
	private String gtin;

	private String longText;
	private String manSku;
	private String favIcon;
	private String imageSmallHref;
	private String imageMediumHref;
	private String imageLargeHref;
	
	private Date modifyDate;
	private String adID;
	private String advertiserName;
	private String advertiserId;
	private double price;
	private double salePrice;
	private String manufacturerName;
	private String sku;
	private String upc;

	public String getAdvertiserId() {
		return advertiserId;
	}

	public void setAdvertiserId(String advertiserId) {
		this.advertiserId = advertiserId;
	}

	public String getAdvertiserName() {
		return advertiserName;
	}

	public void setAdvertiserName(String advertiserName) {
		this.advertiserName = advertiserName;
	}

	public String toString() {
		return upc + " " + text + " " + longText;
	}

	/**
	 * An empty or null large image falls back to the medium one, and the result is stored back
	 * into the field.
	 */
	public String getImageLargeHref() {
		if (imageLargeHref == null) { imageLargeHref = ""; }
		if (imageLargeHref.equals("")) {
			imageLargeHref = imageMediumHref;
		}
		return imageLargeHref;
	}

	public void setImageLargeHref(String imageLargeHref) {
		this.imageLargeHref = imageLargeHref;
	}

	/**
	 * An empty or null medium image falls back to the large one, and the result is stored back
	 * into the field.
	 */
	public String getImageMediumHref() {
		if (imageMediumHref == null) { imageMediumHref = ""; }
		if (imageMediumHref.equals("")) {
			imageMediumHref = getImageLargeHref();
		}
		return imageMediumHref;
	}

	public void setImageMediumHref(String imageMediumHref) {
		this.imageMediumHref = imageMediumHref;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public String getRetailPrice() {
		currencyFormatter = NumberFormat.getCurrencyInstance();
		return currencyFormatter.format(retailPrice);
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getFavIcon() {
		return favIcon;
	}

	public String getLongText() {
		if (longText == null)
			longText = "";
		return longText;
	}

	public void setLongText(String longText) {
		this.longText = StringUtils.cleanResult(longText);
	}

	/**
	 * Small falls back to medium, which falls back to large, so small "" with medium "m.jpg" gives
	 * "m.jpg".
	 */
	public String getImageSmallHref() {
		if (imageSmallHref==null) { imageSmallHref=""; }
		if (imageSmallHref.equals("")) {
			imageSmallHref = getImageMediumHref();
		}

		return imageSmallHref;
	}

	public void setImageSmallHref(String imageHref) {
		this.imageSmallHref = imageHref;
	}

	public String getHref() {
		return Href;
	}

	public void setHref(String href) {
		this.Href = href;
		// The raw value is stored first, so a failed decode leaves the undecoded link rather than
		// the old one; decoding turns "%2F" into "/" and "+" into a space.
		try {
			this.Href = URLDecoder.decode(href);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getText() {
		if (text == null)
			text = "";
		return text;
	}

	public void setText(String text) {
		this.text = StringUtils.cleanResult(text);
	}

	public double getPriceDbl() {
		return price;
	}

	public String getPrice() {
		currencyFormatter = NumberFormat.getCurrencyInstance();
		return currencyFormatter.format(price);
	}

	/**
	 * A null or empty argument throws inside the try and is only printed, leaving the previous
	 * price; "$12.50 " becomes 12.5 after the dollar sign is cut and the rest trimmed.
	 */
	public void setPrice(String pPrice) {
		try {
			// strip a leading '$' before parsing
			if (pPrice.charAt(0) == '$') {
				pPrice = pPrice.substring(1);
			}
			this.price = new Double(pPrice.trim());
		} catch (RuntimeException e) {
			System.out.println("Failed converting:" + pPrice);
		}
	}

	public void setAdID(String adID) {
		this.adID = adID;
	}

	public String getAdID() {
		return adID;
	}

	/**
	 * Parsed like setPrice; on failure the previous sale price stays.
	 */
	public void setSalePrice(String pPrice) {
		try {
			// strip a leading '$' before parsing
			if (pPrice.charAt(0) == '$') {
				pPrice = pPrice.substring(1);
			}
			this.salePrice = new Double(pPrice);
		} catch (RuntimeException e) {
			System.out.println("Failed converting:" + pPrice);
		}
	}

	public double getSalePriceDbl() {
		return salePrice;
	}

	public String getSalePrice() {
		currencyFormatter = NumberFormat.getCurrencyInstance();
		return currencyFormatter.format(salePrice);
	}

	//return the lowest positive price among retail, regular and sale price
	public double getDisplayPriceDbl() {
		// Starts from retail, or from the regular price when retail is 0; a lower positive regular
		// price replaces it, the sale price is used if the result is still 0, and a lower positive
		// sale price wins. Retail 0, price 20, sale 15 gives 15; retail 25, price 30, sale 0 gives
		// 25.
		double usePrice = this.retailPrice;
		boolean hasRetailPrice = (usePrice != 0);
		if (!hasRetailPrice)
			usePrice = price;

		boolean pricePresent = price > 0;
		if (pricePresent & price < usePrice)
			usePrice = price;

		if (usePrice == 0)
			usePrice = salePrice;

		boolean salePricePresent = salePrice>0;
		if (salePricePresent & salePrice < usePrice)
			usePrice = salePrice;

		return usePrice;
	}

	public String getBestDisplayPrice() {
		currencyFormatter = NumberFormat.getCurrencyInstance();
		// Prices above 100 drop the cents and are rounded, so 149.99 shows as 150 in the locale's
		// currency, while 99.5 keeps two digits.
		if (getDisplayPriceDbl() > 100) {
			currencyFormatter.setMaximumFractionDigits(0);
		} else {
			currencyFormatter.setMaximumFractionDigits(2);
		}
		return currencyFormatter.format(getDisplayPriceDbl());
	}

	public void setManufacturerName(String tagValue) {
		this.manufacturerName = tagValue;
	}

	public void setRetailPrice(String pPrice) {
		try {
			if (pPrice.charAt(0) == '$') {
				pPrice = pPrice.substring(1);
			}
			this.retailPrice = new Double(pPrice);
		} catch (RuntimeException e) {
			System.out.println("Failed converting:" + pPrice);
		}
	}

	public void setFavIcon(String string) {
		favIcon = string;

	}

	public double getRetailPriceDbl() {
		return retailPrice;
	}

	public void setGtin(String gtin) {
		this.gtin = gtin;
	}

	public String getGtin() {
		return gtin;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate=modifyDate;

	}

	public Date getModifyDate() {
		return modifyDate;
	}

	/**
	 * Joins title and long text with a space; both getters turn null into "".
	 */
	public CharSequence getMyText() {
		String retVal = getText() + " " + getLongText();
		return retVal;
	}

	public void setManSku(String manSku) {
		this.manSku = manSku;
	}

	public String getManSku() {
		return manSku;
	}

	public void setUpc(String upc) {
		this.upc = upc;
	}

	public String getUpc() {
		return upc;
	}
}
