/*
 * Runs one product search against several store back ends on a work queue and merges what they
 * return into one filtered list. findProducts gives each store entry with a known prefix its own
 * task, with a result list for that store plus the adapter and handler. It then blocks the calling
 * thread until the queue reports it is idle. The per-store lists are merged in a fixed order by
 * addProducts, which drops duplicates. The merged list is filtered by the search text when the
 * searchText resource flag is set, and a RegistrationBean limits how many Google searches may
 * start.
 */
package com.lanvevo.AccessoryDroid.Beans;

import lanvevo.com.BaseCode.R;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.DTO.SearchForDTO;
import com.lanvevo.SuperShopper.StoreView;
import com.lanvevo.android.util.WorkQueue;

import java.util.ArrayList;

public class ProductSearchBean {

	protected RegistrationBean registrationBean;

	protected Resources _res = null;
	private final Context activity;

	/**
	 * Raised by one for each findProducts call that ends with a non-empty CJ list; nothing here
	 * resets it except setSearchResultQuality.
	 */
	private int searchResultQuality = 0;

	private final WorkQueue wq = new WorkQueue(3);

	public ProductSearchBean(Context applicationContext) {
		activity = applicationContext;
		_res = activity.getResources();

		registrationBean = new RegistrationBean(activity, _res);
	}

	/**
	 * Store entries are matched by prefix, and an entry that matches none of the four prefixes is
	 * skipped. The filter and category of searchForDTO must be non-null, since both are trimmed.
	 * The adapter and handler are only passed on to the tasks. A new list is returned on each
	 * call.
	 */
	public ArrayList<ProductDTO> findProducts(String searchStores[],
			SearchForDTO searchForDTO, boolean cjSearchAll,
			StoreView.ProductAdapter _productAdapter, Handler handler) {

		Log.d("ProductSearchBean", searchForDTO.toString());

		ArrayList<ProductDTO> amazonAL = new ArrayList<ProductDTO>();
		ArrayList<ProductDTO> cjAL = new ArrayList<ProductDTO>();
		ArrayList<ProductDTO> googleAL = new ArrayList<ProductDTO>();
		ArrayList<ProductDTO> linkShareAL = new ArrayList<ProductDTO>();
		ArrayList<ProductDTO> workAL = new ArrayList<ProductDTO>();
		ArrayList<ProductDTO> retAL = new ArrayList<ProductDTO>();

		for (int i = 0; i < searchStores.length; i++) {

			Log.i("ProductSearchBean", "Search:" + searchStores[i]);
			if (searchStores[i].startsWith("CJCategory")) {
				// When the category array resource is empty or cjSearchAll is set, the CJ task
				// searches a category built from searchForDTO with the flag true. Otherwise it
				// searches the store entry itself with the flag false.
				if (_res.getStringArray(R.array.CategoryArray).length == 0 
						| cjSearchAll) {
					wq.execute(new CJSearch(cjAL, searchForDTO, "CJCategory-"
							+ searchForDTO.category.trim(), true,_productAdapter,handler));
				} else {
					wq.execute(new CJSearch(cjAL, searchForDTO,
							searchStores[i], false,_productAdapter,handler));
				}

			} else if (searchStores[i].startsWith("LinkShareCategory")) {
				
					wq.execute(new LinkShareSearchProduct(linkShareAL,
							searchForDTO, searchStores[i],true,_productAdapter,handler));

			} else if (searchStores[i].startsWith("AmazonSearch")) {
				wq.execute(new AmazonSearch(amazonAL, searchForDTO,
						searchStores[i],_productAdapter,handler));
			}
			else if (searchStores[i].startsWith("GoogleSearch")) {
				// A use is counted before the task is queued, so a Google search that later fails
				// still counts toward the daily limit.
				if (registrationBean.canSearch()) {
					registrationBean.incUsage();
					wq.execute(new GoogleAPISearch(googleAL, searchForDTO,
							searchStores[i],_productAdapter,handler));
				}
			}
		}

		try {

			// The wait is a fixed 500 ms, then a poll every 20 ms until the queue is idle. An
			// interrupt ends the wait at once, and merging goes ahead with whatever the lists hold
			// by then.
			Thread.sleep(500);

			while (wq.isBusy()) {
				Thread.sleep(20);
			}

		} catch (InterruptedException e) {

		}

		if (cjAL.size() > 0) {
			searchResultQuality++;
		}

		// The merge order decides which copy of a duplicate survives. An item already in workAL
		// wins, so CJ items beat LinkShare, then Amazon, then Google.
		addProducts(workAL, cjAL);

		addProducts(workAL, linkShareAL);
		
		addProducts(workAL,amazonAL);
		
		addProducts(workAL,googleAL);
		
		String filter = searchForDTO.filter.trim().toLowerCase();

		String category = searchForDTO.category.trim().toLowerCase();

		String eval;

		// The first pass keeps items whose text plus long text contains both the filter and the
		// category, ignoring case. An empty filter or category matches every item, because indexOf
		// of an empty string is 0.
		if (_res.getBoolean(R.bool.searchText)) {
			for (ProductDTO productDTO : workAL) {

				eval = productDTO.getText() + " " + productDTO.getLongText();

				eval = eval.toLowerCase();
				
				if (eval.indexOf(filter) > -1 && eval.indexOf(category) > -1) {
					retAL.add(productDTO);
				} else {
					Log.d("ProductSearchBean", "Ignore1:" + eval);
				}
			}

			// only if result less then 10 retry less specific with filter only
			if (retAL.size() < 10) {
				// The retry throws away the first pass and rebuilds from workAL with the filter
				// alone. For example, 4 items that match both terms and 12 that match only the
				// filter give those 12.
				retAL.clear();

				for (ProductDTO productDTO : workAL) {
					eval = productDTO.getText() + " " + productDTO.getLongText();

					eval = eval.toLowerCase();

					if (eval.indexOf(filter) > -1) {
						retAL.add(productDTO);
					} else {
						Log.d("ProductSearchBean", "Ignore2:" + eval);
					}
				}
			}
		} else {
			// With the flag off, every merged item is returned after duplicates are removed, with
			// no filtering.
			retAL.addAll(workAL);
		}

		workAL.clear();

		Log.d("ProductSearchBean", "workAL.size():" + retAL.size() + " was "
				+ workAL.size());

		return retAL;

	}

