/*
 * Promotion search criteria that add promotion and link fields and sum up the search by filter and
 * category only, or "All" when both are blank.
 */
package com.lanvevo.AccessoryDroid.DTO;

public class PromotionSearchDTO extends SearchForDTO {
	public String promotionType;
	public String linkType;
	public String promotionStartDate;
	public String promotionEndDate;

	public String getActiveSearch() {
		String retVal = filter + " " + category;
		if (retVal.trim().length()==0) retVal="All";
		return retVal;
	}
}
