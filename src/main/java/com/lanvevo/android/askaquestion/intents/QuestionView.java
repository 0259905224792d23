/*
 * Shows one question taken from the static field q, with its tags, bounty, image and audio icons,
 * and the signed-in user's current points. If q is null, only a toast appears. The intent extras
 * give type, which chooses the menu items, and qURL, the address used for deleting. updatePoints
 * fetches the points through PointAsyncTask. remove posts a delete through DeleteAsync, whose
 * success leads through activityTask back to QuestionListView. Viewing and giving answers go
 * through QuestionRowAdapter's ActionClickListener.
 */
package com.lanvevo.android.askaquestion.intents;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevo.AccessoryDroid.Intents.MyIntents;
import com.lanvevo.android.askaquestion.R;
import com.lanvevo.android.askaquestion.beans.MediaBean;
import com.lanvevo.android.askaquestion.beans.QuestionBean;
import com.lanvevo.android.askaquestion.beans.UserBean;
import com.lanvevo.android.askaquestion.intents.adapters.QuestionRowAdapter;
import com.lanvevo.android.askaquestion.intents.utility.AlertPopup;
import com.lanvevo.android.askaquestion.json.Id;
import com.lanvevo.android.askaquestion.service.GlobalStorage;
import com.lanvevo.android.askaquestion.service.Request;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

public class QuestionView extends Activity {
	private TextView totalPoints;
	private TextView tQuestion;
	private TextView questionPoints;
	private TextView tTags;
	private ImageView image;
	private ImageView audio;
	private GlobalStorage store;
	private Context context;
	private String questionURL;
	/**
	 * 1 adds the view-answer and remove items, 2 the give-answer item; a missing extra reads as 0
	 * and adds neither.
	 */
	private int type;
	
	private AdView adview;
	private GoogleAnalyticsTracker tracker;
	