	/**
	 * Add Products from the evalAL list into the workAL list, skipping
	 * duplicates by UPC, text and long text, large image or manufacturer SKU,
	 * then clear evalAL.
	 */
	private void addProducts(ArrayList<ProductDTO> workAL,
			ArrayList<ProductDTO> evalAL) {

		boolean addit;
		for (ProductDTO pDTO : evalAL) {

			addit = true;

			// Each candidate is checked against every item already kept, including items added
			// earlier from the same source list. The length guards stop short keys from matching:
			// a UPC or manufacturer SKU must be longer than 5 characters, and text or an image
			// link longer than 20.
			for (ProductDTO pDTOeval : workAL) {
				try {

					if (addit && pDTOeval.getUpc() != null
							&& pDTOeval.getUpc().length() > 5
							& pDTOeval.getUpc().equals(pDTO.getUpc())) {
						// duplicate UPC dont put in list
						addit = false;
						
						Log.d("ProductSearchBean", "duplicate LS pDTO getUpc" + pDTO.getUpc() );

					} else if (addit && pDTOeval.getText() != null
							&& pDTOeval.getText().length() > 20
							& pDTOeval.getText().equals(pDTO.getText())
							& pDTOeval.getLongText().equals(
									pDTO.getLongText())) {
						// duplicate Text dont put in list
						Log.d("ProductSearchBean",
								"duplicate LS pDTO getText "
										+ pDTOeval.getText());

						addit = false;
					} else if (addit
							&& pDTOeval.getImageLargeHref() != null
							&& pDTOeval.getImageLargeHref().length() > 20
							& pDTOeval.getImageLargeHref().equals(
									pDTO.getImageLargeHref())) {
						// duplicate same image
						Log.d("ProductSearchBean",
								"duplicate LS pDTO getImageLargeHref "
										+ pDTOeval.getText());
						addit = false;

					} else if ((addit && pDTOeval.getManSku() != null
							&& (pDTOeval.getManSku().length() > 5 & pDTOeval
									.getManSku().equals(pDTO.getManSku())))) {

						Log.d("ProductSearchBean",
								"duplicate LS pDTO getManSku");

						addit = false;
					}

				} catch (Exception e) {
					// If a comparison throws, for example on a null long text, the error is
					// printed, addit keeps its value and the scan moves on to the next kept item.
					e.printStackTrace();
				}
				// The scan stops at the first match.
				if (addit == false)
					break;
			}// end for loop
			if (addit) {
				workAL.add(pDTO);
			}
		}// end for loop

		// This empties the caller's per-store list, so after the merge the list holds nothing.
		evalAL.clear();

	}

	public int getSearchResultQuality() {
		return searchResultQuality;
	}

	public void setSearchResultQuality(int searchResultQuality) {
		this.searchResultQuality = searchResultQuality;
	}

}
