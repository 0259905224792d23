/*
 * Recent-query suggestion provider registered under its own authority, passed up through the
 * parent's String constructor.
 */
package com.lanvevo.android.util;

public class SuggestionProviderAutoAccessories extends MySuggestionProvider {
	public static final String AUTHORITY = "com.lanvevo.android.util.SuggestionProviderAutoAccessories";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public SuggestionProviderAutoAccessories() {
		super(AUTHORITY);
	}
}
