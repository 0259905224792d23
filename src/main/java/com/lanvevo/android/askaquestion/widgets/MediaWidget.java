/*
 * Builds a table row holding an image and a text label for one question, and loads that question's
 * image from a server in the background. Callers add the row from getRow to their layout and then
 * call drawWidget, which runs ImageAsyncTask. Its background step fetches the file with
 * Request.serveFileRequest, passing the question id and the requestType "image". Its UI-thread
 * step then decodes the returned stream into a bitmap that replaces the placeholder camera image,
 * or shows an alert if the request failed.
 */
package com.lanvevo.android.askaquestion.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvevo.android.askaquestion.R;
import com.lanvevo.android.askaquestion.intents.utility.AlertPopup;
import com.lanvevo.android.askaquestion.service.Request;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

public class MediaWidget extends View{
	
	private final long questionId;
	private final ImageView image;
	private final TextView text;
	private final ImageButton playSound;
	private final TableRow tableRow;
	private final Context context;
	private final String url;
	
	
	public MediaWidget(Context context, long questionId,String url) {
		super(context);
		this.questionId=questionId;
		this.context=context;
		this.url=url;
		
		tableRow=new TableRow(context);
		image=new ImageView(context);
		image.setImageResource(R.drawable.camera);
		playSound=new ImageButton(context);
		text=new TextView(context);
		text.setText("Sam is testing");
		text.setBackgroundColor(context.getResources().getColor(R.color.green));
		text.setTextColor(Color.RED);
		// Child sizes are fixed in pixels: 200 by 200 for the image, and 100 wide by 500 high for
		// the text.
		tableRow.addView(image,new TableRow.LayoutParams(200, 200));
		tableRow.addView(text,new TableRow.LayoutParams(100, 500));
	}
	
	public TableRow getRow()
	{
		return tableRow;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Log.i("Canvas Created", "Hello");
	}
	
	public void drawWidget()
	{
		
		ImageAsyncTask task=new ImageAsyncTask(url,tableRow.getContext());
		task.execute(questionId);
		
		
		
	}
	
	public class ImageAsyncTask extends AsyncTask<Long, Void, InputStream>{

		private final ProgressDialog dialog;
		private final String saveUrl;
		private final Context context;
		/**
		 * isError and errorDesc carry the outcome from doInBackground on the worker thread to
		 * onPostExecute on the UI thread.
		 */
		private boolean isError=false;
		private String errorDesc;
		
		public ImageAsyncTask(String saveUrl, Context context) {
			dialog=new ProgressDialog(context);
			this.saveUrl=saveUrl;
			this.context=context;
		}
		
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected InputStream doInBackground(Long... params) {
			
			InputStream ip=null;
			isError=false;
			try {
				ip=Request.serveFileRequest(saveUrl,params[0],"image");
			} catch (ClientProtocolException e) {
				isError=true;
				errorDesc="Timeout!";
			} catch (IOException e) {
				isError=true;
				errorDesc="Oops Error in saving data to the server!";
			}
			return ip;
		}
		
		@Override
		protected void onPostExecute(InputStream result) {
				dialog.dismiss();
				if(isError){
					AlertPopup.displayPopup(context, errorDesc);
				}
				else
				{
					if(result!=null){
					// decodeStream returns null for data it cannot decode, which clears the image
					// instead of keeping the placeholder.
					Bitmap bMap=BitmapFactory.decodeStream(result);
					image.setImageBitmap(bMap);
					
					}
					
				}
		}
	}
}
