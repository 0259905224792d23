package com.github.droidfu.cachefu;

/**
 * Stand-in for droid-fu's HttpResponseCache, which no registry serves: HTTPExec only constructs
 * one (initial capacity, expiry in minutes, concurrency) and never reads it.
 */
public class HttpResponseCache {

	/**
	 * Nothing is cached, unlike droid-fu's.
	 */
	public HttpResponseCache(int initialCapacity, long expirationInMinutes, int maxConcurrentThreads) {
	}
}
