/*
 * Builds a Google Shopping search URL from a SearchForDTO, fetches it with BetterHttp and turns
 * the JSON reply into ProductDTOs. search first rebuilds the query text. It then requests products
 * with price and brand facets and hands the reply to populateFacets, which replaces the shared
 * ShopperSettings.facets list, before parsing each item. When both a Handler and an adapter are
 * given, each product is also posted to the adapter on the handler's thread as it is parsed, so
 * the list can fill before the method returns. A failure is printed, and the products parsed up to
 * that point are returned.
 */
package com.lanvevo.AccessoryDroid.Beans;

import android.os.Handler;
import android.util.Log;

import com.lanvevo.AccessoryDroid.DTO.FacetBucketDTO;
import com.lanvevo.AccessoryDroid.DTO.FacetDTO;
import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.DTO.SearchForDTO;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.lanvevo.SuperShopper.StoreView;
import com.github.droidfu.http.BetterHttp;
import com.github.droidfu.http.BetterHttpRequest;
import com.github.droidfu.http.BetterHttpResponse;

import java.net.URI;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches the Google Shopping API and returns the found products.
 */
public class GoogleAPISearchPage {
	/**
	 * Holds the last parsed reply; populateFacets reads this field, so search must assign it
	 * before calling populateFacets.
	 */
	private JSONObject jObject;

