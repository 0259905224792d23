package com.lanvevo.android.askaquestion.audio;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class AudioBase {
	/*
	 * This function takes a relative path and prefixes it with
	 * Environment.getExternalStorageDirectory().getAbsolutePath()
	 * */
	protected String validatePath(String path) {
		//Adding slash before 
		if (!path.startsWith("/")) {
			// Adds a leading slash so the path joins the storage root with a separator, e.g. "q/a"
			// becomes "/q/a".
			path = "/" + path;
		}				
		//Attach an extension if the path has none
		String absPath = (path.contains(".")) ? path : addExtension(path);				
		//Full path
		String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + absPath;		
		// Example: "rec/q1" under root "/sdcard" gives "/sdcard/rec/q1.3gp". A dot anywhere, even
		// in a folder name, means no extension is added.
		Log.i("path",fullPath);
		return fullPath;
	}
	
	/**
	 * Subclasses override this to pick the extension by output format. The base class always
	 * appends ".3gp".
	 */
	protected String addExtension(String path){
		path += ".3gp";
		return path;
	}
	/**
	 * Checks that the directory of abstract form pathname denoted exists.
	 * If it does not exist then boolean is returned depending on 
	 * whether the directory can be created;
	 * */ 
	protected boolean checkPath(File path) {
		// exists() is checked first, because mkdirs() returns false for a directory that is
		// already there.
		if (path.exists() || path.mkdirs()) {
			return true;
		} else {
			return false;
		}
	}
	public boolean checkSDCardPresence() {
		return (android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED));
	}
	
	

}
