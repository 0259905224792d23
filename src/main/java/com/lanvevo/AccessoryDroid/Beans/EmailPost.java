/*
 * Sends a message as a URL-encoded HTTP form post to a mail endpoint. Along with the message it
 * sends the subject, the email, device Build fields, JVM heap figures and the app version. The
 * class implements Runnable so it can run on another thread: run calls postEmail(), which chooses
 * a default subject when none was given. The static lastmsg is shared by every instance and
 * suppresses posting a comment equal, ignoring case, to the last one delivered.
 */
package com.lanvevo.AccessoryDroid.Beans;

import android.os.Build;

import com.lanvevo.AccessoryDroid.Static.ErrorNotifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class EmailPost implements Runnable {
	/**
	 * Static, so it is shared across all instances and threads. Starting as "" means an empty
	 * comment is never posted.
	 */
	private static String lastmsg="";
	/**
	 * Stays null when the two-argument constructor is used, which makes postEmail() send
	 * "Accessory Droid Feedback".
	 */
	private String subject;
	private String email="";
	private String comment="";


	public EmailPost(String comment, String email) {
		this.comment = comment;
		this.email = email;
	}
	public EmailPost(String comment, String email, String subject) {
		this.comment = comment;
		this.email = email;
		this.subject = subject;
	}

	@Override
	public void run() {
		postEmail();
	}

	public void postEmail(){
		if (subject == null){
			postEmail("Accessory Droid Feedback");
		}else
			postEmail(this.subject);		
	}
	public void postEmail(String subject){
		// The comparison ignores case: after "Crash" is delivered, a later "crash" is skipped.
		if(!lastmsg.equalsIgnoreCase(comment)){
			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpPost httppost = new HttpPost("http://mail.example/flexsendmail.jsp");


				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("mailSubject", subject));
				nameValuePairs.add(new BasicNameValuePair("email", email));
				nameValuePairs.add(new BasicNameValuePair("Comment", comment));
				nameValuePairs.add(new BasicNameValuePair("Build.VERSION.SDK_INT", android.os.Build.VERSION.SDK ));
				nameValuePairs.add(new BasicNameValuePair("Build.BOARD", android.os.Build.BOARD ));
				nameValuePairs.add(new BasicNameValuePair("Build.MODEL", android.os.Build.MODEL ));
				nameValuePairs.add(new BasicNameValuePair("Build.PRODUCT", android.os.Build.PRODUCT ));
				nameValuePairs.add(new BasicNameValuePair("Build.DEVICE", android.os.Build.DEVICE ));
				nameValuePairs.add(new BasicNameValuePair("Build.DISPLAY", android.os.Build.DISPLAY ));

				// These are byte counts from Runtime: the current heap, the heap limit and the
				// free space within the current heap, sent as decimal strings.
				long heapSize = Runtime.getRuntime().totalMemory();				
				long heapMaxSize = Runtime.getRuntime().maxMemory();				
				long heapFreeSize = Runtime.getRuntime().freeMemory();
				nameValuePairs.add(new BasicNameValuePair("heapSize", heapSize + ""));
				nameValuePairs.add(new BasicNameValuePair("heapMaxSize", heapMaxSize + ""));
				nameValuePairs.add(new BasicNameValuePair("heapFreeSize", heapFreeSize + ""));
				nameValuePairs.add(new BasicNameValuePair("appVersion", ErrorNotifier.appPackage + " " + ErrorNotifier.version));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Execute HTTP Post Request
				httpclient.execute(httppost);
				// Marked as sent only once it is delivered, so a failed post can be sent again.
				lastmsg=comment;

			} catch (ClientProtocolException e) {
				// Failures are printed, not rethrown, so run() ends quietly. lastmsg is left
				// unchanged, so the same comment can be posted again.
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Releases the client's connections and threads.
				httpclient.getConnectionManager().shutdown();
			}
		}
	}


}
