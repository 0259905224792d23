/*
 * Uploads a new question, with its optional picture and audio, in the background while a
 * non-cancellable progress dialog shows. doInBackground records the bounty and sends a multipart
 * request; transport failures are caught into isError and errorDesc instead of being thrown.
 * onPostExecute runs on the UI thread and either shows that error or parses the JSON reply. Only a
 * reply without an error deducts the bounty from the stored points and clears the form through
 * QuestionCreator.
 */
package com.lanvevo.android.askaquestion.intents;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvevo.android.askaquestion.beans.QuestionBean;
import com.lanvevo.android.askaquestion.intents.utility.AlertPopup;
import com.lanvevo.android.askaquestion.json.JSONResponse;
import com.lanvevo.android.askaquestion.service.GlobalStorage;
import com.lanvevo.android.askaquestion.service.Request;
import com.google.gson.Gson;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class QuestionAsyncTask extends AsyncTask<QuestionBean, Void, String>{
	
	private final Context context;
	private final String saveUrl;
	private final QuestionCreator questionCreator;
	private final ProgressDialog dialog;
	private final Gson gson = new Gson();
	private final String imgFilePath;
	private final String audioFilePath;
	/**
	 * The context given to the constructor must be the GlobalStorage application, or this cast
	 * throws ClassCastException.
	 */
	GlobalStorage store;
	private Double pointsToMinus; 
	
	private boolean isError = false;
	private String errorDesc;
	
	public QuestionAsyncTask(QuestionCreator activity,String saveUrl,Context context, String imgFilePath, String audioFilePath) {
		// The dialog is built on the activity, because a dialog needs an activity window to be
		// shown.
		dialog = new ProgressDialog(activity);
		this.context = context;
		this.saveUrl = saveUrl;
		this.questionCreator = activity;
		this.imgFilePath = imgFilePath;
		this.audioFilePath = audioFilePath;
		store = (GlobalStorage)context;
	}
	@Override
	protected void onPreExecute() {
		dialog.setMessage("Saving...");
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(QuestionBean... params) {
		isError = false;
		String jsonResp = null;
		try {
			// The bounty is kept before sending so that responseParsing deducts exactly the amount
			// that was posted; for example, 20 points minus a bounty of 3 leaves 17.
			pointsToMinus = params[0].getBountyPoint(); 
			jsonResp = Request.questionMultipartRequest(saveUrl,imgFilePath,audioFilePath,params[0]);
		} catch (ClientProtocolException e) {
			isError = true;
			errorDesc = e.getMessage();
		} catch (IOException e) {
			isError = true;
			errorDesc = e.getMessage();
		}	
		return jsonResp;
	}

	@Override
	protected void onPostExecute(String response){			
		dialog.dismiss();		
		// On error, points and the form are left unchanged and the failure is shown.
		if (!isError)
			responseParsing(response);
		else
			AlertPopup.displayPopup(context, errorDesc);
	}
	
	private void responseParsing(String response){
		JSONResponse jsonResp  = gson.fromJson(response, JSONResponse.class);
		// A non-null error is shown and leaves points and form untouched; only success deducts
		// the bounty.
		if (jsonResp.getError() != null) {		
			AlertPopup.displayPopup(context, jsonResp.getError().getErrorStr());
		}
		else {			
			AlertPopup.displayPopup(context, jsonResp.getData());
			store.setPoints(store.getPoints()-pointsToMinus);			
			questionCreator.clearControls();
		}		
	}
}
