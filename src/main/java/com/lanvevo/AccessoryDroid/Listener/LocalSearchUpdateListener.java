/*
 * Callbacks through which a local deal search toggles a progress indicator and returns its
 * results.
 */
package com.lanvevo.AccessoryDroid.Listener;

import com.lanvevo.AccessoryDroid.DTO.local_search_json_obj.LocalDeal;

import java.util.List;

public interface LocalSearchUpdateListener {
    public void showProgressBar(boolean show);
    public void onSearchFinished(List<LocalDeal> list);
}
