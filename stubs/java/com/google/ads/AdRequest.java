package com.google.ads;

import java.util.Set;

/**
 * Stand-in for the AdMob SDK's AdRequest (an ad service, not rebuilt): keeps its keywords.
 */
public class AdRequest {
	private Set<String> keywords;

	public AdRequest setKeywords(Set<String> keywords) {
		this.keywords = keywords;
		return this;
	}
}
