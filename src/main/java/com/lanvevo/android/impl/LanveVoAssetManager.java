/*
 * Thin wrapper over an Android AssetManager whose list and open calls pass straight through, along
 * with any IOException they throw.
 */
package com.lanvevo.android.impl;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class LanveVoAssetManager {
	 AssetManager assetManager;
	public LanveVoAssetManager(AssetManager am){
		assetManager=am;
	}
	public String[] list(String rootPath) throws IOException{
		return assetManager.list(rootPath);
	}
	public InputStream open(String strName) throws IOException{
		return assetManager.open(strName);
	}
}
