package com.github.droidfu.http;

/**
 * Replacement for droid-fu's BetterHttpResponse: the status and the body read as text.
 */
public class BetterHttpResponse {
	private final int statusCode;
	private final String body;

	BetterHttpResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getResponseBodyAsString() {
		return body;
	}
}
