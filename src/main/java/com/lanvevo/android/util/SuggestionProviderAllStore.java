/*
 * Recent-query suggestion provider whose constructor passes this class's AUTHORITY to the parent
 * constructor.
 */
package com.lanvevo.android.util;

public class SuggestionProviderAllStore extends MySuggestionProvider {
	public static final String AUTHORITY = "com.lanvevo.android.util.SuggestionProviderAllStore";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public SuggestionProviderAllStore() {
		super(AUTHORITY);
	}
}
