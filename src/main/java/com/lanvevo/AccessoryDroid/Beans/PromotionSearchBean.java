/*
 * Gathers promotion links, either from a lookup of nearby deals or from CJ and LinkShare searches
 * run on a work queue, and returns them as one new list. The two result lists are fields kept for
 * the life of the bean. Each findProducts call copies them into its own list and clears them
 * before it returns. The store path waits on the queue as the product search does and adds CJ
 * links before LinkShare links, without removing duplicates.
 */
package com.lanvevo.AccessoryDroid.Beans;

import lanvevo.com.BaseCode.R;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.lanvevo.AccessoryDroid.DTO.LinkDTO;
import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.DTO.PromotionSearchDTO;
import com.lanvevo.android.util.WorkQueue;

import java.util.ArrayList;

public class PromotionSearchBean {

	protected RegistrationBean registrationBean;

	protected Resources _res = null;
	private final Context activity;

	private int searchResultQuality = 0;

	/**
	 * These lists are passed to the search tasks and to PromotionSearchLocally and read after
	 * those finish. They are emptied at the end of each findProducts call.
	 */
	private final ArrayList<LinkDTO> cjAL = new ArrayList<LinkDTO>();
	private final ArrayList<LinkDTO> linkShareAL = new ArrayList<LinkDTO>();

	private final WorkQueue wq = new WorkQueue(3);

	public PromotionSearchBean(Context applicationContext) {
		activity = applicationContext;
		_res = activity.getResources();

		registrationBean = new RegistrationBean(activity, _res);
	}
	
	/**
	 * The lookup runs on the calling thread through loadAll rather than on the work queue, so
	 * nothing has to wait here. It is centred on lat and lng with a radius of 50.
	 */
	public ArrayList<LinkDTO> findProducts(String searchStores[],
			PromotionSearchDTO searchForDTO, double lat, double lng) {

		ArrayList<LinkDTO> linkAL = new ArrayList<LinkDTO>();
		
		long radius = 50;
		PromotionSearchLocally searchLocally = new PromotionSearchLocally(cjAL, searchForDTO, "CJCategory-"
				+ searchForDTO.category.trim(), true, lat, lng, radius);
		
		searchLocally.loadAll();

		// Add all Results into Master List
		for (int j = 0; j < cjAL.size(); j++) {
			LinkDTO pDTO = cjAL.get(j);
			linkAL.add(pDTO);
			continue;
		}
		// Cleared after the copy, as the store search does, so results don't leak into the next call.
		cjAL.clear();
		return linkAL;
	}

	public ArrayList<LinkDTO> findProducts(String searchStores[],
			PromotionSearchDTO searchForDTO) {

		ArrayList<LinkDTO> linkAL = new ArrayList<LinkDTO>();

		for (int i = 0; i < searchStores.length; i++) {

			Log.i("StoreView", "Search:" + searchStores[i]);
			if (searchStores[i].startsWith("CJCategory")) {
				// Unlike the product search, there is no search-all flag here. The category built
				// from searchForDTO is used only when the category array resource is empty.
				if (_res.getStringArray(R.array.CategoryArray).length == 0) {
					wq.execute(new CJLinkSearch(cjAL, searchForDTO,
							"CJCategory-" + searchForDTO.category.trim(), true));
				} else {
					wq.execute(new CJLinkSearch(cjAL, searchForDTO,
							searchStores[i], false));
				}

			} else if (searchStores[i].startsWith("LinkShareCategory")) {

				wq.execute(new LinkShareSearchCoupon(linkShareAL, searchForDTO,
						searchStores[i], false));
			}
		}

		try {

			// Same wait as the product search, but polling every 50 ms. After an interrupt the
			// lists are read as they stand.
			Thread.sleep(500);

			while (wq.isBusy()) {
				Thread.sleep(50);
			}

		} catch (InterruptedException e) {

		}

		// The copy goes index by index inside a try, so if it throws, the error is printed and the
		// links copied so far stay in linkAL. The source list is cleared either way.
		try {

			// Add all Results into Master List
			for (int j = 0; j < cjAL.size(); j++) {
				LinkDTO pDTO = cjAL.get(j);
				linkAL.add(pDTO);
				continue;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		cjAL.clear();

		try {

			// Add all Results into Master List
			for (int j = 0; j < linkShareAL.size(); j++) {
				LinkDTO pDTO = linkShareAL.get(j);
				linkAL.add(pDTO);
				continue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		linkShareAL.clear();

		return linkAL;

	}

	/**
	 * Add Products from the evalAL list into the workAL list, skipping
	 * duplicates by UPC, text or manufacturer SKU.
	 */
	private void addProducts(ArrayList<ProductDTO> workAL,
			ArrayList<ProductDTO> evalAL) {
		
		boolean addit;
		for (ProductDTO pDTO : evalAL) {

			addit = true;

			for (ProductDTO pDTOeval : workAL) {
				try {

					if (pDTOeval.getUpc() != null
							&& pDTOeval.getUpc().length() > 0
							& pDTOeval.getUpc().equals(pDTO.getUpc())) {
						// duplicate UPC dont put in list
						
						Log.d("ProductSearchBean", "duplicate LS pDTO getUpc");
						
						addit = false;

					} else if (pDTOeval.getText() != null
							&& pDTOeval.getText().length() > 0
							& pDTOeval.getText().equals(pDTO.getText())) {
						// duplicate Text dont put in list
						Log.d("ProductSearchBean", "duplicate LS pDTO getText");
						addit = false;
					} else if (pDTOeval.getManSku() != null
							&& (pDTOeval.getManSku().length() > 0 & pDTOeval
									.getManSku().equals(pDTO.getManSku()))) {

						Log.d("ProductSearchBean",
								"duplicate LS pDTO getManSku");

						addit = false;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (addit == false)
					break;
			}// end for loop
			if (addit) {
				workAL.add(pDTO);
			}
		}// end for loop

	}

	/**
	 * Nothing in this class changes the value except the setter, so it stays 0 unless a caller
	 * sets it.
	 */
	public int getSearchResultQuality() {
		return searchResultQuality;
	}

	public void setSearchResultQuality(int searchResultQuality) {
		this.searchResultQuality = searchResultQuality;
	}

}
