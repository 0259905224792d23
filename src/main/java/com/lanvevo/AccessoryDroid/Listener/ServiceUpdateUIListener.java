/*
 * Single callback that receives a two-level table of strings keyed by string.
 */
package com.lanvevo.AccessoryDroid.Listener;

import java.util.Hashtable;

public interface ServiceUpdateUIListener {
	public void updateUI(Hashtable<String, Hashtable<String, String>> devDataMap);
}
