package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * Replacement for android.net.http.AndroidHttpClient, which is no longer part of Android: an
 * Apache HttpClient 4.5 client that sends the given user agent.
 */
public final class AndroidHttpClient extends DefaultHttpClient {

	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient client = new AndroidHttpClient();
		// Only the user agent is set, unlike Android's client.
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		return client;
	}
}
