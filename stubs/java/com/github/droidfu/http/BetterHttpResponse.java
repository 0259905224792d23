package com.github.droidfu.http;

/**
 * Replacement for droid-fu's BetterHttpResponse: the body read as text.
 */
public class BetterHttpResponse {
	private final String body;

	BetterHttpResponse(String body) {
		this.body = body;
	}

	public String getResponseBodyAsString() {
		return body;
	}
}
