/*
 * Shows a list of questions fetched from a server as JSON, then polls the server again every 10
 * seconds and adds only questions it has not shown yet. onCreate builds the adapter and starts the
 * first fetch. QuestionListAsyncTask downloads and parses the list into m_orders, then runs
 * returnRes on the main thread. returnRes merges new beans into the adapter and schedules
 * viewQuestions again through handler. m_orders is shared between the task and returnRes, beanMap
 * records which ids are already shown, and onDestroy removes the pending poll.
 */
package com.lanvevo.android.askaquestion.intents;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvevo.android.askaquestion.R;
import com.lanvevo.android.askaquestion.beans.QuestionBean;
import com.lanvevo.android.askaquestion.intents.adapters.QuestionRowAdapter;
import com.lanvevo.android.askaquestion.intents.utility.AlertPopup;
import com.lanvevo.android.askaquestion.service.Request;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class QuestionListView extends ListActivity {
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * The adapter keeps the first list object it was given; each poll replaces this field with a
	 * new list, and returnRes copies from it with add.
	 */
	private List<QuestionBean> m_orders = null;
	private static QuestionRowAdapter m_adapter;
	private Runnable viewQuestions;
	static Context context;
	private final Gson gson = new Gson();
	private final Handler handler = new Handler();
	/**
	 * Ids already handed to the adapter, keyed by the long from getId().getId(), kept in order of
	 * arrival.
	 */
	private final Map<Long, QuestionBean> beanMap = new LinkedHashMap<Long, QuestionBean>();
	
	private AdView adview;
	private GoogleAnalyticsTracker tracker;
	private String errorDesc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionlistview);
		
		Log.d("QuestionView","Requesting for Ad");
        adview = new AdView(this, AdSize.BANNER,getResources().getString(R.string.MY_AD_UNIT_ID));
        LinearLayout layout=(LinearLayout)findViewById(R.id.ad_questionlistview);
        layout.addView(adview);
        adview.loadAd(new AdRequest());
        
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.start(getResources().getString(R.string.GooglePropertyID), this);
		tracker.setDispatchPeriod(5);
		tracker.trackPageView("/QuestionList");
		
		this.m_orders = new ArrayList<QuestionBean>();
		context=this;
		// The adapter receives the server URLs for answering, settings, deleting and viewing
		// answers.
		m_adapter = new QuestionRowAdapter(this, R.layout.questionrow, m_orders, (getString(R.string.answerURL)), (getString(R.string.settingsURL)), (getString(R.string.deleteQuestionUrl)), (getString(R.string.viewAnswerURL)),this);

		this.loadListView(m_adapter);
		
		// Each run builds a fresh task because an AsyncTask instance can execute only once; the
		// same Runnable serves both the first fetch and every re-posted poll.
		viewQuestions = new Runnable(){
            public void run() {
                new QuestionListAsyncTask().execute();
               
            }
        };
        // The first fetch starts from a new thread; later ones are posted through handler on the
        // main thread.
        Thread thread =  new Thread(null, viewQuestions, "MagentoBackground");
        thread.start();
        // The dialog stays up until the first returnRes dismisses it.
        m_ProgressDialog = ProgressDialog.show(QuestionListView.this, "Please wait...", "Retrieving data ...", true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the polling, which returnRes would otherwise post again every 10 seconds.
		handler.removeCallbacks(viewQuestions);
		tracker.stop();
		// Destroy the AdView.
        if (adview != null) {
        	adview.destroy();
        }
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		tracker.trackEvent("List", "ItemClick", "Question List", 1);
	}
	
	/**
	 * Runs only after a poll that failed or returned text. Example: a first reply with ids 1, 2, 3
	 * adds all three; a second with 2, 3, 4 adds only 4, and a bean missing from a later reply
	 * stays listed, as nothing is removed.
	 */
	private final Runnable returnRes = new Runnable() {

        public void run() {
        	if(m_orders != null && m_orders.size() > 0){
            	m_adapter.notifyDataSetChanged();
            	for(int i = 0;i < m_orders.size();i++){
            		QuestionBean bean=m_orders.get(i);
            		if(!beanMap.containsKey(bean.getId().getId())){
            			m_adapter.add(bean);
            			beanMap.put(bean.getId().getId(),bean);
            		}
            	}
            }
            m_ProgressDialog.dismiss();
            m_adapter.notifyDataSetChanged();
            // This is the only place a new fetch is scheduled, 10000 ms = 10 s later. A failed
            // poll reaches it too.
            handler.postDelayed(viewQuestions, 10000);
        }
    };
    
    public void loadListView(QuestionRowAdapter ad){
    	setListAdapter(ad);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back opens the List activity and closes this one before the key also reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	Intent intent=new Intent(this,com.lanvevo.android.askaquestion.List.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
	
	// Async task for fetching the question list
    class QuestionListAsyncTask extends AsyncTask<Void,Void,String>{
    	private boolean isError=false;

		@Override
		protected String doInBackground(Void... arg0) {

        	isError=false;
        	
        	try {
        		// Replaced before the request, so a failed poll leaves it empty and returnRes adds
        		// nothing.
        		m_orders = new ArrayList<QuestionBean>();
        		return Request.serveSimpleRequest(getString(R.string.fetchImageUrl),"questionList");
			} catch (ClientProtocolException e) {
				isError=true;
				// Both catch blocks keep the exception message in the activity's errorDesc for the
				// popup.
				errorDesc=e.getMessage();
			} catch (IOException e) {
				isError=true;
				errorDesc=e.getMessage();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A failed poll is shown here, on the main thread, and the polling goes on.
			if(isError){
				AlertPopup.displayPopup(getApplicationContext(),errorDesc);
				runOnUiThread(returnRes);
			}
			// Without an error, returnRes runs only for a non-null result; the TypeToken keeps the
			// generic element type so Gson can parse a JSON array into QuestionBean objects.
			if(!isError)
				if(result!=null){
					 Type listType = new TypeToken<List<QuestionBean>>(){}.getType();
					 List<QuestionBean> list1=gson.fromJson(result, listType);
		            	m_orders = list1;
		            	runOnUiThread(returnRes);
				}
		}
    }
}
