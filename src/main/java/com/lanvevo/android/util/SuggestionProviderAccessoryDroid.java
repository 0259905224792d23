/*
 * Recent-query suggestion provider registered under its own authority, which it passes to the
 * parent's String constructor.
 */
package com.lanvevo.android.util;

public class SuggestionProviderAccessoryDroid extends MySuggestionProvider {
	static final String AUTHORITY = "com.lanvevo.android.util.SuggestionProviderAccessoryDroid";
	static final int MODE = DATABASE_MODE_QUERIES;

	public SuggestionProviderAccessoryDroid() {
		super(AUTHORITY);

	}
}