	public ArrayList<ProductDTO> search(SearchForDTO searchForDTO, String searchStores, String country, 
										final StoreView.ProductAdapter _productAdapter, Handler handler) {
		ArrayList<ProductDTO> productAL = new ArrayList<ProductDTO>();
		String category = "";
		// Text after a '?' in the store string becomes the category and wins over the DTO
		// category, e.g. "store?shoes" gives " shoes". A '|' separated DTO category such as
		// "Bags|Cases/Covers" becomes " Bags Cases Covers". Otherwise no category is added.
		if(searchStores.indexOf("?")>-1) {
			category = " " + searchStores.substring(searchStores.indexOf("?")+1);		
		} else if(searchForDTO.category.indexOf("|")>-1) {
			category = " " + searchForDTO.category.replace('|',' ').replace('/',' ').replace('&',' ');
		}

		String searchFor = searchForDTO.filter;
		searchFor = searchFor + " " + category;
		// Drops a whole-word " and", turns '|' into spaces and collapses double spaces before
		// trimming and URL-encoding, e.g. "case and cover" becomes "case cover".
		searchFor = searchFor.replaceAll(" and\\b","");
		searchFor = searchFor.replaceAll("\\|"," ");		
		searchFor = searchFor.replaceAll("  "," ");		
		searchFor = searchFor.trim();
		searchFor = URLEncoder.encode(searchFor);

		try {
			String q = "https://www.googleapis.com/shopping/search/v1/public/products?";

			// With a GTIN the q parameter is left out, and the lookup rests on the gtin
			// restriction appended below.
			if(searchForDTO.gtin.length() == 0) {
				q += "q=" + searchFor + "&";
			}			
			q += "key=YOUR_GOOGLE_API_KEY&country=" + country
					+ "&maxResults=70"; 
			
			q += "&crowdBy=brand:5,accountId:3"; 						
			
			q += "&facets.enabled=true";
			
			// Asks for six fixed price buckets and the top 10 brands; populateFacets reads these
			// back into ShopperSettings.facets.
			q += "&facets.include=price:([*,10),[10,25),[25,50),[50,100),[100,200),[200,*))";

			q += ",brand:10";
							
			// restrictBy is sent as one encoded value, and brand and gtin are appended to it as
			// further comma-separated restrictions, e.g. price=[0,50],brand=Sony before encoding.
			q += "&restrictBy=" + URLEncoder.encode("price=[" + 
								searchForDTO.minPrice + "," + searchForDTO.maxPrice + "]");
			if(searchForDTO.brand.length()>0) {
				q += URLEncoder.encode(",brand=" + searchForDTO.brand);
			}
			if(searchForDTO.gtin.length()>0) {
				q += URLEncoder.encode(",gtin=" + searchForDTO.gtin);
			}
		
			// Masks the key value before the URL is logged.
			Log.i("GoogleAPISearchPage",q.replaceAll("key=[^&]*", "key=***"));
			
			BetterHttpRequest req = BetterHttp.get(q, true);
		    BetterHttpResponse response = req.send();

			String responseBody = response.getResponseBodyAsString();
			jObject = new JSONObject(responseBody);
		    // Facets are refreshed before items are read, so they reflect this reply even when it
		    // has no items.
		    populateFacets(jObject);
			if(jObject.has("items")) {
				JSONArray itemsArray = jObject.getJSONArray("items");						
				int maxItems = itemsArray.length();
				for (int i=0; i<maxItems; i++) {
				    // Each item has its own try, so an item missing title, desc, link or
				    // inventories is skipped and the loop goes on.
				    try {
						String brand = "";
				    	JSONObject itemsObject = itemsArray.getJSONObject(i);
				        JSONObject productObject = itemsObject.getJSONObject("product");
						String title = productObject.getString("title");
						String description = productObject.getString("desc");
						String link = productObject.getString("link");				
						String gtin = "";
						Date modifyDate=null;
						String author = "Google Author";
						if(productObject.has("author")) {
							JSONObject authorObject = productObject.getJSONObject("author");
							if(authorObject.has("name")) {
								author = authorObject.getString("name");
							}
						}
						if(productObject.has("brand")) {
							brand = productObject.getString("brand");
						}
						if(productObject.has("gtin")) {
							gtin = productObject.getString("gtin");
						}
						if(productObject.has("modificationTime")) {
							String modificationTime = productObject.getString("modificationTime");
							modifyDate = parseRFC3339Date(modificationTime);
						}
				    	JSONArray inventories = productObject.getJSONArray("inventories");
				    	// Only the first inventory's price is used; an empty inventories array
				    	// throws and skips the item.
				    	JSONObject inventoriesObject = inventories.getJSONObject(0);
				    	Double price = inventoriesObject.getDouble("price");
				    	
				    	String imageLink = "";
				    	// The first image link is used for all three image sizes and also supplies
				    	// the favicon host.
				    	if(productObject.has("images")) {
				    		JSONArray imagesObject = productObject.getJSONArray("images");
				    		JSONObject imageObject = imagesObject.getJSONObject(0);
				    		imageLink = imageObject.getString("link");		
				    	}

				    	final ProductDTO productDTO = new ProductDTO();
				    	
						productDTO.setAdvertiserName(author);
						productDTO.setText(title);		
						productDTO.setHref(link);
						productDTO.setManufacturerName(brand);
						productDTO.setLongText(description);
						productDTO.setGtin(gtin);						
						productDTO.setModifyDate(modifyDate);
						productDTO.setImageSmallHref(imageLink);
						productDTO.setImageMediumHref(imageLink);
						productDTO.setImageLargeHref(imageLink);
					    try {
					    	// A link that URI cannot parse leaves the favicon unset without
					    	// dropping the product.
					    	URI uri = new URI(imageLink);
				    		productDTO.setFavIcon("http://www.google.com/s2/favicons?domain=" + uri.getHost());
					    } catch(Exception e) {
					    	// it's okay to ignore exceptions
					    }
						productDTO.setPrice(price.toString());						
						productAL.add(productDTO);				

						if(handler!=null && _productAdapter!=null) {
							// productDTO is final so the posted Runnable can capture it; the
							// adapter is changed only on the handler's thread.
							handler.post(new Runnable() {
								public void run() {
									_productAdapter.add(productDTO);
									_productAdapter.notifyDataSetChanged(); 
									Log.d("Product Adapter","Adding Products to the adapter"); 
								}
							});        	
	        			}
				    } catch (Exception e) {
				        e.printStackTrace();
				    }
				}				
			}
		} catch (Exception e) {
			// A failed request or an unparsable reply still returns whatever was collected,
			// possibly an empty list.
			e.printStackTrace();
		}
		Log.i("GoogleAPISearchPage","Size:" + productAL.size());
		return productAL;
	} 
	
