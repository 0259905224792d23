/*
 * Screen with two buttons and a banner ad that routes the user either to creating a question or to
 * the question list. onCreate inflates the layout, builds the AdView, starts the shared analytics
 * tracker, records a page view and wires the buttons. Each button logs a click event labelled with
 * its text, starts the matching activity and finishes this one. The options menu adds Feedback and
 * Share items, which are matched by title. onDestroy stops the tracker and releases the ad.
 */
package com.lanvevo.android.askaquestion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvevo.AccessoryDroid.Intents.MyIntents;
import com.lanvevo.android.askaquestion.intents.QuestionCreator;
import com.lanvevo.android.askaquestion.intents.QuestionListView;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class List extends Activity {
	/**
	 * Created in onCreate, placed in the ad_List container and destroyed in onDestroy.
	 */
	private AdView adview;
	/**
	 * Shared tracker instance, started in onCreate and stopped in onDestroy; both click listeners
	 * reach it through List.this.
	 */
	private GoogleAnalyticsTracker tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		Log.d("QuestionView", "Requesting for Ad");
		  
		// The banner takes its ad unit ID from a string resource.
		adview= new AdView(this,AdSize.BANNER,getResources().getString(R.string.MY_AD_UNIT_ID));
		
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start(getResources().getString(R.string.GooglePropertyID), this);
		// Queued hits are sent in batches every 5 seconds rather than one at a time.
		tracker.setDispatchPeriod(5);
		tracker.trackPageView(
				"/ListQuestions"
			);
		
	    // Both buttons are final so the anonymous listeners can read their text as the event
	    // label.
	    final Button askQuestionButton=(Button)findViewById(R.id.askQuestionButton);
	    final Button questionsButton =(Button)findViewById(R.id.questionsButton);
	    
	    LinearLayout layout= (LinearLayout)findViewById(R.id.ad_List);
	    layout.addView(adview);
	    adview.loadAd(new AdRequest());
	    
	    askQuestionButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				List.this.tracker.trackEvent(
			            "Button",  // Category
			            "Click",  // Action
			            askQuestionButton.getText().toString(),  // Label
			            1);        // Value
				startActivity(new Intent(List.this, QuestionCreator.class));
				// Finishing removes this screen from the back stack, so Back from the question
				// creator does not return here.
				List.this.finish();
			}
		});
	    
	    questionsButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				List.this.tracker.trackEvent(
			            "Button",  // Category
			            "Click",  // Action
			            questionsButton.getText().toString(),  // Label
			            1);        // Value
				startActivity(new Intent(List.this, QuestionListView.class));
				List.this.finish();
			}
		});

	}   

	public boolean onCreateOptionsMenu(Menu menu){
		// Items are matched by title in onOptionsItemSelected, so these strings must stay
		// identical to the ones compared there.
		menu.add("Feedback");
		menu.add("Share");
	    return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item){
		
		if(item.getTitle().equals("Feedback"))
		{
			MyIntents.Feedback(List.this);
		}
		else if(item.getTitle().equals("Share"))
		{
			MyIntents.share(List.this);
		}
		// Any other title, and both handled ones, still go on to the superclass.
		return super.onOptionsItemSelected(item);
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the tracker started in onCreate; the ad is destroyed only when it was created.
		tracker.stop();
		if(adview!=null)
			adview.destroy();
	}
}
