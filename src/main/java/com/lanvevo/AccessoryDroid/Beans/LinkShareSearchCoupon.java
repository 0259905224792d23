/*
 * Pages through the LinkShare coupon feed and appends the parsed coupons to the caller's list, at
 * most one per advertiser. run calls loadAL, which asks getPage for successive pages. getPage
 * builds the URL from the selected category and returns null on a failed request or an empty page,
 * which ends the loop. Each page is cut into <link> spans by plain string search, and tag values
 * are read with StringUtils.getTagValue. Paging also stops once 30 seconds have passed since
 * construction or the shared list holds more than 25 entries.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.FactoryConfigurationError;

/**
  * Reads coupons from the LinkShare coupon feed and adds the new ones to the shared list
  */
public class LinkShareSearchCoupon implements Runnable{
    /**
     * Caller-owned list: coupons are added to it directly while paging, and the advertiser check
     * and the size limit both read it.
     */
    private final ArrayList<LinkDTO> cjAL;
    private final PromotionSearchDTO promotionDTO;
    private final String category;
    private final boolean bIgnoreCategory;
    /**
     * Set in the constructor, so the 30-second limit counts from construction, not from run.
     */
    long startTime=0;
    private final StringUtils _su = new StringUtils();

    public LinkShareSearchCoupon(ArrayList<LinkDTO> cjAL, 
    								PromotionSearchDTO promotionDTO, 
	    							String category,
	    							boolean bIgnoreCategory) {
    	startTime = System.currentTimeMillis();
    	this.cjAL = cjAL;
    	this.promotionDTO = promotionDTO;
    	this.category = category;
    	this.bIgnoreCategory = bIgnoreCategory;
    }	
    
    private String getPage(int pageNbr) {
		final SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
    	String pSearchFor = promotionDTO.filter;
    	
	    String URL = "http://couponfeed.linksynergy.com/coupon?";  

        String cat = null;
        // A selected category's linkShareCat wins over the promotion's category; a null result
        // leaves the category parameter out of the URL.
        if(ShopperSettings.SelectedCategory!=null) {
        	cat = (String) ShopperSettings.SelectedCategory.get("linkShareCat");
        } else {
            cat = promotionDTO.category;
        }
        if(cat!=null) {
        	URL += "&category=" + cat;
        }

        // pageNbr counts from 0 while the feed's pagenumber counts from 1, so page 0 requests
        // pagenumber=1.
        URL += "&MaxResults=95&pagenumber=" + (pageNbr + 1);
        URL += "&token=YOUR_LINKSHARE_TOKEN";

    	Log.i("LinkShareSearchCoupon",pSearchFor + " URL:" + URL.replaceAll("token=[^&]*", "token=***"));

    	String responseBody = "";
	    try {
			BetterHttpRequest req = BetterHttp.get(URL, true);
		    BetterHttpResponse response = req.send();

			responseBody = response.getResponseBodyAsString();
		    // records-returned="0" marks an empty page; returning null tells loadAL to stop
		    // paging.
		    if( responseBody == null || responseBody.indexOf("records-returned=\"0\"")>-1 ) {
		    	responseBody = null;
		     }							    
	   	} catch (Exception e) {
	   		// A failed request ends the paging, as an empty page does.
	   		responseBody = null;
		}
		return responseBody;
    }

    private ArrayList<LinkDTO> loadAL() {    
    	ArrayList<LinkDTO> al = new ArrayList<LinkDTO>();
		try {	
			int startPos, endPos;
			String eval;
			int page = 0;
			String responseBody = getPage(page);
			while(responseBody!=null) {
				boolean doExit = false;
				startPos = 0;
				endPos = 0;
				// Scans for <link ... </link> spans, each search starting where the previous span
				// ended. A span with no closing tag runs to the end of the body and is the last
				// one read.
				while(startPos>-1 & !doExit) {
				 	startPos = responseBody.indexOf("<link", endPos);
				 	if(startPos == -1)
				 		break; 
				 	
					endPos = responseBody.indexOf("</link>",startPos);
					
					if(endPos == -1) {
						endPos = responseBody.length();
						doExit = true;
					}
					eval = responseBody.substring(startPos, endPos);

					LinkDTO linkDTO = new LinkDTO();
					
					linkDTO.setLink_destination(_su.getTagValue(eval, "offerdescription"));
					linkDTO.setImpressionPixel(_su.getTagValue(eval,"impressionpixel"));
					linkDTO.setLink(_su.getTagValue(eval,"clickurl"));
					linkDTO.setAdvertiser_id(_su.getTagValue(eval,"advertiserid"));
					linkDTO.setLink(_su.getTagValue(eval,"clickurl"));
					linkDTO.setPromotionStartDate(_su.getTagValue(eval,"offerstartdate"));
					linkDTO.setPromotionEndDate(_su.getTagValue(eval,"offerenddate"));
					
					Log.d("LinkShareSearchCoupon","linkDTO.toString():" +linkDTO.toString());
							
		            boolean addit = true;
		            if(addit) {
			            // Keeps one coupon per advertiser id, checked against everything already
			            // in the shared list, including coupons from earlier pages.
			            for (LinkDTO candidate : cjAL) {
			            	if (candidate.getAdvertiser_id().equals(linkDTO.getAdvertiser_id())) {
			            		addit = false;
			            		break;
			            	}
			            }
		            }
					// A non-empty filter must appear, ignoring case, in the click URL.
					if(promotionDTO.filter.length()>0 && linkDTO.getLink().toLowerCase().indexOf(promotionDTO.filter.toLowerCase())==-1)
						addit = false;
								
		            if(addit) {					
	            		cjAL.add(linkDTO);
		            }
				}
				// Both limits are checked only between pages, so a page in progress is finished
				// before stopping.
				if((System.currentTimeMillis()-startTime)>30000) { //exit if taking too long 
					break;
				}
				if(cjAL.size()>25)
					break;
				page++;
				responseBody = getPage(page);
			}
			Log.d("LinkShareSearchCoupon", "AppSettings.StoreAL:" + cjAL.size());
		} catch (Exception e) {
			e.printStackTrace();
		} catch (FactoryConfigurationError e) {				
			e.printStackTrace();
		}
	    return al;
	}
		
    /**
     * overriding run, will be called when the threads starts
     */
    public void run() 
    {    	
    	final AppUtils _appUtils = new AppUtils();
    	cjAL.addAll(loadAL());
    }
}
