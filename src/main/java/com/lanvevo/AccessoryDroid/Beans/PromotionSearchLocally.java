/*
 * Fetches nearby deals from a remote JSON service for a latitude, longitude and radius, and turns
 * each deal into a LinkDTO added to a list the caller supplies. loadAll gets the raw body from
 * getPage, parses it as a JSON array and builds one LinkDTO per element. It fills in the link,
 * advertiser, code, id and destination fields and sets the rest to empty strings. The link, code
 * and destination fields all hold the same escaped anchor, built from the image URL and the title.
 * The request and the parsing happen on the thread that calls loadAll.
 */
package com.lanvevo.AccessoryDroid.Beans;

import android.util.Log;

import com.lanvevo.AccessoryDroid.DTO.LinkDTO;
import com.lanvevo.AccessoryDroid.DTO.PromotionSearchDTO;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.lanvevo.android.util.StringUtils;
import com.github.droidfu.http.BetterHttp;
import com.github.droidfu.http.BetterHttpRequest;
import com.github.droidfu.http.BetterHttpResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionSearchLocally implements Runnable {
	
	long startTime = 0;
	
	private final StringUtils _su = new StringUtils();
	
	/**
	 * The list belongs to the caller; loadAll adds to it and nothing in this class clears it.
	 */
	private ArrayList<LinkDTO> cjAL;

	private PromotionSearchDTO promotionDTO;
	private String category;
	private boolean bIgnoreCategory;
	
	private double latitude;
	private double longitude;
	private long radius;
	
	private JSONArray jObject;

	/**
	 * Only stores the arguments and records the start time; no request is made until loadAll is
	 * called.
	 */
	public PromotionSearchLocally(ArrayList<LinkDTO> cjAL, PromotionSearchDTO promotionDTO, String category,
			boolean bIgnoreCategory, double latitude, double longitude, long radius) {

		startTime = System.currentTimeMillis();
		
		this.cjAL = cjAL;
		this.promotionDTO = promotionDTO;
		this.category = category;
		this.bIgnoreCategory = bIgnoreCategory;
		
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;

	}
	
	/**
	 * Each array element must have images.productimage.url, title, deal_url and id. A missing
	 * key throws, which ends the loop, but entries already added stay in cjAL. A null body adds
	 * nothing.
	 */
	public void loadAll() {
		String responseBody = getPage();
		
		try {

			jObject = new JSONArray(responseBody);
			
			JSONObject temp;
	
			int maxItems = jObject.length();
	
			System.out.println("Length" + maxItems);
	
			for (int i = 0; i < maxItems; i++) {
	
				temp = jObject.getJSONObject(i);
	
				String url = temp.getJSONObject("images").getJSONObject("productimage").getString("url");
				
				String title = temp.getString("title");
				String advertisURL = temp.getString("deal_url"); 
				String id = temp.getString("id"); 
				
				// The deal URL goes into the advertiser id field and the element id into the link
				// id. The anchor replaces the bare image URL before it is stored.
				url = getFormattedUrl(url, title);
	
				LinkDTO linkDTO = new LinkDTO();
	
				linkDTO.setLink(url);
				linkDTO.setAdvertiser_id(advertisURL);
				linkDTO.setLink_code_html(url);
				linkDTO.setLink_id(id);
				linkDTO.setLink_type("");
				linkDTO.setLink_destination(url);
				linkDTO.setPromotionStartDate("");
				linkDTO.setPromotionEndDate("");
				linkDTO.setSeven_day_epc("");
				linkDTO.setPromotionType("");
				linkDTO.setRelationshipStatus("");
				linkDTO.setClickCommission("");
	
				Log.d("CJLinkSearch", "linkDTO.toString():" + linkDTO.toString());
	
				cjAL.add(linkDTO);
	
			}
	
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Builds an HTML-escaped anchor. For example, url "x" and title "T" give &lt;a
	 * href="x"&gt;T&lt;/a&gt;.
	 */
	private String getFormattedUrl(String url, String title) {
		return "&lt;a href=\"" + url + "\"&gt;" + title + "&lt;/a&gt;";
		
	}
	
	@Override
	public void run() {
		
	}

	private String getPage() {
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		Calendar cal = Calendar.getInstance();
		
		HashMap h = new HashMap();
		
		String pSearchFor = this.promotionDTO.filter;
		
		
		if (!bIgnoreCategory) {
			pSearchFor = pSearchFor + " " + this.promotionDTO.category;
		}
		
		pSearchFor = pSearchFor.trim();

		if (pSearchFor.indexOf(' ') > -1) {
			pSearchFor = pSearchFor.replaceAll(" ", "+");
		}

		// These headers are sent with the request.
		h.put("User-Agent", ShopperSettings.userAgent);
		
		h.put("authorization", "YOUR_AUTHORIZATION_TOKEN");
		
		String q = "http://api.mobilespinach.com/rest/partner/v2/deals/?api_key=YOUR_API_KEY&appid=YOUR_APP_ID";
		
		// The coordinates and radius are added as query parameters in Java's default number
		// format; for example, latitude 40.5 gives &lat=40.5.
		q = q + "&lat=" + this.latitude;
		q = q + "&lng=" + this.longitude;
		q = q + "&radius=" + this.radius;
		
		BetterHttpRequest req = BetterHttp.get(h, q ,true);
		
		String responseBody = "";
		
		try {
		
			BetterHttpResponse response = req.send();
			
			responseBody = response.getResponseBodyAsString();
			
			// A null body, or one containing the zero-records marker, gives null. If the send
			// fails, the error is printed and the empty string is returned, which the JSON parse
			// in loadAll then rejects.
			if (responseBody == null
					|| responseBody.indexOf("records-returned=\"0\"") > -1) {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("Response Body " + responseBody);

		return responseBody;
	}
	
}
