package com.lanvevo.AccessoryDroid.compare;

import com.lanvevo.AccessoryDroid.DTO.ProductDTO;

import java.util.Comparator;

public class PriceCompare implements Comparator{

	public int compare(Object item1, Object item2) {
	
		int retVal=0;
		
		try
		{
			Double val1= ((ProductDTO)item1).getDisplayPriceDbl();
			Double val2= ((ProductDTO)item2).getDisplayPriceDbl();
			
			// Any exception, such as a failed cast, makes the pair compare as 0.
			retVal = ( (val1== null) ? -1 : val1.compareTo(val2));
			// Equal prices fall back to text order, so ties sort by name, null texts first.
			if(retVal==0)
			{
				String text1= ((ProductDTO)item1).getText();
				String text2= ((ProductDTO)item2).getText();
				retVal = NullsFirst.compare(text1, text2);
					
			}
			
		} catch (Exception e){retVal=0;}
		
		return retVal;
	}
}
