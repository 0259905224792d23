/*
 * Static helpers for the app's Android screens: currency and device labels from the platform,
 * advertiser lists and icon URLs for stores, share codes and string settings in one preferences
 * file, toasts, and image views and resized bitmaps. Every preference helper opens the same file
 * named by PREFS_NAME, so a key written by one helper is read by the others. getCJAdvertiserList
 * reads the shared store list in ShopperSettings.appSettingDTO, which has to be loaded before it
 * is called. The class keeps no instance state, so its instance methods give the same result on
 * any instance.
 */
package com.lanvevo.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvevo.AccessoryDroid.DTO.StoreDTO;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class AppUtils implements Serializable {	
	/**
	 * Preferences file name shared by every settings helper below; renaming it leaves values saved
	 * under the old name unread.
	 */
	public static final String PREFS_NAME="MyPrefsFile";
	/**
	 * Address the Android emulator uses to reach the host machine's loopback interface.
	 */
	public static String EmulatorLocalhost = "10.0.2.2"; 
	/**
	 * Maps the sum of pAvg and addValue onto a 0 to 255 scale, where 1000 maps to 255: with pAvg
	 * 300 and addValue 200, 500/1000*255 = 127.5, which truncates to 127. Sums above 1000 are
	 * clamped to 255, and there is no lower clamp.
	 */
	public int calcIntensity(double pAvg,long addValue)	{
		double	alphaVal=(pAvg+addValue)/1000.0;
		alphaVal*=255;
		if (alphaVal>255)
			alphaVal=255;
		return (int)alphaVal;
	}
	/**
	 * Returns a currency code for the US, German and UK default locales; any other country falls
	 * through and its two-letter country code is returned unchanged, so a French locale gives "FR"
	 * and a locale with no country gives "".
	 */
	public static String getMoney() {
		String c;
		Locale l = Locale.getDefault();
		c = l.getCountry();		
		if(c.equals(Locale.US.getCountry()))
			c = "USD";
		else if(c.equals(Locale.GERMANY.getCountry()))
			c = "EUR";
		else if(c.equals(Locale.UK.getCountry()))
			c = "GBP";
		
		return c;
		}
	
	
    /**
     * Builds a comma-separated list of distinct advertiser IDs whose stores match the categories
     * after the first '-' in searchForCat, for example "CJCategory-phones|cases,auto". Each comma
     * token is a parent category with an optional "|child"; a parent-only token matches any child.
     * The bare prefix "CJCategory-" returns "joined" instead.
     */
    public String getCJAdvertiserList(String searchForCat) {
    	String retVal="";
    	
    	if (!searchForCat.equalsIgnoreCase("CJCategory-")) {
    		
    		// Used as a set so an advertiser matched by several stores or tokens appears once; key
    		// order on enumeration is not defined, so the result order can vary.
    		Hashtable hash = new Hashtable();
	    	// With no '-' in the input, indexOf gives -1 and the whole lowercased string is
	    	// searched.
	    	String searchFor = searchForCat.substring(searchForCat.indexOf('-') + 1).toLowerCase();	    	
	    	StoreDTO dto;
	    	for(int i = 0,len = ShopperSettings.appSettingDTO.StoreAL.size();i < len;i++){
	    		dto = ShopperSettings.appSettingDTO.StoreAL.get(i);
	    		// StringTokenizer skips empty tokens, so ",," or a trailing comma adds nothing; a
	    		// token that is only "|" has no parent, and nextToken below throws
	    		// NoSuchElementException.
	    		StringTokenizer stCats = new StringTokenizer(searchFor, ",");
	    		while(stCats.hasMoreTokens()){
	    			String loadCat = stCats.nextToken();
	    			StringTokenizer st = new StringTokenizer(loadCat, "|");
	    			String parent = st.nextToken();
	    			String child = null;
	    			if(st.hasMoreTokens()){
	    				child = st.nextToken();
	    			}
	    			// Category comparison ignores case, so lowercasing the search text above does
	    			// not stop mixed-case store categories from matching.
	    			if (dto.getParentCategory().equalsIgnoreCase(parent)) {
		    			if (child == null) {
					    	if (!hash.containsKey(dto.getAdvertiserID())) {
					    		hash.put(dto.getAdvertiserID(), dto.getAdvertiserID());
					    	}
				    	} else {
				    		if (dto.getChildCategory().equalsIgnoreCase(child)) {
						    	if (!hash.containsKey(dto.getAdvertiserID())) {
						    		hash.put(dto.getAdvertiserID(), dto.getAdvertiserID());
						    	}	
				    		}
				    	}
	    			}
	    		}
	    	}
	    	
	    	Enumeration e = hash.keys();
	    	while (e.hasMoreElements()) {
	    		retVal=retVal + e.nextElement() + ",";
	    	}
	    	// The trailing comma is dropped only when the string is longer than five characters,
	    	// so a single ID "123" comes back as "123,"; with no match the result is "".
	    	if (retVal.length()>5) {
	    		retVal=retVal.substring(0, retVal.length()-1);
	    	}
	    	return retVal;
    	} else {
    		return "joined";
    	}
    }
    /**
     * Returns the icon URL for an advertiser ID; any ID not listed returns null, so callers need a
     * fallback.
     */
    public String lookupFavIcon(String advertiserID) {
    	String favIconURL=null;
        if (advertiserID.equals("z3029436")) {
        	favIconURL="http://www.PhoneSale.com/favicon.ico";
        } else if (advertiserID.equals("2646383")) {
        	favIconURL="http://www.cellhut.com/cellhut.ico";
        } else if (advertiserID.equals("1629329")) {
        	favIconURL="http://www.wirelessemporium.com/favicon.ico";
        } else if (advertiserID.equals("531450")) {
        	favIconURL="http://lib.store.yahoo.net/lib/cellphoneshop/favicon.ico";
        } else if (advertiserID.equals("2702060")) {
        	favIconURL="http://www.skinit/favicon.ico";
        } else if (advertiserID.equals("2719852")) {
        	favIconURL="http://www.cellphoneaccents.com/images/favicon.ico";
        } else if (advertiserID.equals("2814144")) {
        	favIconURL="http://www.dinodirect.com/favicon.ico";
        } else if (advertiserID.equals("729207")) {
        	favIconURL="http://www.JustFlowers.com/images/btn/favicon.ico";
        } else if (advertiserID.equals("z1582782")) {
        	favIconURL="http://www.USAFlorist.com/favicon.ico";
        } else if (advertiserID.equals("857900")) {
        	favIconURL="http://www.800florals.com//favicon.ico";
        } else if (advertiserID.equals("z1987828")) {
        	favIconURL="http://www.organicbouquet.com/favicon.ico";
        } else if (advertiserID.equals("231679")) {
        	favIconURL="http://flowersfast.com/favicon.ico";
        } else if (advertiserID.equals("1907637")) {
        	favIconURL="http://www.4wheelparts.com/4wplogo4.ico";
        } else if (advertiserID.equals("2954289")) {
        	favIconURL="http://www.autoaccessoriesgarage.com/favicon.ico";
        } else if (advertiserID.equals("785275")) {
        	favIconURL="http://www.AutoPartsGIANT.com/favicon.ico";
        } else if (advertiserID.equals("2740601")) {
        	favIconURL="http://www.AutohausAZ.com/favicon.ico";
        } else if (advertiserID.equals("1463221")) {
        	favIconURL="http://www.tirerack.com/favicon.ico";
        } else if (advertiserID.equals("1376813")) {
        	favIconURL="http://cdn.autoanything.com/images/website/icons/favicon.ico";
        } else if (advertiserID.equals("2800540")) {
        	favIconURL="http://shop.advanceautoparts.com/favicon.ico";
        } else if (advertiserID.equals("2761828")) {
        	favIconURL="http://www.StreetSideAuto.com/favicon.ico";
        } else if (advertiserID.equals("534038")) {
        	favIconURL="http://www.autopartswarehouse.com/favicon.ico";
        } else if (advertiserID.equals("577911")) {
        	favIconURL="http://www.jcwhitney.com/favicon.ico";
        } else if (advertiserID.equals("849384")) {
        	favIconURL="http://www.AutoBarn.com/favicon.ico";
        }
        return favIconURL;
    }
    /**
     * Returns a display label for the device from Build values; the first matching branch wins.
     * Most branches compare MODEL, but some compare DEVICE or PRODUCT, and all comparisons ignore
     * case.
     */
    public static String getModelInfo() {
    	String retVal="";
        if (Build.MODEL.equalsIgnoreCase("ADR6300")) {
        	retVal=retVal+"HTC Incredible";
        } else if (Build.MODEL.equalsIgnoreCase("sdk")) {
        	retVal=retVal+"HTC Incredible";
        } else if (Build.DEVICE.equalsIgnoreCase("sholes")) {
        	retVal=retVal+"Motorola Sholes";
        } else if (Build.MODEL.equalsIgnoreCase("MB200")) {
        	retVal=retVal+"Motorola cliq";
        } else if (Build.MODEL.equalsIgnoreCase("MB300")) {
        	retVal=retVal+"Motorola Backflip";
        } else if (Build.PRODUCT.equalsIgnoreCase("htc_supersonic")) {
        	retVal=retVal+"EVO";
        } else if (Build.MODEL.equalsIgnoreCase("HTC Magic")) {
        	retVal=retVal+"HTC Magic";
        } else if (Build.MODEL.equalsIgnoreCase("X10i")) {
        	retVal=retVal+"X10";
        } else if (Build.MODEL.equalsIgnoreCase("X10 mini")) {
        	retVal=retVal+"X10";
        } else if (Build.MODEL.equalsIgnoreCase("SPH-M900")) {
        	retVal=retVal+"Moment";
        } else if (Build.MODEL.equalsIgnoreCase("HERO200")) {
        	retVal=retVal+"HTC Hero";
        } else if (Build.MODEL.equalsIgnoreCase("PC36100")) {
        	retVal=retVal+"Motorola MB300";
        } else if (Build.MODEL.equalsIgnoreCase("DROIDX")) {
        	retVal=retVal+"Motorola Droid";
        } else if (Build.MODEL.equalsIgnoreCase("M910")) {
        	retVal=retVal+"Samsung Moment";
        } else if (Build.MODEL.equalsIgnoreCase("SO-01B")) {
        	retVal=retVal+"Xperia";
        } else if (Build.MODEL.equalsIgnoreCase("GT-I9000")) {
        	retVal=retVal+"Galaxy S";
        } else if (Build.MODEL.equalsIgnoreCase("MB501")) {
        	retVal=retVal+"Motorola Cliq";
        } else if (Build.MODEL.equalsIgnoreCase("DROIDX")) {
        	retVal=retVal+"DROID X";
        } else if (Build.MODEL.equalsIgnoreCase("SGH-T959")) {
        	retVal=retVal+"Samsung Vibrant";
        } else if (Build.MODEL.equalsIgnoreCase("SGH-I897")) {
        	retVal=retVal+"Captivate";
        } else if (Build.MODEL.equalsIgnoreCase("DROID2")) {
        	retVal=retVal+"Droid II";
        } else if (Build.MODEL.equalsIgnoreCase("Eris")) {
        	retVal=retVal+"HTC Desire";
        } else if (Build.MODEL.equalsIgnoreCase("Motorola_i1")) {
        	retVal=retVal+"Iden";
        } else if (Build.MODEL.equalsIgnoreCase("Ally")) {
        	retVal=retVal+"LG Ally";
        } else if (Build.MODEL.equalsIgnoreCase("Devour")) {
        	retVal=retVal+"Motorola Devour";
        } else if (Build.MODEL.equalsIgnoreCase("XX")) {
        	retVal=retVal+"";
        } else if (Build.MODEL.equalsIgnoreCase("XX")) {
        	retVal=retVal+"";
        } else if (Build.MODEL.equalsIgnoreCase("XX")) {
        	retVal=retVal+"";
        } else if (Build.MODEL.equalsIgnoreCase("XX")) {
        	retVal=retVal+"";
        } else if (Build.MODEL.equalsIgnoreCase("XX")) {
        	retVal=retVal+"";
        } else if (Build.MODEL.equalsIgnoreCase("XX")) {
        	retVal=retVal+"";
        } else if (Build.MODEL.equalsIgnoreCase("XX")) {
        	retVal=retVal+"";
        } else {
        	// Unknown devices get MODEL and DEVICE joined with no separator, for example MODEL
        	// "ABC1" and DEVICE "abc" give "ABC1abc".
        	if (!Build.MODEL.equalsIgnoreCase("")) {
        		retVal=retVal+Build.MODEL;
        	}
        	if (!Build.DEVICE.equalsIgnoreCase("sholes")) {
        		retVal=retVal+Build.DEVICE;
        	}
        }
        return retVal;
    }
    /**
     * Mode 0 is Context.MODE_PRIVATE; commit writes synchronously before returning.
     */
    public static void SaveFriendShareCode(Activity activity,String code) {
		SharedPreferences settings=activity.getSharedPreferences(PREFS_NAME,0);
		SharedPreferences.Editor editor=settings.edit();
		editor.putString("FriendAppShareCode", code);
		editor.commit();
    }
    public static String getFriendShareCode(Activity activity) {
		SharedPreferences settings=activity.getSharedPreferences(PREFS_NAME,0);
		// Returns "" until SaveFriendShareCode has stored a code.
		return settings.getString("FriendAppShareCode", "");
    }
    /**
     * Returns this install's share code, generating it on first call with RandomString(5) and
     * storing it, so every later call returns the same value until the app data is cleared.
     */
    public static String getAppShareCode(Activity activity) {
		SharedPreferences settings=activity.getSharedPreferences(PREFS_NAME,0);
		SharedPreferences.Editor editor=settings.edit();
		String retVal=settings.getString("AppShareCode", null);
		if (retVal == null) {
			RandomString rs = new RandomString(5);
			retVal=rs.nextString();
			editor.putString("AppShareCode", retVal);
			editor.commit();
		}
	    return retVal;
    }
    /**
     * Stores the string under filterName and shows a long "Saved" toast; the activity's
     * application context is used so the toast does not hold the activity.
     */
    public static void saveSetting(Activity activity,String filterName,String filter) {
		SharedPreferences settings=activity.getSharedPreferences(PREFS_NAME,0);
		SharedPreferences.Editor editor=settings.edit();
		editor.putString(filterName, filter);
		editor.commit();
		Toast.makeText(activity.getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();
    }    
    /**
     * Writes filter under filterName the same way as saveSetting, without a toast;
     * SharedPreferences treats a null value as removing the key.
     */
    public static void deleteSetting(Activity activity, String filterName, String filter) {
        SharedPreferences settings=activity.getSharedPreferences(PREFS_NAME,0);
        SharedPreferences.Editor editor=settings.edit();
        editor.putString(filterName, filter);
        editor.commit();
    }
    /**
     * Returns "" for a key that was never saved, so callers never receive null.
     */
    public static String loadSetting(Activity activity,String filterName) {
		SharedPreferences settings=activity.getSharedPreferences(PREFS_NAME,Activity.MODE_PRIVATE);
		String retVal = settings.getString(filterName, "");
		if (retVal == null) {
			retVal = "";
		}
	    return retVal;
    }
    public static void showToastShort(Activity activity,String msg) {
    	Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
    public static void showToastLong(Activity activity,String msg) {
    	Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }
  	/**
  	 * Builds an ImageView scaled to fit inside optional maximum bounds; pass -1 for a width,
  	 * height or resource to leave it unset. adjustViewBounds has to be true for setMaxWidth and
  	 * setMaxHeight to take effect.
  	 */
  	public static ImageView createImageView(Context activity,int iconWidth,int iconHeight,int imageRes) {
		ImageView icon = new ImageView(activity);
        icon.setAdjustViewBounds(true);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (iconHeight!=-1) {
        	icon.setMaxHeight(iconHeight);
        }
        if (iconWidth!=-1) {
        	icon.setMaxWidth(iconWidth);
        }
        if(imageRes!=-1)
        	icon.setImageResource(imageRes);
        return icon;
    }
	public static Drawable resizeImage(Context ctx,int resId, int iconWidth, int iconHeight) {
	  // load the origial Bitmap
	  Bitmap BitmapOrg = BitmapFactory.decodeResource(ctx.getResources(), resId);

	  // decodeResource returns null when the resource cannot be decoded as a bitmap, and this call
	  // then throws NullPointerException.
	  int width = BitmapOrg.getWidth();
	  int height = BitmapOrg.getHeight();
	  int newWidth = iconWidth;
	  int newHeight = iconHeight;

	  // calculate the scale
	  float scaleWidth = ((float)newWidth) / width;
	  // Width and height are scaled separately, so aspect ratio is not kept: a 100x50 image
	  // resized to 48x48 uses 0.48 and 0.96.
	  float scaleHeight = ((float)newHeight) / height;

	  // create a matrix for the manipulation, and resize the Bitmap
	  Matrix matrix = new Matrix();
	  matrix.postScale(scaleWidth, scaleHeight);  
	  // Passing true filters the scaled pixels, which smooths the result.
	  Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
	  
	  Drawable img  = new BitmapDrawable(resizedBitmap);

	  return img;
	}
	
}
