/*
 * Fetches one page of LinkShare product search results, cuts the XML body into <item> spans by
 * string search and maps their tag values onto ProductDTOs. search builds the keyword and category
 * from the store string, the selected category or the DTO, then requests the page. It filters each
 * item by repeated name, price range and a cap on buy.com items. Accepted items are returned and,
 * when both a Handler and an adapter are given, also posted to the adapter on the handler's
 * thread.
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
import java.util.Iterator;

import javax.xml.parsers.FactoryConfigurationError;

/**
  * Reads a single page of LinkShare product search results, parses the items
  * and returns the matching products.
  */
public class LinkShareSearchProductPage {
	private final boolean _SearchLongText = false;
	private final StringUtils _su = new StringUtils();
	
	public LinkShareSearchProductPage() {
	}

    /**
     * Counts buy.com items across every call on this object, including ones rejected for other
     * reasons; once it passes 10, every later item is rejected, whatever its merchant.
     */
    int buycomCount = 0;

	public ArrayList<ProductDTO> search(SearchForDTO searchForDTO, String searchStores, boolean bIgnoreCategory, 
			int pPageNbr, final StoreView.ProductAdapter _productAdapter, Handler handler) {
		ArrayList<ProductDTO> al = new ArrayList<ProductDTO>();

		try {	
			Log.i("LinkShareSearchProduct",searchForDTO.toString());

			final AppUtils _appUtils = new AppUtils();

			String pSearchFor = searchForDTO.filter.trim();

             String category = null;
		    // The category comes from the text after '?' in the store string, else the selected
		    // category's linkShareCat, else the DTO category. An empty filter falls back to that
		    // category as the keyword.
		    if(searchStores.indexOf("?")>-1) {
		    	category = searchStores.substring(searchStores.indexOf("?")+1);    			    	
		    } else if(ShopperSettings.SelectedCategory!=null) {
            	category = (String) ShopperSettings.SelectedCategory.get("linkShareCat");
            } else {
                 category = searchForDTO.category;
            }
		    if(pSearchFor.length()==0)
		    	pSearchFor = category;
		    
			// Unless told to ignore it, the DTO category is appended to the keyword even when the
			// cat parameter also carries a category.
			if (!bIgnoreCategory) {
				pSearchFor += " " + searchForDTO.category;
			}
		
			pSearchFor = pSearchFor.trim();
			if(searchForDTO.brand.length()>0) {
				pSearchFor = pSearchFor + " " + searchForDTO.brand;
			}
			pSearchFor = pSearchFor.replaceAll("\\|", " ");
			pSearchFor = pSearchFor.replaceAll("&", " ");

			category = category.replaceAll("\\|", " ");
			
			// without a category, search for the product's own category words instead
			if(category.length()==0) {
				String searchCategory = searchForDTO.category.replace('|', ' ');
				searchCategory = searchCategory.replace('/', ' ');
				pSearchFor = pSearchFor + " " + searchCategory;
			}
			
		    String URL = "http://productsearch.linksynergy.com/productsearch?";
		    
		    URL +=	"keyword=" + URLEncoder.encode(pSearchFor);
		    if(category.length()>0)
		    	URL +=	"&cat=" + URLEncoder.encode(category);
		    	
		    // pPageNbr is sent as given, so callers pass 1 for the first page.
		    URL += "&MaxResults=95&pagenumber=" + pPageNbr; 
	    	URL += "&token=YOUR_LINKSHARE_TOKEN";
	    	
	    	Log.i("LinkShareSearchProduct",pSearchFor + " URL:" + URL.replaceAll("token=[^&]*", "token=***"));
	    	
			BetterHttpRequest req = BetterHttp.get(URL, true);
		    BetterHttpResponse response = req.send();
			
			String responseBody = response.getResponseBodyAsString();

		    // A reply reporting zero matches returns the empty list without parsing.
		    if( responseBody == null || responseBody.indexOf("<TotalMatches>0</TotalMatches>")>-1 ) {
		    	return al;
		    }
			int startPos = 0;
			int endPos = 0;
			while(startPos>-1) {
			 	startPos = responseBody.indexOf("<item>",endPos);
			 	if(startPos == -1)
			 		break;
				// Searching from startPos+3 skips past the opening tag; a missing </item> makes
				// the span run to the end of the body.
				endPos = responseBody.indexOf("</item>",startPos+3);
				if(endPos == -1) {
					endPos = responseBody.length();
				}
				
				String eval = responseBody.substring(startPos, endPos);

				final ProductDTO productDTO = new ProductDTO();
				
	            // Short and long descriptions are joined with a space into the long text.
	            productDTO.setLongText(_su.getTagValue(eval,"short") + " " + _su.getTagValue(eval, "long"));
				productDTO.setAdID(_su.getTagValue(eval,"mid"));
	            productDTO.setSku(_su.getTagValue(eval,"sku"));
	            productDTO.setUpc(_su.getTagValue(eval,"upccode"));
	            productDTO.setText(_su.getTagValue(eval,"productname"));
	            // A price the setter rejects is ignored, and the item is still built.
	            try {
	            	productDTO.setPrice(_su.getTagValue(eval, "price"));
	            } catch(Exception e) {
	            	//it is ok to fail
	            }
    		    productDTO.setHref(_su.getTagValue(eval,"linkurl"));
				productDTO.setAdvertiserName(_su.getTagValue(eval,"merchantname"));
    	    
				productDTO.setImageLargeHref(_su.getTagValue(eval,"imageurl"));
			    try {
				   // The favicon host is taken from the product link; a link URI cannot parse
				   // leaves it unset.
				   URI uri = new URI(productDTO.getHref());
				   productDTO.setFavIcon("http://www.google.com/s2/favicons?domain=" + uri.getHost());
			    } catch(Exception e) {
			    	// it's okay to ignore exceptions
			    }
    		
			    // Drops an item whose product name equals one already kept in this call; repeats
			    // across pages are not checked here.
			    boolean foundit = false;
			    Iterator<ProductDTO> iter = al.iterator();
			    while (iter.hasNext()) {
			      if (iter.next().getText().equals(productDTO.getText())) {
			        foundit = true;
			        break;
			      }
			    }

			    /* skip products outside the requested price range */
			    if(productDTO.getDisplayPriceDbl() < searchForDTO.minPrice | productDTO.getDisplayPriceDbl() > searchForDTO.maxPrice) {
			    	// Both bounds are inclusive, e.g. with a range of 10 to 50, a price of 50
			    	// passes and 50.01 is rejected.
			    	foundit = true;
			    }
			    if(productDTO.getAdvertiserName().equalsIgnoreCase("buy.com")) {
			    		buycomCount++;				    	
			    }
			    if(buycomCount>10) {
			    	foundit = true;				    	
			    }
			    // A display price of zero or less also keeps an item out of both the list and the
			    // adapter.
			    if (!foundit && productDTO.getDisplayPriceDbl()>0) {
       				al.add(productDTO);

					if(handler!=null && _productAdapter!=null) {
						// productDTO is final so the posted Runnable can capture it; the adapter
						// is changed only on the handler's thread.
						handler.post(new Runnable() {
							public void run() {
								_productAdapter.add(productDTO);
								_productAdapter.notifyDataSetChanged(); 
								Log.d("Product Adapter","Adding Products to the adapter"); 
							}
						});        	
        			}
			    }
			}
	   	} catch (Exception e) {
			// A failure still returns the items gathered before it.
			e.printStackTrace();
		} catch (FactoryConfigurationError e) {				
			e.printStackTrace();
		}
		Log.i("LinkShareSearchProduct","Size:" + al.size());

		return al;
	} 		
}
