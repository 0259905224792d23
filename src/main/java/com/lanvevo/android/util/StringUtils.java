/*
 * String and DOM text helpers: cleaning scraped result text, pulling a tag's text from a parsed
 * Element or from raw markup by plain substring search, and checking that every word of a query
 * appears in a text.
 */
package com.lanvevo.android.util;

import android.util.Log;

import java.util.StringTokenizer;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StringUtils {

	public static String StripNonAlpha(String pToSearch)
	{
		// Each character outside ASCII letters and digits becomes a space, so the length is kept:
		// "a-b!" gives "a b ".
		return pToSearch.replaceAll("[^a-zA-Z0-9]", " ");
	}

	public static String cleanResult( String pToClean) {
		
		String retVal;
		
		retVal = pToClean;
		retVal = retVal.replaceAll("- JustFlowers.com","");

		// &amp;
		retVal = retVal.replaceAll("&amp;","&");
		// "
		retVal = retVal.replaceAll("\"","");
		// After the replacements the text is cut to at most 200 characters.
		int maxlen = retVal.length();
		
		if (maxlen > 200)  maxlen = 200;
		retVal = retVal.substring(0,maxlen);

		return retVal;		
	}

	public static String getCharacterDataFromElement(Element pElement) {
		
		String data;

		Node child = pElement.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			data = cd.getData();
		} else
			data = "?";
		return data;
	}
	
	public String getTagValue(Element element, String tag)
	{
		String retVal = "";

		try {
			retVal = getCharacterDataFromElement((Element)element.getElementsByTagName(tag).item(0));
		} catch (Exception E) {
		}
		return retVal;
	}
		
	public String getTagValue(String responseBody, String tag)
	{
		String retVal = "";
		
		int startPos=0; 
		int endPos=0;
		
		try {
			startPos = responseBody.indexOf("<" + tag, endPos);
			if (startPos != -1) {
				startPos = responseBody.indexOf( ">", startPos);
				// The text runs from just after the first > following the opening tag up to the
				// next closing tag: "<a x='1'>v</a>" with tag "a" gives "v".
				endPos = responseBody.indexOf("</" + tag, startPos);
				if (endPos >-1) retVal = responseBody.substring(startPos +1, endPos);
			}
		} catch (Exception e) {
			Log.e("StringUtils","tag:"  + tag + ",startPos:" +  startPos + ",endPos:" +  endPos + ",responseBody:" + responseBody.length() );		 
		}
		
		return retVal.replaceAll("&amp;", "&");
	}
	
	
	/**
	 * True when each whitespace-separated word of pLookFor occurs anywhere in pLookat, ignoring
	 * case: "red rose" matches "Roses, Red", and an empty query matches everything.
	 */
	public boolean searchForQuery( String pLookFor, String pLookat) {
		boolean retVal = true;

		String lookat = pLookat.toLowerCase().trim();
		String lookfor = pLookFor.toLowerCase().trim();		

		StringTokenizer st = new StringTokenizer(lookfor );

		String find;
		while (st.hasMoreTokens()) {
			find = st.nextToken();
			if ( lookat.indexOf(find) == -1) {
				retVal = false;
				break;
			}
		}
		
		return retVal;
	}
}
