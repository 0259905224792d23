/*
 * Keeps a price watch list in the static ShopperSettings.watchProductAL and persists it through
 * FileUtils under the key "watchList". addItem and removeItem match entries by unique ID and save
 * after a change. They expect the static list to be set, as loadWatchList does. searchItems
 * reloads the list and passes each watch not checked for 12 hours to doCheck. doCheck searches by
 * sku and gtin, lowers the recorded price and posts a notification when isMatch returns a message.
 */
package com.lanvevo.AccessoryDroid.Beans;

import lanvevo.com.BaseCode.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanvevo.AccessoryDroid.Activity.WatchListActivity;
import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.DTO.SearchForDTO;
import com.lanvevo.AccessoryDroid.DTO.WatchProductDTO;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.lanvevo.android.util.CustomExceptionHandler;
import com.lanvevo.android.util.FileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class WatchListBean
{
    /**
     * 1000*60*60*12 is 43,200,000 ms, which still fits in an int before it is widened to long.
     */
    private final long refreshCheckTime = 1000*60*60*12; //12 hours
    /**
     * A string resource id serves as the notification id, so each alert replaces the previous one
     * instead of stacking.
     */
    private final int NOTIFICATION = R.string.local_service_started;
    private final FileUtils _FileUtils;
    private final NotificationManager mNM;
    private final Context applicationContext;
    
	public WatchListBean(Context context)
    {
		this.applicationContext = context;
    	_FileUtils = new FileUtils(context);    	
		mNM = (NotificationManager)applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns true for any non-null watch, even a duplicate that is skipped, and false only for
     * null. Stamping lastTime on add makes the first check wait a full interval.
     */
    public boolean addItem(WatchProductDTO watchProductDTO)
    {
    	Log.i("WatchListBean", "addItem");
    	
    	if(watchProductDTO != null)
    	{    	

    		boolean foundIt = false;
    		for (WatchProductDTO w : ShopperSettings.watchProductAL)
        	{
        		if (watchProductDTO.getUniqueID().equals(w.getUniqueID()))
            		{foundIt=true;break;}
        	}
    		
    		if (!foundIt)
	    	{
	    		Log.i("WatchListBean", "addItem add");
	    		watchProductDTO.setLastTime(new Date());
	        	ShopperSettings.watchProductAL.add(watchProductDTO);
	        	saveWatchList();
	    	}
    		else{
        		Log.i("WatchListBean", "addItem skip");
    			
    		}
    	}
    	else{
    		return false;
    	}
    	
    	return true;
    }
    
    public void doCheck(WatchProductDTO w)
    {
    	// The time is stamped before searching, so the next searchItems run waits a full interval
    	// even if this search throws.
    	w.setLastTime(new Date());
    	
		try{
			Log.i("WatchListBean", "Checking " + w.toString());
	        
        	ProductSearchBean p = new ProductSearchBean(this.applicationContext);
    		String[] searchStores = {"CJCategory", "GoogleSearch"};
        	
        	SearchForDTO searchForDTO = new SearchForDTO();
        	searchForDTO.sku=w.getProductSku();
        	searchForDTO.gtin=w.getGtin();

			searchForDTO.category = "All";
			searchForDTO.filter = "";
			
			ArrayList<ProductDTO> eval = p.findProducts(searchStores, searchForDTO, true, null, null);
        	for( ProductDTO p2 : eval)
			{
				//update price
				try
				{
	            	// The last price only moves down. From 25.00, a result of 22.50 sets 22.50,
	            	// and a later 24.00 leaves it unchanged.
	            	if (p2.getDisplayPriceDbl() < w.getLastPrice())
	            	{
	            		w.setLastPrice(p2.getDisplayPriceDbl());
	            	}
	            	
	            	String msg = isMatch(w, p2);
	            	
	            	if (w.isCbNotify() && (msg != null && w.isCbNotify()))
	            	{
	            		this.showNotification(msg + " " + w.getProductTitle());
	            		// Clearing cbNotify after the first alert suppresses later alerts for this
	            		// watch, both in this loop and in later checks. The matching product is
	            		// kept and the list saved.
	            		w.setCbNotify(false);
	            		w.setModelProductDTO(p2);
	            		saveWatchList();
	            	}
					
					Log.d("WatchListBean", "p2.toString():" + p2.toString());
				}
				catch (Exception e) 
				{
					// A failure on one product is reported and the loop goes on with the next.
					new CustomExceptionHandler().emailException(e);
				}
			} 
		}
		catch (Exception e) 
		{
			new CustomExceptionHandler().emailException(e);
		}
        
    }
    
    /**
     * The date branch is tested first. Otherwise a match low price of 20.00 against a display
     * price of 19.99 gives a message.
     */
    private String isMatch(WatchProductDTO w1, ProductDTO evalProd)
    {
    	String status = null;
    	// The purchase-by date counts only when cbUseDate is on. The equality test compares to the
    	// millisecond. Returns null when nothing matches.
    	if (w1.isCbUseDate() && (w1.getPurchaseByDate().equals(new Date()) || w1.getPurchaseByDate().after(new Date())))
    	{
    		 status =  "Deadline met"; 
    	}
    	else if (w1.isCbLowPriceFilter() && w1.getMatchLowPrice() >= evalProd.getDisplayPriceDbl())
    	{
    		 status =  "Purchase by Date Alert";     		 
    	}
    	
    	return status;
    }
    
    public void loadWatchList()
	{
    	Log.d("WatchListBean", "loadWatchList");
	    // The loaded object is cast without a check, and a null result is replaced by an empty
	    // list.
	    ShopperSettings.watchProductAL = (ArrayList<WatchProductDTO>)_FileUtils.loadObject("watchList");
	    if (ShopperSettings.watchProductAL == null) 
	    {
	    	ShopperSettings.watchProductAL = new ArrayList<WatchProductDTO>();
	    }
	    
	    //Remove Nulls
	    Iterator<WatchProductDTO> iter = ShopperSettings.watchProductAL.iterator();
	    while (iter.hasNext())
		{
			if (iter.next() == null)
			{
				// The iterator's own remove deletes entries while iterating without a
				// ConcurrentModificationException.
				iter.remove();
				Log.w("WatchListBean", "Remove null watch");
			}
		}
	}
    
    public void notifyUser()
    {
    	// Only logs. It posts no notification.
    	Log.i("WatchListBean", "notifyUser");
    	
    }
    
    public void removeItem(WatchProductDTO watchProductDTO)
    {
    	Log.i("WatchListBean", "removeItem");
    	boolean foundIt = false;
    	for (WatchProductDTO w : ShopperSettings.watchProductAL)
    	{
    		if (watchProductDTO.getUniqueID().equals(w.getUniqueID()))
        	{
    			ShopperSettings.watchProductAL.remove(w);
    			foundIt=true;
    			// Breaking right after the removal ends the for-each before it advances over the
    			// changed list. Only the first matching ID is removed.
    			break;
        	}
    	}
    	
    	if (foundIt)
    	{
    		saveWatchList();
    	}
    	else{
    		// An unknown ID changes nothing and nothing is saved.
    		System.out.println("removeItem watchProductDTO.getUniqueID() not found " + watchProductDTO.getUniqueID());
    	}
    	
    	
    }
    
    public void saveWatchList()
	{
    	Log.i("WatchListBean", "Save");
		_FileUtils.saveObject("watchList", ShopperSettings.watchProductAL);
	}
	
	public void searchItems()
    {
		Log.i("WatchListBean", "SearchItems");
		// Reloading first replaces the in-memory list with the saved one.
		loadWatchList();
		Log.i("WatchListBean", "SearchItems Size:" + ShopperSettings.watchProductAL.size());
    	for (WatchProductDTO w : ShopperSettings.watchProductAL)
    	{
    		if (w == null)
			{
				ShopperSettings.watchProductAL.remove(w);
				Log.w("WatchListBean", "Remove null watch");
			}
    		else 
    		{
    			long cTime = System.currentTimeMillis();
    			// A watch with no time gets the current time and so is skipped this round.
    			if (w.getLastTime() == null) w.setLastTime(new Date());	
    			
    			// A watch last checked 13 hours ago has 46,800,000 ms elapsed, which is over
    			// 43,200,000, so it is checked.
    			if ((cTime - w.getLastTime().getTime()) > refreshCheckTime)
    			{
    				doCheck(w);
    			}
    			else{
	    			Log.i("WatchListBean","Skipping " + w.toString());    				
    			}
    					
    		}
    	}//End For
    	
    	// Saving afterwards persists the updated times, prices and notify flags.
    	saveWatchList();
    }
	
	private void showNotification(String msg)
    {
    	Log.i("WatchListBean", "showNotification:" + msg);
    	// Title and content text come from the same resource. msg appears only as the ticker text.
    	CharSequence text = applicationContext.getText(R.string.local_service_started);
    	CharSequence title = applicationContext.getText(R.string.local_service_started);
    	int icon = R.drawable.ic_launcher_icon;
        // Set the icon, scrolling text and timestamp
        Notification notification = new Notification(icon, msg, System.currentTimeMillis());
        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getActivity(applicationContext, 0,
                new Intent(applicationContext, WatchListActivity.class), 0);
        // Set the info for the views that show in the notification panel.
        notification.setLatestEventInfo(applicationContext, title, text, contentIntent);
        // Send the notification.
        // We use a string id because it is a unique number.
        mNM.notify(NOTIFICATION, notification);
    }
}
