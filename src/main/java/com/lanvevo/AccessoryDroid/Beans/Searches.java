/*
 * Scrapes a store's HTML search page into ProductDTO entries holding name, price, link and small
 * image. searchAndroidCentral URL-encodes the terms and fetches the page through the Apache
 * HttpClient with a fixed desktop browser user-agent. It then cuts the body into one block per
 * product and pulls each field out by fixed substring markers. An exception stops the scan, and
 * the items collected so far are returned.
 */
package com.lanvevo.AccessoryDroid.Beans;

import com.lanvevo.AccessoryDroid.DTO.ProductDTO;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.FactoryConfigurationError;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Searches {
	
	public Searches(){}
	
	/**
	 * Returns a raw ArrayList of ProductDTO. It is empty when the request fails before the first
	 * block is parsed.
	 */
	public ArrayList searchAndroidCentral(String searchFor)
	{
		HttpClient httpclient = new DefaultHttpClient();
		ArrayList m_orders = new ArrayList();
		try
		{
			String q = "http://store.androidcentral.com/search.htm?search_terms=" + URLEncoder.encode(searchFor, "UTF-8");
			HttpGet httpget = new HttpGet(q); 
			
			httpget.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler returns the body as a string and throws an
			// HttpResponseException, a ClientProtocolException, for non-2xx statuses.
			String responseBody = httpclient.execute(httpget, responseHandler);
			int startPos = 0;
			int endPos = 0;
			while (startPos > -1)
			{
				startPos = responseBody.indexOf("<div class='mini-product'", endPos);
				if (startPos == -1) break;
				// The search starts past the current marker so it does not find itself. Each block
				// ends where the next product begins.
				endPos = responseBody.indexOf("<div class='mini-product'", startPos+("<div class='mini-product'".length()));
				// The last block runs to the end of the page.
				if (endPos == -1) endPos = responseBody.length();
				String eval = responseBody.substring(startPos, endPos);

				//<p style="margin-top: 5px;">$<span class='price'>24</span>.<span class='price' id='sup'>99</span></p>
				String pattern = "href='";
				int startHrefpos = eval.indexOf(pattern);
				int endHrefpos = eval.indexOf("' title", startHrefpos + pattern.length());
				// A block missing any marker makes indexOf return -1, and the substring call then
				// throws, which ends the whole scan at the outer catch.
				String href = eval.substring(startHrefpos + pattern.length(), endHrefpos);
				
				pattern = "src='";
				// The image and alt markers are searched from the end of the href, so earlier
				// matches in the block are skipped.
				int startImagepos = eval.indexOf(pattern, endHrefpos);
				int endImagepos = eval.indexOf("'", startImagepos + pattern.length());
				String imageURL =  eval.substring(startImagepos + pattern.length(), endImagepos);
				
				pattern = "alt='";
				int startShortTextpos = eval.indexOf(pattern, endHrefpos);
				int endShortTextpos = eval.indexOf("'", startShortTextpos + pattern.length());
				String shortText = eval.substring(startShortTextpos + pattern.length(), endShortTextpos);
				
				// The whole part is read after "$</span>" and the cents after "'sup'>", so 24 and
				// 99 give the string "24.99".
				pattern = "$</span>"; //price
				int startPricepos = eval.indexOf(pattern, endShortTextpos);
				int endPricepos = eval.indexOf("<", startPricepos + pattern.length());
				String price = eval.substring(startPricepos + pattern.length(), endPricepos);
				
				pattern = "'sup'>"; //cents
				startPricepos = eval.indexOf(pattern, endPricepos);
				endPricepos = eval.indexOf("<", startPricepos + pattern.length());
				// The cents are appended to the whole part after a decimal point.
				price += "." + eval.substring(startPricepos + pattern.length(), endPricepos);

				ProductDTO productDTO = new ProductDTO();
				productDTO.setText(shortText);
				productDTO.setPrice(price);
				productDTO.setHref(href);
				productDTO.setImageSmallHref(imageURL);

				//Validates the image URL
				new URL(productDTO.getImageSmallHref());
				
				// Reached only when the image URL parsed. A malformed one throws
				// MalformedURLException before this add, and the scan ends with the list as it
				// stands.
				m_orders.add(productDTO);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
		}
		finally{
			// Shutting down the connection manager releases the client's connections after success
			// or failure alike.
			httpclient.getConnectionManager().shutdown();
		}
		
		return  m_orders;
		
	}

}
