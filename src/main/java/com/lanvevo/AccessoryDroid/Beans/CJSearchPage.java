/*
 * Queries the Commission Junction product-search API for one page of results and turns the XML
 * reply into ProductDTO objects. The keywords are built from the SearchForDTO filter, category and
 * brand, and the request carries the country, currency, advertiser list and a whole-number price
 * window. Each <product> element is cut out by string search, read tag by tag, checked again
 * against the exact price range and kept. Each kept item is also posted through the Handler to the
 * adapter, so the list view grows while parsing goes on. CJSearch calls this for page 1 and asks
 * for page 2 when page 1 yields 50 or more kept products.
 */
package com.lanvevo.AccessoryDroid.Beans;

import android.os.Handler;
import android.util.Log;

import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.DTO.SearchForDTO;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.lanvevo.SuperShopper.StoreView;
import com.lanvevo.android.util.AppUtils;
import com.lanvevo.android.util.StringUtils;
import com.github.droidfu.http.BetterHttp;
import com.github.droidfu.http.BetterHttpRequest;
import com.github.droidfu.http.BetterHttpResponse;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.FactoryConfigurationError;

/**
 * Search a commission junction Page for an item
 * @Class:CJSearchPage
 */
public class CJSearchPage {

	public CJSearchPage() {
	}
	
	private final boolean _SearchLongText = false;

	private final StringUtils _su = new StringUtils();
	private final AppUtils _appUtils = new AppUtils();

