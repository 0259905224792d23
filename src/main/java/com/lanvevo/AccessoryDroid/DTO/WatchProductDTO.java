/*
 * Serializable price watch on one product, keeping its identifiers, initial and last prices,
 * dates, a scan frequency and four option flags. setModelProductDTO copies sku, gtin, title and
 * upc from a product in one step, overwriting earlier values. getUniqueID builds a key from those
 * identifiers.
 */
package com.lanvevo.AccessoryDroid.DTO;

import android.util.Log;

import java.io.Serializable;
import java.util.Date;

public class WatchProductDTO implements Serializable {

	/**
	 * Changing this value stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = -4063333431974776278L;
	private String productSku;
	private String productTitle;
	private double initialPrice;
	private double lastPrice;
	private Date lastTime;
	private Date purchaseByDate;
	private String gtin;
	private String upc;
	private ProductDTO modelProductDTO;
	private double matchLowPrice;
	private final String jsonString = "";
	private int scanFrequency;
	/**
	 * Notification defaults on; the other three flags default off.
	 */
	private boolean cbNotify=true;
	private boolean cbLimitToMerchant=false;
	private boolean cbLowPriceFilter=false;
	private boolean cbUseDate=false;


	public WatchProductDTO() {
		matchLowPrice=0.00;
	}

	@Override
	public String toString() {
		// Dates print in Date's default text form, or as "null" when unset.
		return lastTime + " " + purchaseByDate + " " + productTitle;
	}

	/**
	 * Concatenates sku, gtin and upc, trimming after each, and appends the title only when the
	 * result is shorter than five characters. Sku "AB " alone gives "AB", and title "Case" then
	 * makes "ABCase". Each call logs the result under the tag WatchProductDTO.
	 */
	public String getUniqueID() {
		String retVal = "";
		if (productSku!=null) {
			retVal += productSku;
			retVal = retVal.trim();
		}
		if (gtin!=null) {
			retVal += gtin;
			retVal = retVal.trim();
		}
		if (upc!=null) {
			retVal += upc;
			retVal = retVal.trim();
		}

		if (productTitle!=null) {
			if (retVal.length()<5) {
				retVal += productTitle;
			}
		}
		retVal = retVal.trim();
		Log.d("WatchProductDTO","getUniqueID=" + retVal);
		return retVal;

	}

	/**
	 * @return the modelProductDTO
	 */
	public ProductDTO getModelProductDTO() {
		return modelProductDTO;
	}

	/**
	 * @param modelProductDTO the modelProductDTO to set
	 */
	public void setModelProductDTO(ProductDTO modelProductDTO) {
		this.modelProductDTO = modelProductDTO;
		// The argument must be non-null, since the first getter call here would throw after the
		// model field was already assigned. The title comes from getText, so it is never null.
		productSku=modelProductDTO.getSku();
		gtin=modelProductDTO.getGtin();
		productTitle=modelProductDTO.getText();
		upc=modelProductDTO.getUpc();
	}

	public String getProductSku() {
		return productSku;
	}
	public void setProductSku(String productSku) {
		this.productSku = productSku;
	}
	public String getProductTitle() {
		return productTitle;
	}
	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}
	public double getInitialPrice() {
		return initialPrice;
	}
	public void setInitialPrice(double initialPrice) {
		this.initialPrice = initialPrice;
	}
	public double getLastPrice() {
		return lastPrice;
	}
	public void setLastPrice(double lastPrice) {
		this.lastPrice = lastPrice;
	}
	public Date getLastTime() {
		return lastTime;
	}
	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}
	public int getScanFrequency() {
		return scanFrequency;
	}
	public void setScanFrequency(int scanFrequency) {
		this.scanFrequency = scanFrequency;
	}

	public void setGtin(String gtin) {
		this.gtin = gtin;
	}

	public String getGtin() {
		return gtin;
	}

	public void setPurchaseByDate(Date purchaseByDate) {
		this.purchaseByDate = purchaseByDate;
	}

	public Date getPurchaseByDate() {
		return purchaseByDate;
	}

	public void setMatchLowPrice(double matchLowPrice) {
		this.matchLowPrice = matchLowPrice;
	}

	public double getMatchLowPrice() {
		return matchLowPrice;
	}

	/**
	 * @return the cbNotify
	 */
	public boolean isCbNotify() {
		return cbNotify;
	}

	/**
	 * @param cbNotify the cbNotify to set
	 */
	public void setCbNotify(boolean cbNotify) {
		this.cbNotify = cbNotify;
	}

	/**
	 * @return the cbLimitToMerchant
	 */
	public boolean isCbLimitToMerchant() {
		return cbLimitToMerchant;
	}

	/**
	 * @param cbLimitToMerchant the cbLimitToMerchant to set
	 */
	public void setCbLimitToMerchant(boolean cbLimitToMerchant) {
		this.cbLimitToMerchant = cbLimitToMerchant;
	}

	/**
	 * @return the cbLowPriceFilter
	 */
	public boolean isCbLowPriceFilter() {
		return cbLowPriceFilter;
	}

	/**
	 * @param cbLowPriceFilter the cbLowPriceFilter to set
	 */
	public void setCbLowPriceFilter(boolean cbLowPriceFilter) {
		this.cbLowPriceFilter = cbLowPriceFilter;
	}

	/**
	 * @return the cbUseDate
	 */
	public boolean isCbUseDate() {
		return cbUseDate;
	}

	/**
	 * @param cbUseDate the cbUseDate to set
	 */
	public void setCbUseDate(boolean cbUseDate) {
		this.cbUseDate = cbUseDate;
	}


}
