/*
 * Serializable store entry whose four fields Gson reads from JSON under the keys named in the
 * annotations; setters can also set them directly.
 */
package com.lanvevo.AccessoryDroid.DTO;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Gson matches the annotation value, not the Java field name, so renaming a field keeps
	 * reading the same key while changing the annotation changes the key.
	 */
	@SerializedName("language")
	String language;
	
	@SerializedName("advertiserID")
	String advertiserID;
	
	@SerializedName("parentCategory")
	String parentCategory;
	
	@SerializedName("childCategory")
	String childCategory;
	
	public String getLanguage() {
		return language;
	}
	public String getAdvertiserID() {
		return advertiserID;
	}
	public void setAdvertiserID(String advertiserID) {
		this.advertiserID = advertiserID;
	}
	public String getParentCategory() {
		return parentCategory;
	}
	public void setParentCategory(String parentCategory) {
		this.parentCategory = parentCategory;
	}
	public String getChildCategory() {
		return childCategory;
	}
	public void setChildCategory(String childCategory) {
		this.childCategory = childCategory;
	}
	public void setLanguage(String tagValue) {
		language = tagValue;
	}
	
	
	
}
