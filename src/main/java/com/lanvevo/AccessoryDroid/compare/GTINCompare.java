package com.lanvevo.AccessoryDroid.compare;

import com.lanvevo.AccessoryDroid.DTO.ProductDTO;

import java.util.Comparator;

public class GTINCompare implements Comparator{

	public int compare(Object item1, Object item2) {
	
		int retVal=0;
		
		try
		{
			String val1= ((ProductDTO)item1).getGtin();
			String val2= ((ProductDTO)item2).getGtin();
			// Plain string order on GTIN; null values sort first, and exceptions return 0.
			retVal = NullsFirst.compare(val1, val2);
			
		} catch (Exception e){;}
		
		return retVal;
	}
}
