package com.github.droidfu.http;

import java.util.Map;

/**
 * Replacement for droid-fu's BetterHttp, which no registry serves: builds HTTP GET requests that
 * Apache HttpClient 4.5 sends. The cached flag is accepted and ignored.
 */
public class BetterHttp {

	public static BetterHttpRequest get(String url, boolean cached) {
		return new BetterHttpRequest(null, url);
	}

	public static BetterHttpRequest get(Map<?, ?> headers, String url, boolean cached) {
		return new BetterHttpRequest(headers, url);
	}
}
