/*
 * Suggestion provider that hands its own AUTHORITY to the parent's String constructor, giving it a
 * separate query history.
 */
package com.lanvevo.android.util;

public class SuggestionProviderAllFlowers extends MySuggestionProvider {
	public static final String AUTHORITY = "com.lanvevo.android.util.SuggestionProviderAllFlowers";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public SuggestionProviderAllFlowers() {
		super(AUTHORITY);
	}
}
