package com.lanvevo.AccessoryDroid.Beans;

import android.os.Handler;

import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.DTO.SearchForDTO;
import com.lanvevo.SuperShopper.StoreView;

import java.util.ArrayList;

/**
 * Runs searches for products in parallel
 * @Class:CJSearch
 */
public class CJSearch implements Runnable
{
	private final ArrayList<ProductDTO> _productAL;
	private SearchForDTO searchForDTO = null;
	private final String searchStores;
	private final boolean bIgnoreCategory;
	private StoreView.ProductAdapter _productAdapter;
	private Handler handler;
	
	/**
	 * Initialize the search
	 * @param pProductAL - Reference to productAL in StoreView
	 * @param pSearchForDTO - item to search for
	 * @param pSearchStores - stores to search in
	 * @param IgnoreCategory - ignore category
	 * @param pProductAdapter - reference to Product adapter that takes a arraylist of products and populates the listview
	 * @param pHandler handler
	 */
	public CJSearch(
			ArrayList<ProductDTO> pProductAL,
			SearchForDTO pSearchForDTO,
			String pSearchStores,
			boolean IgnoreCategory,
			StoreView.ProductAdapter pProductAdapter,
			Handler pHandler)
	{
		_productAL = pProductAL;
		searchForDTO = pSearchForDTO;
		searchStores = pSearchStores;
		bIgnoreCategory = IgnoreCategory;
		_productAdapter = pProductAdapter;
		handler = pHandler;
	}

	/**
	 * Runs the whole search on whatever thread starts this Runnable; nothing here posts back to
	 * the UI thread itself.
	 */
	public void run() {
		search();
	}

	/**
	 * Run a search in continuous mode.  When products are found the listview in StoreView is updated.
	 * A second page is loaded when the first page comes back full.
	 */
	public void search()
	{
		ArrayList<ProductDTO> tmpAL;
		CJSearchPage cjSearchPage = new CJSearchPage();
		
		tmpAL = cjSearchPage.search(searchForDTO, searchStores, bIgnoreCategory,1,_productAdapter,handler);
		if(tmpAL.size()>0)
		{
			// Appends to the list owned by StoreView; the adapter receives the same products
			// separately, through the handler posts in CJSearchPage.
			_productAL.addAll(tmpAL);
		}

		// Page 2 is requested only when page 1 yields at least 50 products, and no third page is
		// ever loaded. tmpAL holds only products that passed the price filter, so this counts kept
		// products, not returned records.
		if(tmpAL.size()>49)
		{
			tmpAL= cjSearchPage.search(searchForDTO, searchStores, bIgnoreCategory,2,_productAdapter,handler);
			if(tmpAL.size()>0)
			{
				_productAL.addAll(tmpAL);
			}
		}
	}
}
