/*
 * Shows the two-level category list from ShopperSettings.appSettingDTO and returns either the
 * tapped child or an all-categories entry. Both paths go through select, which stores the map in
 * ShopperSettings.SelectedCategory and finishes with RESULT_CategorySelect, the code StoreView's
 * onActivityResult checks.
 */
package com.lanvevo.AccessoryDroid.Activity;

import lanvevo.com.BaseCode.R;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.lanvevo.AccessoryDroid.Static.ShopperSettings;

import java.util.HashMap;

/**
 * Picks a store category from the two-level list that CategoryBean builds; the pick goes to
 * ShopperSettings.SelectedCategory and returns as RESULT_CategorySelect.
 */
public class ProductCategoryActivity extends ExpandableListActivity implements View.OnClickListener {

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categorylist);
		findViewById(R.id.BSearchAll).setOnClickListener(this);
		// Group maps show their parentCategory value in tvGroup and child maps their childCat
		// value in childname; the child lists line up with the groups by index.
		setListAdapter(new SimpleExpandableListAdapter(this,
				ShopperSettings.appSettingDTO._CategoryList, R.layout.group_row,
				new String[] { "parentCategory" }, new int[] { R.id.tvGroup },
				ShopperSettings.appSettingDTO._CategoryChildList, R.layout.child_row,
				new String[] { "childCat" }, new int[] { R.id.childname }));
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		select((HashMap<?, ?>) getExpandableListAdapter().getChild(groupPosition, childPosition));
		// Returning true marks the click as handled.
		return true;
	}

	/**
	 * Search All: an empty category, so results are not filtered by category.
	 */
	public void onClick(View v) {
		// The keys match a child entry: the empty text clears the caller's category field, and
		// AmazonCat All makes AmazonSearch search every index.
		HashMap<String, String> all = new HashMap<String, String>();
		all.put("text", "");
		all.put("linkShareCat", "");
		all.put("AmazonCat", "All");
		select(all);
	}

	private void select(HashMap<?, ?> category) {
		ShopperSettings.SelectedCategory = category;
		setResult(ShopperSettings.RESULT_CategorySelect);
		finish();
	}
}
