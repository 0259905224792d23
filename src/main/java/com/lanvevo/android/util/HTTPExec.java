/*
 * Fetches HTTP resources in two ways: fetchDoc opens the URL directly and parses the body as an
 * XML DOM, while getURL and getRESTURL run a GET through an Apache HttpClient and return the body
 * as a string. Both client paths build the request in getHTTP, which copies the constructor's
 * header map onto it. They take their client from getConn, which shares one connection manager
 * across all instances. Every failure is logged with the URL and becomes a null result, not an
 * exception.
 */
package com.lanvevo.android.util;

import android.util.Log;

import com.github.droidfu.cachefu.HttpResponseCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HTTPExec {

	/**
	 * The map supplies request headers, with String keys and values; null means no extra headers.
	 * It replaces the empty map the field starts with.
	 */
	public HTTPExec(HashMap pHashMap) {
		_hashMap = pHashMap;
	}
	
    public Document fetchDoc(String url) {
    	Document doc = null;
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	try {
    	    DocumentBuilder db = dbf.newDocumentBuilder();
    	    // never resolve external entities of the fetched document
    	    db.setEntityResolver(new EntityResolver() {
    	    	@Override
    	    	public InputSource resolveEntity(String publicId, String systemId) {
    	    		return new InputSource(new StringReader(""));
    	    	}
    	    });
    	    InputStream is = new URL(url).openConnection().getInputStream();
    	    doc = db.parse(is);
    	} catch (ParserConfigurationException e) {
    		Log.e("HTTPExec", "Error on " + url);
    	    e.printStackTrace();
    	} catch (SAXException e) {
    		Log.e("HTTPExec", "Error on " + url);
    	    e.printStackTrace();
    	} catch (IOException e) {
    		Log.e("HTTPExec", "Error on " + url);
    	    e.printStackTrace();
    	}
    	return doc;
    }
    
    /**
     * Decodes the whole stream as UTF-8 in 1024-char chunks and closes the stream even when
     * reading fails; a null stream gives an empty string.
     */
    public String convertStreamToString(InputStream is)
    		throws IOException {
    	if (is != null) {
    		Writer writer = new StringWriter();
    		
    		char[] buffer = new char[1024];
    		try {
    			Reader reader = new BufferedReader(
    					new InputStreamReader(is, "UTF-8"));
    			int n;
    			while ((n = reader.read(buffer)) != -1) {
    				writer.write(buffer, 0, n);
    			}
    		} finally {
    			is.close();
    		}
    		return writer.toString();
    	} else {
    		return "";
    	}
    }

    private final Object syncObj = new Object();
    private HashMap _hashMap= new HashMap();
    /**
     * Static, so every instance and every client shares one connection manager, built by the first
     * getConn call.
     */
    private static ThreadSafeClientConnManager cm = null;
	HttpResponseCache hCache = new HttpResponseCache( 10, 10l, 3);
	/**
	 * Per-instance parameters; the shared manager keeps the set it was first built with.
	 */
	final HttpParams params = new BasicHttpParams();
    
    public String getURL(String url) {
    	String retVal = null;
    	DefaultHttpClient httpclient;

		try {
			httpclient = getConn();
			HttpGet httpget = getHTTP(url);
			// Create a response handler
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler returns the body for status codes below 300 and otherwise
			// throws HttpResponseException, a ClientProtocolException, so error statuses also
			// return null.
			retVal = httpclient.execute(httpget, responseHandler);
			
		} catch (ClientProtocolException e) {
			Log.e("HTTPExec", "Error on " + url);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("HTTPExec", "Error on " + url);
			e.printStackTrace();
		} 
		return retVal;
    }

	private final boolean useCompression = false;

	private HttpGet getHTTP(String url) {
		HttpGet httpget = new HttpGet( url);
		
		if ( _hashMap != null) {
			Iterator iterator = _hashMap.keySet().iterator();
			String key;
			String keyVal;
			while (iterator.hasNext()) {
				// Casts fail with ClassCastException if the map holds non-String keys or values;
				// setHeader replaces any earlier header of the same name.
				key = (String) iterator.next();
				keyVal = (String) _hashMap.get( key);
				httpget.setHeader( key, keyVal);
			}
		}
		return httpget;
	}
    
    public String getRESTURL(String url) {
    	String retVal = null;
    	DefaultHttpClient httpclient;
    	
		try {
			
			Log.i("HTTPExec", "Executing " + url);
			httpclient = getConn();
			HttpGet httpget = getHTTP( url);
			    	    
			// Adds https on port 443 to the shared manager's registry, so after the first call
			// every client of any instance can reach https URLs; registering again replaces the
			// same-named scheme.
			httpclient.getConnectionManager().getSchemeRegistry().register(
					new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			    
		    // Create a response handler
		    ResponseHandler<String> responseHandler = new BasicResponseHandler();
		    retVal = httpclient.execute(httpget, responseHandler);
		} catch (Exception e) {
			Log.e("HTTPExec", "Error on " + url);
			e.printStackTrace();
		}
    	return retVal;
    }

	/**
	 * Wraps an entity so that reading its content unzips gzip data on the fly.
	 */
	static class GzipDecompressingEntity extends HttpEntityWrapper {

		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException,
				IllegalStateException {

			// the wrapped entity's getContent() decides about repeatability
			InputStream wrappedin = wrappedEntity.getContent();

			return new GZIPInputStream(wrappedin);
		}

		@Override
		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}

	}
    
    public DefaultHttpClient getConn() {
		synchronized (syncObj) {
			// Each instance has its own params, so each sets the timeout.
			params.setIntParameter( HttpConnectionParams.SO_TIMEOUT, 10000);
			if (cm == null) {
				
				// set default client behaviors
				SchemeRegistry registry = new SchemeRegistry();
				
	
				// Only plain http on port 80 is registered here; https is added by getRESTURL.
				registry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
	
				cm = new ThreadSafeClientConnManager(params, registry);
			}
		}
		DefaultHttpClient httpclient = new DefaultHttpClient(cm, params);
	
		return httpclient;
	}
}
