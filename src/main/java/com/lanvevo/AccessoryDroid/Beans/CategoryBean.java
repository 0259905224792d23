/*
 * Builds the category data for the app's menus from the store list held in
 * ShopperSettings.appSettingDTO.StoreAL. retrieveStoreList downloads that list as JSON and parses
 * it with Gson. createCategoryList resets the output lists, collects the distinct "parent|child"
 * category keys, then calls createGroupMenu to build a sorted two-level menu. Each menu entry also
 * carries categories from the two lookup tables. All results are written to the static
 * ShopperSettings.appSettingDTO, so StoreAL must be filled before createCategoryList runs.
 */
package com.lanvevo.AccessoryDroid.Beans;

import android.util.Log;

import com.lanvevo.AccessoryDroid.DTO.StoreDTO;
import com.lanvevo.AccessoryDroid.DTO.StoreList;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.lanvevo.android.util.CustomExceptionHandler;
import com.github.droidfu.http.BetterHttp;
import com.github.droidfu.http.BetterHttpRequest;
import com.github.droidfu.http.BetterHttpResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class CategoryBean {


	private static final String TAG = "CategoryBean";

	public void createCategoryList() {
		Log.d(TAG, "createCategoryList");
		// A null list is reported here and again by the next check, while an empty but non-null
		// list is reported only by the next check.
		if(ShopperSettings.appSettingDTO.StoreAL==null){
			new CustomExceptionHandler().emailException(new Exception("No Categories Loaded if(AppSettings.appSettingDTO.StoreAL==null)"));
		}
		if(ShopperSettings.appSettingDTO.StoreAL == null || ShopperSettings.appSettingDTO.StoreAL.size() ==0){
			new CustomExceptionHandler().emailException(new Exception("No Categories Loaded"));
		}else{
			// Fresh lists are made on every call, so createGroupMenu's empty-list guard passes and
			// the menu is rebuilt rather than appended to.
			ShopperSettings.appSettingDTO._CategoryList = new ArrayList<HashMap<?, ?>>() ;
			ShopperSettings.appSettingDTO._CategoryChildList = new ArrayList<ArrayList<HashMap<?, ?>>>() ;

			ShopperSettings.appSettingDTO._accessoryCategories = new ArrayList<String>();
			// Keys are "parent|child", so stores sharing a category collapse into one entry. For
			// example, two "Accessories"/"Shoes" stores and one "Beauty"/"Cosmetics" store give
			// "Search All", "Accessories|Shoes" and "Beauty|Cosmetics".
			Hashtable<String, String> hash = new Hashtable<String, String>();			
			hash.put("Search All", "Search All");
			for (StoreDTO store: ShopperSettings.appSettingDTO.StoreAL){
				hash.put(store.getParentCategory() + "|"+ store.getChildCategory(), store.getChildCategory());					
			}
			
			int count=0;
			ShopperSettings.appSettingDTO._accessoryCategories = new ArrayList<String>();
			// Hashtable key enumeration has no defined order, so _accessoryCategories is not
			// sorted and "Search All" need not come first.
			for (Enumeration<String> e=hash.keys();e.hasMoreElements();){
				ShopperSettings.appSettingDTO._accessoryCategories.add(e.nextElement());
				count++;
			}


			// Runs only after the lists above are reset, because createGroupMenu adds to them and
			// needs them non-null.
			createGroupMenu();


		}
		
	}

	public ArrayList<StoreDTO> retrieveStoreList() {
		Log.d(TAG, "retrieveStoreList");

		// Stays empty if every attempt fails, and callers get an empty list rather than null.
		ArrayList<StoreDTO> retAL = new ArrayList<StoreDTO>();
		
		int tryCount =0;
		// Starting empty makes the loop run at least once. The loop ends as soon as a response of
		// at least 1000 characters has been parsed.
		String responseBodyString ="";
		//At least 1000 bytes coming back
		while(responseBodyString.length()<1000){
			try{

				BetterHttpRequest httpRequest = BetterHttp.get("http://catalog.example/getStores", false);
				
				httpRequest.retries(1);

				tryCount++;
				// tryCount is raised before each send, so the eleventh pass breaks before sending:
				// at most 10 requests are made.
				if(tryCount>10){
					new CustomExceptionHandler().emailException(new Exception("Exceeded try count"));
					break;
				}
				BetterHttpResponse httpresponse = null;
				httpresponse= httpRequest.send();
				
				responseBodyString = httpresponse.getResponseBodyAsString();

				//Verify a good response
				if(responseBodyString!=null && responseBodyString.length()>=1000){
					Gson gson = new Gson();
					StoreList storeListResp = gson.fromJson(responseBodyString, StoreList.class);
					retAL.addAll(storeListResp.StoreList);
					// Skips the pause. The loop condition then fails because the body is long
					// enough, so the method returns after a single good response.
					continue;
				}
			} catch (Exception e) {
				// The report gives the last body length and the attempt count. continue skips the
				// pause, so a request that throws is retried at once.
				new CustomExceptionHandler().emailException("responseBodySize:" + responseBodyString.length() +","+tryCount, e);
				continue;
			}
			try {
				// The 2-second pause happens only after a response shorter than 1000 characters.
				Thread.sleep(2000);
			} catch (Exception e) {
				
			}


		}


		// The count is the number of StoreDTO entries parsed, and is 0 when every attempt failed.
		Log.d(TAG, "Loaded "+ retAL.size() + " Categories");

		return retAL;
	}




	
	/**
	 * The first matching branch wins, so order matters. For example, ("Accessories", "Shoes") hits
	 * the child "Shoes" test and gives "FootWear", not "Clothing". No match gives "". Some
	 * branches return childCategory itself, and ("Home & Garden", "Kitchen") returns null. Both
	 * arguments must be non-null, since equalsIgnoreCase is called on them.
	 */
	private static String linkShareLookup(String parentCategory, String childCategory){
		String retVal = "";
		
		if(childCategory.equalsIgnoreCase("Shoes")){
			retVal = "FootWear";
		}else if(parentCategory.equalsIgnoreCase("Accessories")){
			retVal = "Clothing";
		}else if(childCategory.equalsIgnoreCase("Music")){
			retVal = "Music";
		}else if(parentCategory.equalsIgnoreCase("Art/Photo/Music")){
			retVal = "Music";
		}else if(childCategory.equalsIgnoreCase("Cars & Trucks")){
			retVal = "AUTO";
		}else if(childCategory.equalsIgnoreCase("Parts & Accessories")){
			retVal = "Car Accessories";
		}else if(childCategory.equalsIgnoreCase("Cosmetics")|childCategory.equalsIgnoreCase("Fragrance")){
			retVal = "Cosmetics & Fragrances";
		}else if(childCategory.equalsIgnoreCase("Videos/Movies")){
			retVal = "Movies";
		}else if(childCategory.equalsIgnoreCase("Books")){
			retVal = "Books";
		}else if(childCategory.equalsIgnoreCase("Office")){
			retVal = "Office";
		}else if(childCategory.equalsIgnoreCase("Women's")){
			retVal = "Womens Clothing";
		}else if(childCategory.equalsIgnoreCase("Children's")){
			retVal = "";
		}else if(parentCategory.equalsIgnoreCase("Clothing/Apparel")){
			retVal = "Clothing";
		}else if(childCategory.equalsIgnoreCase("Vacation")){
			retVal = "Travel";
		}else if(parentCategory.equalsIgnoreCase("Sports & Fitness")){
			retVal = "Sports";
		}else if(parentCategory.equalsIgnoreCase("Department Stores/Malls")){
			retVal = "";
		}else if(parentCategory.equalsIgnoreCase("Family")&childCategory.equalsIgnoreCase("Babies")){
			retVal = "baby and toys";
		}else if(parentCategory.equalsIgnoreCase("Family")&childCategory.equalsIgnoreCase("Children")){
			retVal = "baby and toys";
		}else if(parentCategory.equalsIgnoreCase("Family")&childCategory.equalsIgnoreCase("Entertainment")){
			retVal = "baby and toys";
		}else if(parentCategory.equalsIgnoreCase("Family")&childCategory.equalsIgnoreCase("Teens")){
			retVal = "baby and toys";
		}else if(parentCategory.equalsIgnoreCase("Family")&childCategory.equalsIgnoreCase("Weddings")){
			retVal = childCategory;
		}else if(parentCategory.equalsIgnoreCase("Food & Drinks")&childCategory.equalsIgnoreCase("Gourmet")){
			retVal = "Gourmet";
		}else if(parentCategory.equalsIgnoreCase("Food & Drinks")&childCategory.equalsIgnoreCase("Groceries")){
			retVal = "Grocery";
		}else if(parentCategory.equalsIgnoreCase("Food & Drinks")&childCategory.equalsIgnoreCase("Wine & Spirits")){
			retVal = "Gourmet";
		}else if(parentCategory.equalsIgnoreCase("Home & Garden")&childCategory.equalsIgnoreCase("Bed & Bath")){
			retVal = childCategory;
		}else if(parentCategory.equalsIgnoreCase("Home & Garden")&childCategory.equalsIgnoreCase("Construction")){
			retVal = childCategory;
		}else if(parentCategory.equalsIgnoreCase("Home & Garden")&childCategory.equalsIgnoreCase("Kitchen")){
			retVal = null;
		}else if(parentCategory.equalsIgnoreCase("Home & Garden")){
			retVal = "Home & Outdoor";
		}
		
		return retVal;
	}
	
	/**
	 * Returns "All" when nothing matches, which differs from the "" that several branches return
	 * on purpose. Branches are tested in order, and both arguments must be non-null.
	 */
	private static String amazonLookup(String parentCategory, String childCategory){
		String retVal ="All";
		
		if(parentCategory.equalsIgnoreCase("Accessories")&childCategory.equalsIgnoreCase("Handbags")){
			retVal = "Apparel";
		}else if(parentCategory.equalsIgnoreCase("Accessories")&childCategory.equalsIgnoreCase("Jewelry")){
			retVal = "Jewelry";
		}else if(parentCategory.equalsIgnoreCase("Accessories")&childCategory.equalsIgnoreCase("Shoes")){
			retVal = "Shoes";
		}else if(parentCategory.equalsIgnoreCase("Art/Photo/Music")&childCategory.equalsIgnoreCase("Art")){
			retVal = "";
		}else if(parentCategory.equalsIgnoreCase("Art/Photo/Music")&childCategory.equalsIgnoreCase("Music")){
			retVal = "Music";
		}else if(parentCategory.equalsIgnoreCase("Art/Photo/Music")&childCategory.equalsIgnoreCase("Photo")){
			retVal = "Photo";
		}else if(parentCategory.equalsIgnoreCase("Automotive")&childCategory.equalsIgnoreCase("Cars & Trucks")){
			retVal = "Automotive";
		}else if(parentCategory.equalsIgnoreCase("Automotive")&childCategory.equalsIgnoreCase("Motorcycles")){
			retVal = "Automotive";
		}else if(parentCategory.equalsIgnoreCase("Automotive")&childCategory.equalsIgnoreCase("Parts & Accessories")){
			retVal = "Automotive";
		}else if(parentCategory.equalsIgnoreCase("Automotive")&childCategory.equalsIgnoreCase("Rentals")){
			retVal = "";
		}else if(parentCategory.equalsIgnoreCase("Automotive")&childCategory.equalsIgnoreCase("Tools and Supplies")){
			retVal = "Tools";
		}else if(parentCategory.equalsIgnoreCase("Beauty")&childCategory.equalsIgnoreCase("Bath & Body")){
			retVal = "HealthPersonalCare";
		}else if(parentCategory.equalsIgnoreCase("Beauty")){
			retVal = "Beauty";
		}else if(parentCategory.equalsIgnoreCase("Books/Media")&childCategory.equalsIgnoreCase("Audio Books")){
			retVal = "Books";
		}else if(parentCategory.equalsIgnoreCase("Books/Media")&childCategory.equalsIgnoreCase("Books")){
			retVal = "Books";			
		}else if(parentCategory.equalsIgnoreCase("Books/Media")&childCategory.equalsIgnoreCase("Magazines")){
			retVal = "Magazines";
		}else if(parentCategory.equalsIgnoreCase("Books/Media")&childCategory.equalsIgnoreCase("Videos/Movies")){
			retVal = "Video";
		}else if(parentCategory.equalsIgnoreCase("Clothing/Apparel")){
			retVal = "Apparel";
		}else if(parentCategory.equalsIgnoreCase("Department Stores/Malls")){
			retVal = "All";
		}else if(parentCategory.equalsIgnoreCase("Family")&childCategory.equalsIgnoreCase("Babies")){
			retVal = "Baby";
		}else if(parentCategory.equalsIgnoreCase("Family")&childCategory.equalsIgnoreCase("Children")){
			retVal = "Toys";
		}else if(parentCategory.equalsIgnoreCase("Family")&childCategory.equalsIgnoreCase("Entertainment")){
			retVal = "";
		}else if(parentCategory.equalsIgnoreCase("Family")&childCategory.equalsIgnoreCase("Teens")){
			retVal = "";
		}else if(parentCategory.equalsIgnoreCase("Family")&childCategory.equalsIgnoreCase("Weddings")){
			retVal = "";
		}else if(parentCategory.equalsIgnoreCase("Food & Drinks")&childCategory.equalsIgnoreCase("Gourmet")){
			retVal = "GourmetFood";
		}else if(parentCategory.equalsIgnoreCase("Food & Drinks")&childCategory.equalsIgnoreCase("Groceries")){
			retVal = "Grocery";
		}else if(parentCategory.equalsIgnoreCase("Food & Drinks")&childCategory.equalsIgnoreCase("Wine & Spirits")){
			retVal = "GourmetFood";
		}else if(parentCategory.equalsIgnoreCase("Home & Garden")&childCategory.equalsIgnoreCase("Bed & Bath")){
			retVal = "HomeImprovement";
		}else if(parentCategory.equalsIgnoreCase("Home & Garden")&childCategory.equalsIgnoreCase("Construction")){
			retVal = "HomeImprovement";
		}else if(parentCategory.equalsIgnoreCase("Home & Garden")&childCategory.equalsIgnoreCase("Kitchen")){
			retVal = "Kitchen";
		}else if(parentCategory.equalsIgnoreCase("Home & Garden")){
			retVal = "HomeGarden";
		}
		
		return retVal;
		
	}

	/**
	 * The menu is built only while _CategoryChildList is empty, so repeated calls without
	 * createCategoryList resetting it do nothing. _CategoryList, _CategoryChildList and StoreAL
	 * must all be non-null. Entry i of _CategoryList is the parent row for the children in entry i
	 * of _CategoryChildList.
	 */
	public static void createGroupMenu(){
		Log.d(TAG, "createGroupMenu()");
		if(ShopperSettings.appSettingDTO._CategoryChildList.size()<=0){

			HashMap<String,HashMap<?,?>> parentHash = new HashMap<String,HashMap<?,?>>();
			HashMap<Object,HashMap<?,?>> childHash = new HashMap<Object,HashMap<?,?>>();
			for (StoreDTO store: ShopperSettings.appSettingDTO.StoreAL){
				HashMap<String, String> h = new HashMap<String,String>();
				h.put("parentCategory",store.getParentCategory());
				h.put("childCat",store.getChildCategory());
				h.put("text", store.getParentCategory() + "|"+ store.getChildCategory());
				h.put("AmazonCat", amazonLookup(store.getParentCategory(), store.getChildCategory()));
				h.put("linkShareCat", linkShareLookup(store.getParentCategory(), store.getChildCategory()));
				// Keying by "parent|child" keeps one map per distinct pair. When a pair repeats,
				// the later store's map replaces the earlier one.
				childHash.put(store.getParentCategory() + "|"+ store.getChildCategory(), h);
				// Keeps the map of the last store seen for each parent. Its childCat and lookup
				// fields come from whichever child was processed last.
				parentHash.put(store.getParentCategory(), h);
			}
			// sort first level category menu
			SortedSet<String> sortedset = new TreeSet<String>(parentHash.keySet());
			// TreeSet orders parents by natural String order, which is case-sensitive, so "Zoo"
			// sorts before "art".
			Iterator<String> it = sortedset.iterator();



			// create first level menu structure
			while(it.hasNext()) {
				// Parent Menu
				HashMap<?, ?> h = parentHash.get(it.next());

				// add entry to list
				ShopperSettings.appSettingDTO._CategoryList.add(h);

				// second-level list for menu
				ArrayList<HashMap<?,?>> al = new ArrayList<HashMap<?,?>>();

				// find all sub-entries starting with parent menu
				Iterator<Object> itt = childHash.keySet().iterator();
				// Children are found with a prefix test on the "parent|child" key. They follow
				// HashMap iteration order, so they are not sorted.
				while(itt.hasNext()) {
					String l = (String) itt.next();
					if(l.startsWith((String) h.get("parentCategory"))) {						
						HashMap<?, ?> h2 = childHash.get(l);						
						al.add(h2);
					}
				}

				// add second level list to list
				ShopperSettings.appSettingDTO._CategoryChildList.add(al);					
			}
		}


	}

}
