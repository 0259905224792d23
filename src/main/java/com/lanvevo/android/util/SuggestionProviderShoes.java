/*
 * Suggestion provider whose constructor gives the parent this class's AUTHORITY, keeping a
 * separate query history.
 */
package com.lanvevo.android.util;

public class SuggestionProviderShoes extends MySuggestionProvider {
	public static final String AUTHORITY = "com.lanvevo.android.util.SuggestionProviderShoes";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public SuggestionProviderShoes() {
		super(AUTHORITY);
	}
}
