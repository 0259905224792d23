package com.github.droidfu.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Replacement for droid-fu's BetterHttpRequest: one GET with its headers, tried again on an I/O
 * failure as often as retries allows. It goes through the JDK's HttpURLConnection: Robolectric's
 * android-all carries old copies of some Apache HttpClient TLS classes that break HttpClient 4.5's.
 */
public class BetterHttpRequest {
	private final String url;
	private final Map<?, ?> headers;
	private int retries = 3;

	BetterHttpRequest(Map<?, ?> headers, String url) {
		this.headers = headers;
		this.url = url;
	}

	public BetterHttpRequest retries(int retries) {
		this.retries = retries;
		return this;
	}

	public BetterHttpResponse send() throws IOException {
		IOException last = null;
		for (int attempt = 0; attempt <= retries; attempt++) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				if (headers != null) {
					for (Map.Entry<?, ?> header : headers.entrySet()) {
						connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
					}
				}
				int status = connection.getResponseCode();
				InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				if (in != null) {
					try {
						in.transferTo(body);
					} finally {
						in.close();
					}
				}
				return new BetterHttpResponse(body.toString("UTF-8"));
			} catch (IOException e) {
				last = e;
			}
		}
		throw last;
	}
}
