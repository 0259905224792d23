/*
 * Runs one Amazon product search, normally on a worker thread through run. It builds the query
 * from the selected category and the search words, fetches the XML reply, and cuts it into Item
 * blocks by plain text search. Each block becomes a ProductDTO. Items priced within the range go
 * into the shared list at once, and into the adapter through the handler on the UI thread.
 */
package com.lanvevo.AccessoryDroid.Beans;

import android.os.Handler;
import android.util.Log;

import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.DTO.SearchForDTO;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.lanvevo.SuperShopper.StoreView;
import com.lanvevo.android.util.StringUtils;
import com.github.droidfu.http.BetterHttp;
import com.github.droidfu.http.BetterHttpRequest;
import com.github.droidfu.http.BetterHttpResponse;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Searches Amazon's product search for the words in the chosen category's search index and adds
 * the items found, within the price range, to the shared product list and the adapter.
 */
public class AmazonSearch implements Runnable {
	private final ArrayList<ProductDTO> _productAL;
	private final SearchForDTO searchForDTO;
	private final String searchStores;
	private final StoreView.ProductAdapter _productAdapter;
	private final Handler handler;
	private final StringUtils _su = new StringUtils();

	public AmazonSearch(ArrayList<ProductDTO> pProductAL, SearchForDTO pSearchForDTO, String pSearchStores,
			StoreView.ProductAdapter pProductAdapter, Handler pHandler) {
		_productAL = pProductAL;
		searchForDTO = pSearchForDTO;
		searchStores = pSearchStores;
		_productAdapter = pProductAdapter;
		handler = pHandler;
	}

	public void run() {
		search();
	}

	public void search() {
		try {
			// The selected category's Amazon search index (CategoryBean), else every index.
			String searchIndex = "All";
			if (ShopperSettings.SelectedCategory != null && ShopperSettings.SelectedCategory.get("AmazonCat") != null
					&& ((String) ShopperSettings.SelectedCategory.get("AmazonCat")).length() > 0) {
				searchIndex = (String) ShopperSettings.SelectedCategory.get("AmazonCat");
			}
			// Filter then brand, trimmed so an empty brand leaves no trailing space: filter phone
			// with an empty brand gives phone.
			String keywords = (searchForDTO.filter + " " + searchForDTO.brand).trim();
			String URL = "http://webservices.amazon.com/onca/xml?Service=AWSECommerceService&Operation=ItemSearch";
			URL += "&AWSAccessKeyId=YOUR_AMAZON_KEY&AssociateTag=YOUR_AMAZON_TAG&ResponseGroup=Medium";
			URL += "&SearchIndex=" + URLEncoder.encode(searchIndex);
			URL += "&Keywords=" + URLEncoder.encode(keywords);
			Log.i("AmazonSearch", searchStores + " URL:" + URL);

			BetterHttpRequest req = BetterHttp.get(URL, true);
			BetterHttpResponse response = req.send();
			String responseBody = response.getResponseBodyAsString();
			// With no body, the search ends with nothing added.
			if (responseBody == null) {
				return;
			}
			int startPos = 0;
			int endPos = 0;
			while (true) {
				// Each search starts at the end of the previous Item, so blocks are read in order
				// and none is read twice.
				startPos = responseBody.indexOf("<Item>", endPos);
				if (startPos == -1) {
					break;
				}
				endPos = responseBody.indexOf("</Item>", startPos);
				if (endPos == -1) {
					// An unclosed Item runs to the end of the reply.
					endPos = responseBody.length();
				}
				String eval = responseBody.substring(startPos, endPos);

				final ProductDTO productDTO = new ProductDTO();
				productDTO.setSku(_su.getTagValue(eval, "ASIN"));
				productDTO.setHref(_su.getTagValue(eval, "DetailPageURL"));
				productDTO.setText(_su.getTagValue(eval, "Title"));
				productDTO.setManufacturerName(_su.getTagValue(eval, "Brand"));
				productDTO.setUpc(_su.getTagValue(eval, "UPC"));
				productDTO.setLongText(_su.getTagValue(eval, "Content"));
				// The URL is looked up inside the LargeImage block so that URL tags of other image
				// sizes are not picked.
				productDTO.setImageLargeHref(_su.getTagValue(_su.getTagValue(eval, "LargeImage"), "URL"));
				productDTO.setAdvertiserName("Amazon");
				// The price setters need a non-empty text.
				String listPrice = _su.getTagValue(_su.getTagValue(eval, "ListPrice"), "FormattedPrice");
				if (listPrice.length() > 0) {
					productDTO.setRetailPrice(listPrice);
				}
				String lowestPrice = _su.getTagValue(_su.getTagValue(eval, "LowestNewPrice"), "FormattedPrice");
				if (lowestPrice.length() > 0) {
					productDTO.setPrice(lowestPrice);
				}
				try {
					// The favicon comes from the detail page's host; an href that URI cannot parse
					// leaves no favicon.
					productDTO.setFavIcon("http://www.google.com/s2/favicons?domain=" + new URI(productDTO.getHref()).getHost());
				} catch (Exception e) {
					// no favicon
				}

				double price = productDTO.getDisplayPriceDbl();
				// Items without a price above 0 are dropped, as are those outside minPrice to
				// maxPrice inclusive.
				if (price > 0 && price >= searchForDTO.minPrice && price <= searchForDTO.maxPrice) {
					_productAL.add(productDTO);
					if (handler != null && _productAdapter != null) {
						// The adapter is changed only on the handler's thread, while the product
						// list is added to here on the search thread.
						handler.post(new Runnable() {
							public void run() {
								_productAdapter.add(productDTO);
								_productAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			}
		} catch (Exception e) {
			// Any failure ends the search; products added before it stay in the list and adapter.
			e.printStackTrace();
		}
	}
}