	/**
	 * Clears the shared facets, then builds one FacetDTO for each price or brand facet in the
	 * reply and ignores other properties. Price buckets keep their count plus optional min and
	 * max; brand buckets keep their count and value. An exception stops the rebuild, leaving only
	 * the facets added before it.
	 */
	private void populateFacets(JSONObject jsonObject) {
		ShopperSettings.facets.clear();
		try {
			if(jObject.has("facets")) {
		    	JSONArray facetsArray = jObject.getJSONArray("facets");						
				int maxItems = facetsArray.length();
				for (int i=0; i<maxItems; i++) {
			    	JSONObject facetObject = facetsArray.getJSONObject(i);
			    	String propertyName = facetObject.getString("property");
			    	FacetDTO f = new FacetDTO();
			    	f.setProperty(propertyName);
			    	if(propertyName.equals("price")) {
			    		f.setCount(facetObject.getLong("count"));
				    	JSONArray bucketsArray = facetObject.getJSONArray("buckets");
						int maxItems2 = bucketsArray.length();
						for (int t=0; t<maxItems2; t++) {
							FacetBucketDTO facetBucketDTO = new FacetBucketDTO();
					    	JSONObject bucketObject = bucketsArray.getJSONObject(t);
					    	facetBucketDTO.setCount(bucketObject.getLong("count"));
					    	if(bucketObject.has("min"))
					    		facetBucketDTO.setMin(bucketObject.getDouble("min"));
					    	if(bucketObject.has("max"))
					    		facetBucketDTO.setMax(bucketObject.getDouble("max"));
					    	f.getBuckets().add(facetBucketDTO);
						}
						ShopperSettings.facets.add(f);
			    	} else if(propertyName.equals("brand")) {
			    		f.setCount(facetObject.getLong("count"));
				    	JSONArray bucketsArray = facetObject.getJSONArray("buckets");
						int maxItems2 = bucketsArray.length();
						for (int t=0; t<maxItems2; t++) {
							FacetBucketDTO facetBucketDTO = new FacetBucketDTO();
					    	JSONObject bucketObject = bucketsArray.getJSONObject(t);
					    	facetBucketDTO.setCount(bucketObject.getLong("count"));
					    	if(bucketObject.has("value"))
					    		facetBucketDTO.setValue(bucketObject.getString("value"));
					    	f.getBuckets().add(facetBucketDTO);
						}
						ShopperSettings.facets.add(f);
			    	}
				}
		    }
		} catch(Exception e) {
			e.printStackTrace();
		}	
	}
	
	  /* Parses RFC 3339 dates given in UTC ("Z") form.
	   * Any other string yields the current date.
	   */
	  public static Date parseRFC3339Date(String datestring) throws ParseException, IndexOutOfBoundsException{
	    Date d = new Date();
	    if(datestring.endsWith("Z")) {
		    try {
		    	SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		    	s.setTimeZone(TimeZone.getTimeZone("UTC"));
		    	d = s.parse(datestring);
		    }
		    catch(ParseException pe) { //Try with millis
		    	// Second attempt with a fraction, cut to its milliseconds. If this also fails, the
		    	// ParseException reaches the caller.
		    	SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		    	s.setTimeZone(TimeZone.getTimeZone("UTC"));
		      s.setLenient(true);
		      // Cuts any longer fraction to three digits so SSS reads milliseconds, e.g.
		      // ".123456Z" becomes ".123Z"; a fraction with fewer than three digits does not match
		      // and is parsed unchanged.
		      d = s.parse(datestring.replaceFirst("(\\.\\d{3})\\d*Z$", "$1Z"));
		    }
	    }
	    return d;
	  }			
}
