/*
 * Static helpers: short toasts from a string or a resource id, a relative cache path built from an
 * application name, and a chunked stream copy.
 */
package com.valrevio.android.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonUtilites {

	 public static void showShortToast( Context context, String message) {
		Toast.makeText( context, message, Toast.LENGTH_SHORT).show();
	 }
	 
	 public static void showShortToast( Context context, int message_id) {
			Toast.makeText( context, message_id, Toast.LENGTH_SHORT).show();
	 }
	
	public static String getApplicationCacheDir(String ourApplicationName) {
		// Example: "app" gives "Android/data/app/cache/"; the path has no leading slash.
		return "Android/data/" + ourApplicationName + "/cache/";
	}
	 
	/**
	 * Copies 1024 bytes at a time until read returns -1; neither stream is closed, so the caller
	 * owns both.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
        }
        // A failed read or write reaches the caller, so a cut copy is not taken as whole.
        catch(IOException ex){ex.printStackTrace(); throw ex;}
    }
	 
}
