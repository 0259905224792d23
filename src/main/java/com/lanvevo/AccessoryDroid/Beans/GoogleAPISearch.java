/*
 * Runs a product search for one query and appends the results to a caller-supplied list, so the
 * search can run off the UI thread as a Runnable. Each pass delegates to a new
 * GoogleAPISearchPage, which is given the adapter and handler.
 */
package com.lanvevo.AccessoryDroid.Beans;

import android.os.Handler;

import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.DTO.SearchForDTO;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.lanvevo.SuperShopper.StoreView;

import java.util.ArrayList;

public class GoogleAPISearch implements Runnable {
    private final ArrayList<ProductDTO> m_orders;
    private final SearchForDTO searchFor;
    private final String searchStores;
    private StoreView.ProductAdapter _productAdapter;
    private Handler handler;

    public GoogleAPISearch(ArrayList<ProductDTO> mOrders, SearchForDTO searchForDTO, String searchStores, StoreView.ProductAdapter _productAdapter, Handler handler) {
        this.m_orders = mOrders;
        this.searchFor = searchForDTO;
        this.searchStores = searchStores;
        this._productAdapter = _productAdapter;
        this.handler = handler;
    }


    @Override
    public void run() {
        search();
    }

    /**
     * Searches the preferred country and then the US, skipping any duplicate. A countryCode of
     * "DE" searches DE then US, "US" searches the US once, and "" searches only the US. Results
     * are appended to m_orders in that order.
     */
    public void search() {
        if (!ShopperSettings.countryCode.equals("")) {
            m_orders.addAll(new GoogleAPISearchPage().search(searchFor, searchStores, ShopperSettings.countryCode, _productAdapter, handler));
        }
        //Also search the US after the preferred country
        if (!ShopperSettings.countryCode.equals("US")) {
            m_orders.addAll(new GoogleAPISearchPage().search(searchFor, searchStores, "US", _productAdapter, handler));
        }
    }
}
