/*
 * Queries the Google AJAX image search service through HTTPExec.getRESTURL and collects the url
 * field of each result. The four-argument method builds the query string, and the shorter
 * overloads fill in a count of 8 and the file types jpg|png.
 */
package com.lanvevo.android.util;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpSources {

	public HttpSources() {
		
	}
	
	public ArrayList<String> getGoogleImageList( String drinkSearch) {
		return getGoogleImageList( drinkSearch, 8, "jpg|png");
	}
	public ArrayList<String> getGoogleImageList( String drinkSearch, int count) {
		return getGoogleImageList( drinkSearch, count, "jpg|png");
	}

	public ArrayList<String> getGoogleImageList( String drinkSearch, String fileType) {
		return null;
	}

	public ArrayList<String> getGoogleImageList( String drinkSearch, int count, String fileType) {
	
		HTTPExec httpExec = new HTTPExec(null);
		
		String responseBody;
		String url;
		ArrayList<String> al= new ArrayList<String>();
		String imageQURL = "https://ajax.googleapis.com/ajax/services/search/images?v=1.0";
		// Parameter values are URL-encoded, so the pipe becomes %7C; count is appended as a plain
		// number.
		imageQURL += "&imgsz=" + URLEncoder.encode("small|medium");
		
		if (!fileType.equalsIgnoreCase("")) {
			imageQURL += "&as_filetype=" + URLEncoder.encode( fileType);
		} else  {
			// An empty fileType leaves out as_filetype and sends imgtype with an empty value.
			imageQURL += "&imgtype="+ URLEncoder.encode( fileType);
		}
		
		imageQURL += "&key=YOUR_API_KEY";
		imageQURL += "&rsz=" + count;
		
		imageQURL += "&imgc=color";
		
		imageQURL += "&q=" + URLEncoder.encode(drinkSearch);
		
		Log.d("HttpSources",imageQURL);
		responseBody = httpExec.getRESTURL(imageQURL);
		if (responseBody != null) {
			try { 
				JSONObject jObject = new JSONObject(responseBody);
				if (!jObject.isNull("responseData")) {
					JSONArray resultsArray = jObject.getJSONObject("responseData").getJSONArray("results");

					int tCount = resultsArray.length();
					Log.d("HttpSources","tCount[i] :" + tCount);
					
					for (int i =0; i < tCount; i++) {
						url = resultsArray.getJSONObject(i).getString("url");
						al.add(url);
						Log.d("HttpSources","url :" + url);
					}
		      			 
					return al;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The list is empty when the call fails, responseData is null or the JSON won't parse; a
		// JSONException partway through the results returns the URLs read so far.
		return al;
	}	
	
}
