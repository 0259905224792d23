/*
 * Collects CJ promotion links for one search into the caller's list. loadAL asks getPage for pages
 * from 1 upward, cuts each reply into link blocks by text search, and adds one LinkDTO per block.
 * The time limit counts from construction, so any delay before run uses part of it.
 */
package com.lanvevo.AccessoryDroid.Beans;

import android.util.Log;

import com.lanvevo.AccessoryDroid.DTO.LinkDTO;
import com.lanvevo.AccessoryDroid.DTO.PromotionSearchDTO;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.lanvevo.android.util.AppUtils;
import com.lanvevo.android.util.StringUtils;
import com.github.droidfu.http.BetterHttp;
import com.github.droidfu.http.BetterHttpRequest;
import com.github.droidfu.http.BetterHttpResponse;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pages CJ's link search for the promotions of the category's advertisers that match the filter
 * words, and adds each link to cjAL. Paging stops on a page without links, after 30 s, or once cjAL
 * holds more than 25 entries.
 */
public class CJLinkSearch implements Runnable {
	private final ArrayList<LinkDTO> cjAL;
	private final PromotionSearchDTO promotionDTO;
	private final String category;
	private final boolean bIgnoreCategory;
	private final long startTime;
	private final StringUtils _su = new StringUtils();

	public CJLinkSearch(ArrayList<LinkDTO> cjAL, PromotionSearchDTO promotionDTO, String category,
			boolean bIgnoreCategory) {
		startTime = System.currentTimeMillis();
		this.cjAL = cjAL;
		this.promotionDTO = promotionDTO;
		this.category = category;
		this.bIgnoreCategory = bIgnoreCategory;
	}

	/**
	 * Returns null on a failure or a page with zero records.
	 */
	private String getPage(int pageNbr) {
		// Keywords are the filter, plus the promotion's category unless bIgnoreCategory is set;
		// trimming means a missing part leaves no stray space.
		String pSearchFor = promotionDTO.filter;
		if (!bIgnoreCategory) {
			pSearchFor += " " + promotionDTO.category;
		}
		pSearchFor = pSearchFor.trim();

		HashMap<String, String> h = new HashMap<String, String>();
		h.put("User-Agent", ShopperSettings.userAgent);
		h.put("authorization", "YOUR_CJ_API_KEY");

		String URL = "https://link-search.api.cj.com/v2/link-search?website-id=YOUR_CJ_WEBSITE_ID";
		// Advertisers are chosen by this object's category field.
		URL += "&advertiser-ids=" + new AppUtils().getCJAdvertiserList(category);
		URL += "&keywords=" + URLEncoder.encode(pSearchFor);
		URL += "&records-per-page=25&page-number=" + pageNbr;
		Log.i("CJLinkSearch", "URL:" + URL);

		String responseBody = null;
		try {
			BetterHttpRequest req = BetterHttp.get(h, URL, true);
			BetterHttpResponse response = req.send();
			responseBody = response.getResponseBodyAsString();
			// A reply reporting zero records is treated like a failure, which ends paging.
			if (responseBody != null && responseBody.indexOf("records-returned=\"0\"") > -1) {
				responseBody = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseBody;
	}

	private void loadAL() {
		int page = 1;
		String responseBody = getPage(page);
		while (responseBody != null) {
			int startPos = 0;
			// endPos starts at 0 on each page and stays 0 until a link is read, which tells an
			// empty page apart from the end of a full one.
			int endPos = 0;
			while (true) {
				startPos = responseBody.indexOf("<link>", endPos);
				if (startPos == -1) {
					// A page without links is the last one.
					if (endPos == 0) {
						return;
					}
					break;
				}
				endPos = responseBody.indexOf("</link>", startPos);
				if (endPos == -1) {
					// An unclosed link runs to the end of the reply.
					endPos = responseBody.length();
				}
				String eval = responseBody.substring(startPos, endPos);

				LinkDTO linkDTO = new LinkDTO();
				linkDTO.setAdvertiser_id(_su.getTagValue(eval, "advertiser-id"));
				linkDTO.setLink(_su.getTagValue(eval, "clickUrl"));
				linkDTO.setLink_code_html(_su.getTagValue(eval, "link-code-html"));
				linkDTO.setLink_destination(_su.getTagValue(eval, "destination"));
				linkDTO.setLink_id(_su.getTagValue(eval, "link-id"));
				linkDTO.setLink_type(_su.getTagValue(eval, "link-type"));
				linkDTO.setPromotionStartDate(_su.getTagValue(eval, "promotion-start-date"));
				linkDTO.setPromotionEndDate(_su.getTagValue(eval, "promotion-end-date"));
				linkDTO.setSeven_day_epc(_su.getTagValue(eval, "seven-day-epc"));
				linkDTO.setPromotionType(_su.getTagValue(eval, "promotion-type"));
				linkDTO.setRelationshipStatus(_su.getTagValue(eval, "relationship-status"));
				linkDTO.setClickCommission(_su.getTagValue(eval, "click-commission"));
				linkDTO.setImpressionPixel(_su.getTagValue(eval, "impression-pixel"));
				Log.d("CJLinkSearch", "linkDTO.toString():" + linkDTO.toString());
				cjAL.add(linkDTO);
			}
			// Limits are checked only after a whole page, so the list can pass 25. Starting empty,
			// a full first page gives 25, which is not above 25, so page 2 is fetched; a second
			// full page makes 50 and paging stops.
			if ((System.currentTimeMillis() - startTime) > 30000 || cjAL.size() > 25) {
				break;
			}
			page++;
			responseBody = getPage(page);
		}
	}

	/**
	 * Runs the whole paging loop on the calling thread.
	 */
	public void run() {
		loadAL();
	}
}
