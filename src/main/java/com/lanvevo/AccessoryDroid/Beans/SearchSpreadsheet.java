/*
 * Queries a product-search REST endpoint for one page of results and turns the XML reply into a
 * list of ProductDTO. search builds a keyword string from the filter, the optional category and
 * the brand. It adds advertisers, area, currency, price range and page to the query string, then
 * sends it with user-agent and authorization headers through HTTPExec. Each <product> element is
 * read tag by tag with StringUtils.getTagValue. A product is kept only if its name is new and its
 * display price is inside the requested range and above zero.
 */
package com.lanvevo.AccessoryDroid.Beans;

import android.util.Log;

import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.DTO.SearchForDTO;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.lanvevo.android.util.AppUtils;
import com.lanvevo.android.util.HTTPExec;
import com.lanvevo.android.util.StringUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.FactoryConfigurationError;

public class SearchSpreadsheet 
{
	  private final boolean _SearchLongText;
	  private final  StringUtils _su ;
	  
	public SearchSpreadsheet()
	{
		 _SearchLongText = false;
		 _su = new StringUtils();
	}

    /**
     * searchStores becomes the advertiser-id list through AppUtils.getCJAdvertiserList.
     * bIgnoreCategory true leaves the category out of the keywords. A page number of 1 or less
     * leaves the page parameter off.
     */
    public ArrayList<ProductDTO> search(SearchForDTO searchForDTO, String searchStores, boolean bIgnoreCategory, int pPageNbr)
    { 
        ArrayList<ProductDTO> al = new ArrayList<ProductDTO>();
        
        try
        {
            Log.i("CJSearchPage", searchForDTO.toString());
            AppUtils apputils = new AppUtils();
            String adList = apputils.getCJAdvertiserList(searchStores);

            String pSearchFor = searchForDTO.filter; 
            if(!bIgnoreCategory)
	        {
	        	 pSearchFor += " " + searchForDTO.category;
	        }
            
            // Trimming drops the leading space left when the filter is empty, so "" plus " Cases"
            // becomes "Cases" before the brand is added.
            pSearchFor = pSearchFor.trim();
            
            if(searchForDTO.brand.length() > 0)
            {
            	pSearchFor += " " + searchForDTO.brand;    
            }
            
            //Escape reserved characters, then prefix every keyword with an encoded '+' and join them with '+'
            pSearchFor = URLEncoder.encode(pSearchFor).replace('+', ' ');
            // Worked example: "red case" encodes to "red+case", turns back into "red case",
            // becomes "%2Bred %2Bcase" and is sent as "%2Bred+%2Bcase". A single word such as
            // "case" has no space and gets no prefix.
            if (pSearchFor.indexOf(' ') > -1)
            {
            	pSearchFor = "%2B" + pSearchFor;
            	pSearchFor = pSearchFor.replaceAll(" ", " %2B");
        		pSearchFor = pSearchFor.replaceAll(" ", "+");
            }

            HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("User-Agent", ShopperSettings.userAgent);
            headers.put("authorization",  "YOUR_CJ_API_TOKEN");

            Log.d("CJSearchPage", "adList:"+adList);

            String URL = "https://product-search.api.cj.com/v2/product-search?";
            URL += "website-id=YOUR_WEBSITE_ID";//publisher id
            
            // An empty country code falls back to the US area.
            if (ShopperSettings.countryCode.equals(""))
            {
            	URL += "&serviceable-area=US"; //search area
            }
            else
            {
            	URL += "&serviceable-area=" + ShopperSettings.countryCode; //search area            	
            }
            
            URL += "&advertiser-ids=" + adList; //advertisers to search
 
            URL += "&currency=" + ShopperSettings.currencyCode;
            
            URL += "&keywords=" + pSearchFor; //to source results on
            
            // The low bound is truncated and the high one rounded up, so 19.99 is sent as 20.
            URL += "&low-price=" + new Double(searchForDTO.minPrice).intValue(); //range of catalog prices
            URL += "&high-price=" + new Double(Math.ceil(searchForDTO.maxPrice)).intValue();

            if (pPageNbr > 1)
            {
            	URL += "&page-number=" + pPageNbr;
            }

            Log.i("CJSearchPage", pSearchFor +  " URL:" + URL);
             
            String response;
            HTTPExec q = new HTTPExec(headers);
            response = q.getRESTURL(URL);
            
            // A null reply from HTTPExec ends the search with the empty list.
            if (response == null)
            {
            	return al;
            }
            
            // A reply that reports zero records is returned empty without scanning for products.
            if (response.indexOf("records-returned=\"0\"") > -1) return al;
            
            int endPos = 0;
            int startPos = 0;
            
            // Each pass looks for the next <product> after the previous end. eval runs from the
            // opening tag up to, but not including, </product>, or to the end of the reply when
            // the closing tag is missing. The loop stops when no opening tag is left.
            while (startPos > -1)
            {
                startPos = response.indexOf("<product>", endPos);
                if (startPos == -1) break;
                endPos = response.indexOf("</product>", startPos+3);
                
                if (endPos == -1) endPos = response.length();
                String eval = response.substring(startPos, endPos);
           
                ProductDTO p = new ProductDTO();
                p.setLongText(_su.getTagValue(eval, "desc"));                
                p.setAdID( _su.getTagValue(eval, "advertiser-id"));
                p.setSku(_su.getTagValue(eval, "sku"));
                p.setUpc(_su.getTagValue(eval, "upc"));
                
                p.setManSku(_su.getTagValue(eval, "manufacturer-sku"));
                
                p.setText(_su.getTagValue(eval, "name"));
             
                p.setPrice(_su.getTagValue(eval, "price"));
            	p.setSalePrice(_su.getTagValue(eval, "sale-price"));
            	p.setHref(_su.getTagValue(eval, "buy-url"));
            	
            	// The advertiser id fills both setAdID and setAdvertiserId.
            	p.setAdvertiserId(_su.getTagValue(eval, "advertiser-id"));
                p.setAdvertiserName(_su.getTagValue(eval, "advertiser-name"));
                
                p.setImageLargeHref(_su.getTagValue(eval, "image-url"));
            	
            	  p.setManufacturerName(_su.getTagValue(eval, "manufacturer-name"));
            	  
            	  p.setRetailPrice(_su.getTagValue(eval, "retail-price"));

                try
                {
	            	// A malformed or null href throws here, and the empty catch leaves the product
	            	// without a favicon instead of dropping it.
	            	URI uri = new URI(p.getHref());
                	p.setFavIcon("http://www.google.com/s2/favicons?domain=" + uri.getHost()); 
                }
                catch(Exception e){}

                	//Skip duplicates by name
                	boolean addIt = true;
	                // Names are compared only with products already accepted, so the first of
	                // several same-named products is the one kept.
	                for(ProductDTO p2 : al)
                    {
                        if (p2.getText().equals(p.getText())) 
                        {
                            addIt = false;
                            break;
                        }
                    }

                    //Price check
                    if (p.getDisplayPriceDbl() < searchForDTO.minPrice || p.getDisplayPriceDbl() > searchForDTO.maxPrice)
                    {
                    	// Both bounds are inclusive. With min 10 and max 20, a price of 20.00
                    	// stays and 20.01 is dropped.
                    	addIt = false;     
                    }

                    if (addIt)
                    {
	                    // A display price of zero or less is never added, even when the range
	                    // starts at 0, but its href is still logged.
	                    if (p.getDisplayPriceDbl() > 0.0)
	                    {
	                        al.add(p);
	                    }
	                    Log.d("CJSearch", p.getHref());
                    }
                }
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
        catch (FactoryConfigurationError ex)
        {
            // FactoryConfigurationError is an Error, not an Exception, so it needs its own catch.
            ex.printStackTrace();
        }

        // After a caught failure, the products collected before it are still returned.
        Log.i("CJSearch", "Size:" + al.size());
        return al;
    }

}