	/**
	 * Search Commission Junction for SearchForDTO.  
	 * @param	searchForDTO - item to search for
	 * @param	searchStores - string of stores to search
	 * @param	ignoreCategory - ignore category
	 * @param	pPageNbr - page number to load
	 * @param	_productAdapter - adapter to update view with
	 * @param	handler - lets the faster adapter know that it has more items to display
	 */
	public ArrayList<ProductDTO> search(SearchForDTO searchForDTO,String searchStores, boolean ignoreCategory, int pPageNbr,StoreView.ProductAdapter _productAdapter, Handler handler)
	{
		// Returned unchanged on a zero-record reply, and after any exception with whatever
		// products were added before the failure.
		ArrayList<ProductDTO> al = new ArrayList<ProductDTO>();
		try
		{
			Log.i("CJSearchPage",searchForDTO.toString());
			
			AppUtils apputils = new AppUtils();
			String adList = apputils.getCJAdvertiserList(searchStores);
			
			String pSearchFor = searchForDTO.filter;
			// Category is appended only when not ignored, and trim removes the trailing space an
			// empty category leaves, so filter "phone case" with category "" gives "phone case"
			// before any brand is appended.
			if(!ignoreCategory)
			{
				pSearchFor += " " + searchForDTO.category;
			}			
			pSearchFor = pSearchFor.trim();

			if(searchForDTO.brand.length() > 0)
			{
				pSearchFor += " " + searchForDTO.brand;
			}
			
			// Reserved characters are escaped, then spaces are turned into '+'.
			pSearchFor = URLEncoder.encode(pSearchFor).replace('+', ' ');
			if (pSearchFor.indexOf(' ') > -1)
			{
				pSearchFor = pSearchFor.replaceAll(" ", "+");
			}

			HashMap h= new HashMap();
			h.put("User-Agent",ShopperSettings.userAgent);
			h.put("authorization","YOUR_CJ_API_KEY");

			Log.d("CJSearchPage","adList:" + adList);
			String URL = "https://product-search.api.cj.com/v2/product-search?";
			URL += "website-id=" + "YOUR_CJ_WEBSITE_ID";
			
			// An empty country code falls back to US.
			if(ShopperSettings.countryCode.equals(""))
			{
				URL+= "&serviceable-area=US";
			}else{
				URL+= "&serviceable-area=" + ShopperSettings.countryCode;
			}
			
			URL += "&advertiser-ids="+adList;
			URL += "&currency=" + ShopperSettings.currencyCode;
			URL += "&keywords="+pSearchFor;
			// The low bound is truncated and the high one rounded up to whole numbers (19.99 becomes
			// 20); each product is checked again below against the exact minPrice and maxPrice.
			URL += "&low-price="+new Double(searchForDTO.minPrice).intValue();
			URL += "&high-price="+new Double(Math.ceil(searchForDTO.maxPrice)).intValue();
			// Page 1 sends no page-number parameter.
			if(pPageNbr>1)
			{
				URL+= "&page-number="+pPageNbr;				
			}

			Log.i("CJSearchPage",pSearchFor + " URL:" + URL);
			BetterHttpRequest req = BetterHttp.get(h,URL,true);
			BetterHttpResponse response = req.send();
			String responseBody = response.getResponseBodyAsString();

			// A null body or records-returned="0" yields an empty list without parsing.
			if( (responseBody==null) || responseBody.indexOf("records-returned=\"0\"") > -1)
			{
				return al;
			}else{
	
				int startPos = 0;
				int endPos = 0;
				do{
					// Each pass searches from the previous closing tag, so products are read in
					// order, and the loop stops once no further <product> is found.
					startPos = responseBody.indexOf("<product>",endPos);
					if(startPos==-1){break;}
					
					endPos = responseBody.indexOf("</product>",startPos+3);
					// A product with no closing tag takes the rest of the body, so the next search
					// finds nothing and the loop ends.
					if(endPos==-1){
						endPos = responseBody.length();
					}
					String eval = responseBody.substring(startPos,endPos);
	
					final ProductDTO productDTO = new ProductDTO();
					productDTO.setLongText(_su.getTagValue(eval,"desc"));
					productDTO.setAdID(_su.getTagValue(eval,"advertiser-id"));
					productDTO.setSku(_su.getTagValue(eval,"sku"));
					productDTO.setUpc(_su.getTagValue(eval,"upc"));
					productDTO.setManSku(_su.getTagValue(eval,"manufacturer-sku"));
					
					productDTO.setText(_su.getTagValue(eval,"name"));
					productDTO.setPrice(_su.getTagValue(eval,"price"));
					productDTO.setSalePrice(_su.getTagValue(eval,"sale-price"));
					productDTO.setHref(_su.getTagValue(eval,"buy-url"));
					productDTO.setAdvertiserId(_su.getTagValue(eval,"advertiser-id"));
					productDTO.setAdvertiserName(_su.getTagValue(eval,"advertiser-name"));
					productDTO.setImageLargeHref(_su.getTagValue(eval,"image-url"));
					productDTO.setManufacturerName(_su.getTagValue(eval,"manufacturer-name"));
					productDTO.setRetailPrice(_su.getTagValue(eval,"retail-price"));
					 
					try{
						// The favicon comes from a lookup by advertiser ID; when that gives null,
						// a favicon service URL is built from the host of the product image. A
						// malformed or missing image URL throws here and is swallowed, so it never
						// stops the page.
						productDTO.setFavIcon(_appUtils.lookupFavIcon(productDTO.getAdID()));
						if(productDTO.getFavIcon()==null){
						    URI uri = new URI(productDTO.getImageLargeHref());
						    String hostName = "http://www.google.com/s2/favicons?domain=" + uri.getHost();
							productDTO.setFavIcon(hostName);
						}
					}catch(Exception ex2){
						//ignore
					}
					
					Log.d("CJSearch","Evaluating:" + productDTO.getText() + " " + productDTO.getDisplayPriceDbl());
					// Example: minPrice 10 and maxPrice 19.99 send high-price 20, so a 20.00
					// product can come back, but it fails the exact check and is dropped.
					boolean foundit = false;
					//foundit is set when the price lies outside the minimum and maximum price
					boolean inRange = productDTO.getDisplayPriceDbl() >= searchForDTO.minPrice;
					inRange = inRange & productDTO.getDisplayPriceDbl() <= searchForDTO.maxPrice;
					
					if(!inRange){Log.d("CJSearch","Missed price:" + productDTO.getDisplayPriceDbl() + " searchForDTO.minPrice:" + searchForDTO.minPrice + " searchForDTO.maxPrice:" + searchForDTO.maxPrice); foundit = true;}
					
					if(!foundit){
						// A display price of zero or less is dropped even when minPrice is 0.
						if(productDTO.getDisplayPriceDbl()>0)
						{
							al.add(productDTO);
							
							//Update the view with item found!
							if(handler != null && _productAdapter != null)
							{
								// The Runnable runs on the handler's thread, so the adapter
								// changes there rather than on this worker; productDTO is final so
								// the Runnable can capture it.
								handler.post(new Runnable() {
									public void run() {
										_productAdapter.add(productDTO);
										_productAdapter.notifyDataSetChanged();
										Log.d("Product Adapter","Adding Products to the adapter");
									}
								});
							}
						}						
					}else{
						Log.d("CJSearch","Missed Foundit:" + productDTO.getDisplayPriceDbl());
					}
				}while(startPos > -1);
			}//end if ref def not empty
		}catch (Exception e)
		{
			e.printStackTrace();
		}catch(FactoryConfigurationError e)
		{
			e.printStackTrace();
		}
		Log.i("CJSearch","Size:" + al.size());
		return al;
	}
}
