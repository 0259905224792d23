package com.lanvevo.AccessoryDroid.Beans;

import android.os.Handler;

import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.DTO.SearchForDTO;
import com.lanvevo.SuperShopper.StoreView;

import java.util.ArrayList;

/**
  * Searches the first two pages of LinkShare products for the passed in keyword
  * and adds the results to the shared product list
  */
public class LinkShareSearchProduct implements Runnable{
	private final ArrayList<ProductDTO> _productAL; // results
	private SearchForDTO searchForDTO = null;
	private final String searchStores;
	private final boolean bIgnoreCategory;
	private StoreView.ProductAdapter _productAdapter;
	private Handler handler;

	/**
	 * Constructor. Stores the search parameters and the list that receives the results
	 */
	public LinkShareSearchProduct(ArrayList<ProductDTO> _productAL, SearchForDTO searchForDTO, String searchStores,
									boolean bIgnoreCategory, StoreView.ProductAdapter _productAdapter, Handler handler) {
		this._productAL	= _productAL;
		this.searchForDTO = searchForDTO;
		this.searchStores = searchStores;
		this.bIgnoreCategory = bIgnoreCategory;
		this._productAdapter = _productAdapter;
		this.handler = handler;
	}
	
	/**
	 * overriding run, will be called when the threads starts
	 */
	public void run() 
	{
		search();
	}
	
	/**
	 * Fetches pages 1 and 2 in order on the calling thread and appends each page's results to
	 * _productAL. Both pages share one page object, so its buy.com count carries over from page 1
	 * to page 2.
	 */
	public void search() {
		LinkShareSearchProductPage linkShareSearchPage = new LinkShareSearchProductPage();
		ArrayList<ProductDTO> tmpAL = linkShareSearchPage.search(searchForDTO, searchStores, bIgnoreCategory, 1, _productAdapter, handler); //pagenbr=1
		// A page 1 of more than 50 is added once, by the test below.
		if(tmpAL.size()>0 && tmpAL.size()<=50) {
			_productAL.addAll(tmpAL);
		}
		if(tmpAL.size()>50) {
			_productAL.addAll(tmpAL);
		}
		tmpAL = linkShareSearchPage.search(searchForDTO, searchStores, bIgnoreCategory, 2, _productAdapter, handler); //pagenbr=2
		if(tmpAL.size()>0) {
			_productAL.addAll(tmpAL);
		}					
	}
}
