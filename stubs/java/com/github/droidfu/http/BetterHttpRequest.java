package com.github.droidfu.http;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Replacement for droid-fu's BetterHttpRequest: one GET with its headers, tried again on an I/O
 * failure as often as retries allows.
 */
public class BetterHttpRequest {
	private final HttpGet request;
	private int retries = 3;

	BetterHttpRequest(Map<?, ?> headers, String url) {
		request = new HttpGet(url);
		if (headers != null) {
			for (Map.Entry<?, ?> header : headers.entrySet()) {
				request.addHeader(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
			}
		}
	}

	public BetterHttpRequest retries(int retries) {
		this.retries = retries;
		return this;
	}

	public BetterHttpResponse send() throws IOException {
		IOException last = null;
		for (int attempt = 0; attempt <= retries; attempt++) {
			try (CloseableHttpClient client = HttpClients.createSystem();
					CloseableHttpResponse response = client.execute(request)) {
				String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
				return new BetterHttpResponse(response.getStatusLine().getStatusCode(), body);
			} catch (IOException e) {
				last = e;
			}
		}
		throw last;
	}
}
