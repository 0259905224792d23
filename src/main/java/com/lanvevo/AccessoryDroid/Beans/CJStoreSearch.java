/*
 * Fetches one page of up to 100 joined advertisers from the Commission Junction advertiser-lookup
 * API and appends them as StoreDTO objects to the list handed to the constructor. run() calls
 * loadAL(), which gets the body from getPage(), cuts out each <advertiser> element by string
 * search, and keeps stores whose language is "US" or matches the configured language code.
 */
package com.lanvevo.AccessoryDroid.Beans;

import android.util.Log;

import com.lanvevo.AccessoryDroid.DTO.StoreDTO;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.lanvevo.android.util.StringUtils;
import com.github.droidfu.http.BetterHttp;
import com.github.droidfu.http.BetterHttpRequest;
import com.github.droidfu.http.BetterHttpResponse;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.FactoryConfigurationError;

/**
 * Returns a list of all the stores on Commission Junction
 * @Class:CJStoreSearch
 */
public class CJStoreSearch implements Runnable {
	
	private final ArrayList<StoreDTO> al;
	/**
	 * A value of 0 or less sends no page-number parameter.
	 */
	private final int pageNbr;
	
	public CJStoreSearch(ArrayList<StoreDTO> pAL, int pPageNbr)
	{
		al = pAL;
		pageNbr = pPageNbr;
	}
	
	private final StringUtils _su = new StringUtils();

	public void loadAL() {
		try{			
			String responseBody = getPage();
			if(responseBody != null)
			{
				int startPos = 0;
				int endPos = 0;
				boolean doExit = false;
				// The loop ends when no further <advertiser> is found, or after an element with no
				// closing tag, which takes the rest of the body.
				while(!doExit & startPos > -1)
				{
					startPos = responseBody.indexOf("<advertiser>",endPos);
					if(startPos==-1) break;

					endPos = responseBody.indexOf("</advertiser>",startPos);
					if(endPos==-1)
					{
						endPos = responseBody.length();
						doExit = true;
					}
					String eval = responseBody.substring(startPos,endPos);
					final StoreDTO storeDTO = new StoreDTO();
					storeDTO.setAdvertiserID(_su.getTagValue(eval,"advertiser-id"));
					storeDTO.setParentCategory(_su.getTagValue(eval,"parent"));
					storeDTO.setChildCategory(_su.getTagValue(eval,"child"));
					storeDTO.setLanguage(_su.getTagValue(eval,"language"));

					// A "US" store is always kept; otherwise the match ignores case, so
					// languageCode "fr" keeps a store with language "FR".
					if(storeDTO.getLanguage().equals("US") | ShopperSettings.languageCode.equalsIgnoreCase(storeDTO.getLanguage()))
					{
						al.add(storeDTO);
					}
				}
				Log.d("CJStoreSearch", "AppSettings.StoreAL:" + al.size());
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}catch(FactoryConfigurationError e)
		{
			e.printStackTrace();
		}
	}
	
	private String getPage()
	{
		HashMap h= new HashMap();
		h.put("User-Agent",ShopperSettings.userAgent);
		h.put("authorization","YOUR_CJ_API_KEY");
		
		String q;
		q ="https://advertiser-lookup.api.cj.com/v3/advertiser-lookup?";
		
		q += "advertiser-ids=joined";
		q+= "&records-per-page="+"100";
		if(pageNbr>0){q+= "&page-number="+pageNbr;}

		BetterHttpRequest req = BetterHttp.get(h,q,true);
		String responseBody = "";
		try {
			BetterHttpResponse response = req.send();
			responseBody = response.getResponseBodyAsString();
	
			// A zero-record reply becomes null so loadAL skips parsing; if sending fails, the
			// initial empty string is returned and loadAL finds no advertisers.
			if((responseBody != null) && (responseBody.indexOf("records-returned=\"0\"") > -1))
			{
				responseBody = null;					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseBody;
	}
	
	public void run() {
		loadAL();
	}
}
