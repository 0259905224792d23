/*
 * Recent-search suggestion provider that stores past query text under a content authority: the
 * no-argument constructor uses AUTHORITY, and the String constructor lets subclasses pass their
 * own.
 */
package com.lanvevo.android.util;

import android.content.SearchRecentSuggestionsProvider;
import android.util.Log;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider {
	public static String AUTHORITY = "com.lanvevo.android.util.MySuggestionProvider";
	/**
	 * DATABASE_MODE_QUERIES records only the query text, with no second display line.
	 */
	public final static int MODE = DATABASE_MODE_QUERIES;

	public MySuggestionProvider() {
		try {
			Log.i("MySuggestionProvider", "MySuggestionProvider()" + AUTHORITY);
			setupSuggestions(AUTHORITY, MODE);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	public MySuggestionProvider(String t) {
		try {
			Log.i("MySuggestionProvider", "MySuggestionProvider(string t)" + t);
			setupSuggestions(t, MODE);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
