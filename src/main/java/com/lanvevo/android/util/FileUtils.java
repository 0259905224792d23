/*
 * Keeps a per-package folder on external storage and saves, loads and deletes Java-serialized
 * objects in it by file name. Two static helpers build timestamped recording file names and turn
 * byte counts into readable sizes. The constructor fixes the folder, and the three file methods
 * resolve names against it, so an object is read back under the name it was saved with. None of
 * the file methods throws: every failure is printed and swallowed.
 */
package com.lanvevo.android.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

	private File storageDir = null;
	/**
	 * Binary unit sizes: K is 1024 bytes, and each larger unit is 1024 times the one before.
	 */
	private static final long K = 1024;
	private static final long M = K * K;
	private static final long G = M * K;
	private static final long T = G * K;
	
	public FileUtils(Context c) {
		// The folder is external storage plus /data/lanvevo/ plus the package name; saveObject
		// creates it again if it later goes missing.
		storageDir = new File(Environment.getExternalStorageDirectory() + "/data/lanvevo/" + c.getPackageName());
		if(!storageDir.exists())storageDir.mkdirs();
	}
	
	public FileUtils(String pPackageName) {
		storageDir = new File(Environment.getExternalStorageDirectory() + "/data/lanvevo/" + pPackageName);
		if(!storageDir.exists())storageDir.mkdirs();
	}
	
	public File getStorageDir() {
		return storageDir;
	}
	
	public String getStringStorageDir() {
		return storageDir.getAbsolutePath();
	}
	
	/**
	 * Returns a name that begins with a slash, for appending to a folder path, and carries a
	 * 12-hour timestamp with an AM/PM marker; the MIC source gives the recMic prefix and every
	 * other source gives recPhone.
	 */
	public static String getFileName(int source) {
		Date date = new Date();

        SimpleDateFormat formatter = new SimpleDateFormat("yy.MM.dd hh.mm.ss a");
        String s = formatter.format(date);

        String retval = "";
        
        if (source == MediaRecorder.AudioSource.MIC) retval = "/recMic" + s + ".3gp";
        else retval = "/recPhone" + s + ".3gp";
        
		return retval;
	}
	
	public static String convertToStringRepresentation(final long value){
	    final long[] dividers = new long[] { T, G, M, K, 1 };
	    final String[] units = new String[] { "TB", "GB", "MB", "KB", "B" };
	    // Zero and negative counts never reach the loop.
	    if(value < 1)
	        return "Empty";
	    String retVal = null;
	    // Dividers run from largest to smallest, so the first one not above the value picks the
	    // unit: 1536 fails TB, GB and MB, matches KB and becomes 1536 / 1024 = "1.5 KB"; 500 falls
	    // through to the divider of 1 and reads "500 B".
	    for(int i = 0; i < dividers.length; i++){
	        final long divider = dividers[i];
	        if(value >= divider){
	        	retVal = format(value, divider, units[i]);
	            break;
	        }
	    }
	    return retVal;
	}

	private static String format(final long value,
	        final long divider,
	        final String unit){
	    final double result =
	        divider > 1 ? (double) value / (double) divider : (double) value;
	    // Keeps at most one decimal digit and adds grouping separators, so a quotient of 1.0
	    // prints as 1 and 1.25 as 1.2, since DecimalFormat rounds half-even by default.
	    return new DecimalFormat("#,##0.#").format(result)+ " " + unit;
	}
	
	/**
	 * Overwrites any existing file of that name; obj must be Serializable, otherwise the write
	 * fails inside the catch blocks and the caller is not told.
	 */
	public void saveObject(String objectName, Object obj) {
		  FileOutputStream fos = null;
		  
		  try {
			  // if the directory doesn't exist, create it
			  if(!storageDir.exists()) {
				  Log.d("FileUtils", "Missing Directory " + storageDir.getAbsolutePath());
				  storageDir.mkdirs();
			  }

			  // create a new file
			  File f = new File(storageDir.getAbsolutePath()+ "/" + objectName);
			  Log.d("FileUtils", "saveObject " + f.getAbsolutePath());

			  // serialize the object into the file
			  fos = new FileOutputStream(f);
			  ObjectOutputStream os = new ObjectOutputStream(fos);
			  os.writeObject(obj);
		  } catch (FileNotFoundException e) {
		    e.printStackTrace();
		  } catch (IOException e) {
		    e.printStackTrace();
		  }catch (Exception e) {
			    e.printStackTrace();
		  } finally {
			  // Closed on every path, also when writing throws.
			  try {
				  if (fos != null) fos.close();
			  } catch (IOException e) {
				  e.printStackTrace();
			  }
		  }
	}	
	
	public void deleteSavedObject(String objectName) {
		File f;
		try {
			f = new File(storageDir.getAbsolutePath()+ "/" + objectName);
			// The boolean result is ignored, so a missing file is not an error.
			f.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the file is missing, unreadable or names a class this process lacks, so
	 * callers can't tell those cases from a stored null; file-not-found is not even printed.
	 */
	public Object loadObject(String objectName) {
		FileInputStream fis = null;
		File f;
		Object retObject = null;
		try {

			f = new File(storageDir.getAbsolutePath()+ "/" + objectName);
			fis = new FileInputStream(f);
			
	   		Log.d("FileUtils", "loadObject " + f.getAbsolutePath());
	   		
			ObjectInputStream ois = new ObjectInputStream(fis);
			retObject = ois.readObject();
			
			if (retObject == null) Log.e("FileUtils", "retObject==null" );
		 }catch (FileNotFoundException e) {
			 //do nothing this is expected
		 } catch (StreamCorruptedException e) {
			 e.printStackTrace();
		 } catch (IOException e) {
		    e.printStackTrace();
		 } catch (ClassCastException e) {
			 e.printStackTrace();
		 }catch (ClassNotFoundException e) {
			 e.printStackTrace();
		 } finally {
			 if (fis != null)try {
				 fis.close();
			 } catch (IOException e2) {
				e2.printStackTrace();
			 }
		 }
		 return retObject;
	}	
}
