/*
 * Raw Comparator that orders StoreDTO items by their parent category string, handing both values
 * to NullsFirst.
 */
package com.lanvevo.AccessoryDroid.compare;

import com.lanvevo.AccessoryDroid.DTO.StoreDTO;

import java.util.Comparator;

public class CategoryNameCompare implements Comparator{

	public int compare(Object item1, Object item2) {
	
		int retVal=0;
		
		try
		{
			String val1= ((StoreDTO)item1).getParentCategory();
			String val2= ((StoreDTO)item2).getParentCategory();
			// Null parent categories sort first; exceptions are printed and return 0.
			retVal = NullsFirst.compare(val1, val2);
			
		} catch (Exception e){e.printStackTrace();}
		
		// retVal keeps its starting 0 when the try block throws, so a bad pair is treated as equal
		// instead of stopping the sort.
		return retVal;
	}
}
