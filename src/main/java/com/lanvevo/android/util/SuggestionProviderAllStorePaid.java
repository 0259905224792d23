/*
 * Suggestion provider keeping its own query history by passing its AUTHORITY string to the
 * parent's String constructor.
 */
package com.lanvevo.android.util;

public class SuggestionProviderAllStorePaid extends MySuggestionProvider {
	public static final String AUTHORITY = "com.lanvevo.android.util.SuggestionProviderAllStorePaid";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public SuggestionProviderAllStorePaid() {
		super(AUTHORITY);
	}
}
