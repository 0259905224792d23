/*
 * Serializable holder for settings: a modification time starting at 0, a typed list of stores and
 * three untyped lists, all public and read or written directly.
 */
package com.lanvevo.AccessoryDroid.DTO;

import java.io.Serializable;
import java.util.ArrayList;

public class AppSettingDTO implements Serializable {

	private static final long serialVersionUID = -3141903396141365549L;
	public long lastModified=0;
	public ArrayList<StoreDTO> StoreAL = new ArrayList<StoreDTO>();
	public ArrayList _accessoryCategories = new ArrayList();
	public ArrayList _CategoryList = new ArrayList();
	public ArrayList _CategoryChildList = new ArrayList();
	public ArrayList<String> getCategories() {
		return null;
	}
	
	
}
