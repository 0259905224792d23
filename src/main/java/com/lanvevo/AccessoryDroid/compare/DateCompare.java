package com.lanvevo.AccessoryDroid.compare;

import com.lanvevo.AccessoryDroid.DTO.ProductDTO;

import java.util.Comparator;
import java.util.Date;

public class DateCompare implements Comparator{

	public int compare(Object item1, Object item2) {
	 		
		int retVal=0;
		
		try
		{
			Date val1= ((ProductDTO)item1).getModifyDate();
			Date val2= ((ProductDTO)item2).getModifyDate();
			
			
			// Orders by modify date, oldest first; null dates sort first, and any exception gives
			// 0.
			retVal = NullsFirst.compare(val1, val2);
		} catch (Exception e){;}
		
		return retVal; 
	}
}
