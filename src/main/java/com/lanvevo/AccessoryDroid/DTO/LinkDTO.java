/*
 * Holder for one link record, filled through setters and read back through getters. The date and
 * seven-day setters that take text parse it and keep the old value when parsing fails.
 * getLink_code_html builds an HTML anchor plus an impression image from the link, destination and
 * pixel on first use.
 */
package com.lanvevo.AccessoryDroid.DTO;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LinkDTO {
	private String advertiser_id;
	private String link;
	private String link_code_html;
	private String link_destination;
	private String link_id;
	private String link_type;
	
	private double seven_day_epc;

	String promotionType;
	/**
	 * Parses text of the form yyyy-MM-dd into a Date for both promotion date setters.
	 */
	SimpleDateFormat cjDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	Date promotionEndDate=null;
	Date promotionStartDate=null;
	private String clickCommission;

	String relationshipStatus;

	private String impressionpixel;
	
	/**
	 * Only four fields appear; unset ones print as "null".
	 */
	public String toString() {
		return "advertiser_id:" + advertiser_id + " link_type:" + link_type +" promotionType:" + promotionType + " clickCommission:" + clickCommission ;
	}

	public String getAdvertiser_id() {
		return advertiser_id;
	}
	public String getLink() {
		return link;
	}
	public String getLink_code_html() {
		// The HTML is built once and cached in the field, so a later setLink or
		// setLink_destination does not change it unless setLink_code_html(null) clears it first;
		// null parts are written as the text "null".
		if (link_code_html == null) { //calculate it
			link_code_html = "<a href=\"";
			link_code_html += this.link;
			link_code_html += "\">";
			link_code_html += this.link_destination;
			link_code_html += "</a>";
			link_code_html += "<img src=\"" + this.impressionpixel + "\"/>";
		}
		return link_code_html;
	}
	public String getLink_destination() {
		return link_destination;
	}
	public String getLink_id() {
		return link_id;
	}
	public String getLink_type() {
		return link_type;
	}
	public Date getPromotionEndDate() {
		return promotionEndDate;
	}
	public Date getPromotionStartDate() {
		return promotionStartDate;
	}
	public String getPromotionType() {
		return promotionType;
	}
	public String getRelationshipStatus() {
		return relationshipStatus;
	}
	public double getSeven_day_epc() {
		return seven_day_epc;
	}
	public void setAdvertiser_id(String advertiserId) {
		advertiser_id=advertiserId;
		
	}
	public void setLink(String link) {
		this.link=link;
	}
	public void setLink_code_html(String linkCodeHtml) {
		link_code_html=linkCodeHtml;
		
	}
	public void setLink_destination(String link_destination) {
		this.link_destination=link_destination;
	}
	public void setLink_id(String linkId) {
		link_id=linkId;
	}
	public void setLink_type(String linkType) {
		link_type=linkType;
	}
	public void setPromotionEndDate(Date promotionEndDate) {
		this.promotionEndDate=promotionEndDate;
	}
	/**
	 * Any parse error, including null or text not in yyyy-MM-dd form, is swallowed and leaves the
	 * previous date in place.
	 */
	public void setPromotionEndDate(String tagValue) {
		try {
			this.promotionEndDate=cjDateFormatter.parse(tagValue);
		} catch (Exception e) {
		}
	}
	public void setPromotionStartDate(Date promotionStartDate) {
		this.promotionStartDate=promotionStartDate;
	}
	public void setPromotionStartDate(String tagValue) {
		try {
			this.promotionStartDate = cjDateFormatter.parse(tagValue);
		} catch (Exception e) {
		}
	}
	public void setPromotionType(String promotionType) {
		this.promotionType = promotionType;
	}
	public void setRelationshipStatus(String relationshipStatus) {
		this.relationshipStatus = relationshipStatus;
	}
	public void setSeven_day_epc(double seven_day_epc) {
		this.seven_day_epc = seven_day_epc;
	}
	/**
	 * Parses with Double; on null or non-numeric text the previous value stays, so "abc" leaves
	 * 0.0 on a new object.
	 */
	public void setSeven_day_epc(String seven_day_epc) {
		try {
			this.seven_day_epc = new Double(seven_day_epc);
		} catch (Exception e) {
		}
		
	}
	public void setClickCommission(String clickCommission) {
		this.clickCommission = clickCommission;
		
	}
	public String getClickCommission() {
		return clickCommission;
	}
	/**
	 * Read only by getLink_code_html, as the image source placed after the anchor.
	 */
	public void setImpressionPixel(String pixel_url) {
		this.impressionpixel = pixel_url;
	}

}