	/**
	 * Static, so every instance shares it and it must be set before onCreate; the menu actions
	 * read it too.
	 */
	public static QuestionBean q;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionview);
		context=this;
		// The application object is the GlobalStorage that supplies the signed-in user id and
		// keeps the points.
		store = (GlobalStorage)getApplicationContext();
		
		tracker = GoogleAnalyticsTracker.getInstance();
        tracker.start(getResources().getString(R.string.GooglePropertyID), this);
		tracker.setDispatchPeriod(5);
		tracker.trackPageView("/QuestionView");
		
		Log.d("QuestionView","Requesting for Ad");
        adview = new AdView(this, AdSize.BANNER,getResources().getString(R.string.MY_AD_UNIT_ID));
        LinearLayout layout=(LinearLayout)findViewById(R.id.ad_questionview);
        layout.addView(adview);
        adview.loadAd(new AdRequest());
        
        // Without extras, type stays 0 and questionURL stays null.
        Bundle b=getIntent().getExtras();
        if(b!=null){
        	type=b.getInt("type");
        	questionURL=b.getString("qURL");
        }
		
		tQuestion=(TextView)findViewById(R.id.qvquestion);
        tTags=(TextView)findViewById(R.id.qvtags);
        totalPoints=(TextView)findViewById(R.id.qvpoints);
        questionPoints = (TextView)findViewById(R.id.qvqpoints);
        image=(ImageView)findViewById(R.id.qvimage);
        audio=(ImageView)findViewById(R.id.qvaudio);
        
        image.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				tracker.trackEvent("Button", "Click", "zoom", 1);
				Intent intent = new Intent(context,ZoomActivity.class);
				startActivity(intent);
			}
		});
        
        // Only with q set are the texts, the points request and the media icons filled in;
        // otherwise the views keep their layout defaults.
        if(q!=null){
        	MediaBean mediaBean = q.getMedia();
        	tQuestion.setText(q.getQuestionText());
        	tTags.setText(q.getQuestionTags());
        	updatePoints();
        	questionPoints.setText(q.bountyPoint.toString());
        	Log.d("Question View", "Question Points "+q.bountyPoint.toString());
        	
        	// The flags only show or hide the icons; the image's click listener opens the zoom
        	// screen, and the audio icon has no listener here.
        	if(mediaBean.isImageAvailable){
        		image.setVisibility(View.VISIBLE);
        		Log.d("Question View", "Image available");
        	}
        	else{
        		image.setVisibility(View.GONE);
        		Log.d("Question View", "Image is not available");
        	}
        	
        	if(mediaBean.isAudioAvailable){
        		audio.setVisibility(View.VISIBLE);
        		Log.d("Question View", "Audio available");
        	}
        	else{
        		audio.setVisibility(View.GONE);
        		Log.d("Question View", "Audio is not available");
        	}
        }
        else
        	Toast.makeText(getApplicationContext(), "Information not available", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tracker.stop();
		// Destroy the AdView.
        if (adview != null) {
        	adview.destroy();
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Feedback");
		menu.add("Share");
		// The titles double as action keys: onOptionsItemSelected compares these exact strings, so
		// a title change must be made in both places.
		if(type==1){
			menu.add("View answer");
			menu.add("remove");
		}
		else if(type==2)
			menu.add("Give answer");
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getTitle().equals("View answer")){
			tracker.trackEvent("MenuItem", "Click", "view answer", 1);
			showAnswers(true);
		}
		else if(item.getTitle().equals("remove")){
			tracker.trackEvent("MenuItem", "Click", "remove", 1);
			remove(q);
		}
		else if(item.getTitle().equals("Give answer")){
			tracker.trackEvent("MenuItem", "Click", "give answer", 1);
			showAnswers(false);
		}
		else if(item.getTitle().equals("Feedback")){
			tracker.trackEvent("MenuItem", "Click", "feedback", 1);
			MyIntents.Feedback(this);
		}
		else if(item.getTitle().equals("Share")){
			tracker.trackEvent("MenuItem", "Click", "share", 1);
			MyIntents.share(this);
		}
	   // Returns true for every item, matched or not, so none reach the default handling.
	   return true;
	}

	/**
	 * The answers of the question through the list's answer flow: its own answers to view and
	 * mark, or another's question to answer.
	 */
	private void showAnswers(boolean isViewList) {
		// A new adapter with an empty list is built only to reach its inner ActionClickListener;
		// here questionURL fills the argument where the list screen passes deleteQuestionUrl.
		new QuestionRowAdapter(this, R.layout.questionrow, new ArrayList<QuestionBean>(), getString(R.string.answerURL),
				getString(R.string.settingsURL), questionURL, getString(R.string.viewAnswerURL), null)
				.new ActionClickListener(q, isViewList, q.getMedia(), type).showAnswers();
	}

	/**
	 * Shows "Fetching ..." and then asks the settings service for points with a UserBean that
	 * carries only the signed-in id, kind "User" and the request identifier.
	 */
	protected void updatePoints(){
		totalPoints.setText("Fetching ...");
		
		UserBean userBean = new UserBean();
		
		Id id=new Id();
		id.setId(store.getSignedInUserId());
		id.setKind("User");
		
		userBean.setId(id);
		
		userBean.setRequestIdentifier("getNewUpdatedPoints");
		// service call to get last point
		
		PointAsyncTask task = new PointAsyncTask();
		task.execute(userBean);
		
	}

	//-------------------------------------
	// activity task
	Handler activityTask = new Handler()
	{
		// Runs on the main thread after a successful delete; CLEAR_TOP brings an existing
		// QuestionListView forward by closing the activities above it, and finish closes this one.
		public void handleMessage(Message msg)
		{
			Intent intent=new Intent(context,QuestionListView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
	        finish();
		}
	};
	
	//----------------------------------------------------------------------------------------------------------------
	public class DeleteAsync extends AsyncTask<QuestionBean,Void,String>{
		private final Gson gson = new Gson(); 
		private final ProgressDialog dialog=new ProgressDialog(context);
		private final String saveUrl;
		private boolean isError=false;
		private String errorDesc;
		private String response;
		
		public DeleteAsync(String saveURL){
			saveUrl=saveURL;
		}
		
		/**
		 * The dialog can't be cancelled, so it stays up until onPostExecute dismisses it.
		 */
		protected void onPreExecute() {
			dialog.setMessage("Saving Changes...");
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected String doInBackground(QuestionBean... questionBean) {
			isError=false;
			
			// perform a POST with an entity containing the fields of the
		    // question
			try {
				// Errors set isError, so onPostExecute shows the failure instead of the toast and
				// the parsing.
				response=Request.doPost(saveUrl,gson.toJson(questionBean[0]));
			} catch (ClientProtocolException e) {
				isError=true;
				errorDesc=e.getMessage();
			} catch (IOException e) {
				isError=true;
				errorDesc=e.getMessage();
			}
		    
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			
			if(!isError){
				// The toast appears before the reply is parsed, so it also shows when the reply
				// carries an error.
				Toast.makeText(getApplicationContext(), "Question removed", Toast.LENGTH_SHORT).show();
				responseParsing(result);
			} else {
				AlertPopup.displayPopup(context,errorDesc);
			}
		}
		
		private void responseParsing(String result){
			// Parses the response field, which holds the same text as result; an error object
			// shows its message and keeps this screen, otherwise activityTask is messaged.
			QuestionBean jsonResp = gson.fromJson(response, QuestionBean.class);
			
			if(jsonResp.getError()!=null){
				AlertPopup.displayPopup(context,jsonResp.getError().getErrorStr());
			}
			else{
				activityTask.sendEmptyMessage(0);
			}
		}
	}

	// Async task for getting the latest points from the
	// user settings service
	private final class PointAsyncTask extends AsyncTask<UserBean,Void,String>{
		private final Gson gson = new Gson();
		
		@Override
		protected String doInBackground(UserBean... params) {
			try {
				// A network failure returns null, which Gson parses to null and responseParsing
				// turns into "--".
				return Request.doPost(getString(R.string.settingsURL),gson.toJson(params[0]));
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
			
			return null;
		}
		
		@Override
        protected void onPostExecute(String response) {
			UserBean jsonResp = gson.fromJson(response, UserBean.class);
			responseParsing(jsonResp);
		}
		
		private void responseParsing(UserBean jsonResp){
			// A missing reply and a server error both show "--"; on success the points go into
			// GlobalStorage first and are read back from there for display.
			if(jsonResp==null || jsonResp.getError()!=null){
				totalPoints.setText("--");
			}
			else{
				store.setPoints(jsonResp.getPoints());
				totalPoints.setText(store.getPoints().toString());
				Log.d("Question View", "Available Points "+store.getPoints().toString());
			}
		}
	}

	/**
	 * Sends only the question's id and kind with the "deleteQuestion" identifier, not the whole
	 * bean.
	 */
	protected void remove(QuestionBean q) {
		QuestionBean bean=new QuestionBean();
		
		Id id=new Id();
		id.setId(q.getId().getId());
		id.setKind(q.getId().getKind());
		
		bean.setId(id);
		bean.setRequestIdentifier("deleteQuestion");
		
		DeleteAsync deleteAsync=new DeleteAsync(questionURL);
		deleteAsync.execute(bean);
		
		// Logged as soon as the task starts, before the server has replied.
		Log.d("Item Deleted", "Item id "+q.getId().getId()+" has been deleted");
	}
}
