/*
 * Posts one AnswerBean as JSON to a fixed URL on a background thread while a non-cancellable
 * "Saving..." dialog blocks the screen. On the main thread afterwards, the reply is parsed back
 * into an AnswerBean. If the reply carries no error, the owning adapter's shared answer list is
 * emptied and the reply's message is shown; if the post threw, the exception text is shown
 * instead. isError and errorDesc carry the outcome from doInBackground to onPostExecute, so each
 * instance serves one execute call.
 */
package com.lanvevo.android.askaquestion.intents.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanvevo.android.askaquestion.beans.AnswerBean;
import com.lanvevo.android.askaquestion.intents.utility.AlertPopup;
import com.lanvevo.android.askaquestion.service.Request;
import com.google.gson.Gson;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**This class is used to process save asynchronous persistent storage tasks.
 */
public class BackgroundAsyncTask extends AsyncTask<AnswerBean, Void, String> {

	private final ProgressDialog dialog;
	private final Gson gson = new Gson();
	/**
	 * Used both to build the progress dialog and as the parent for alert popups.
	 */
	private final Context context;
	private String errorDesc;
	private boolean isError = false;
	/**
	 * Its public viewAnswerBeans list is cleared after a successful save.
	 */
	private final QuestionRowAdapter questionRowAdapter;
	private final String saveURL;

	public BackgroundAsyncTask(QuestionRowAdapter questionRowAdapter, String saveURL, Context context) {
		dialog = new ProgressDialog(context);
		this.questionRowAdapter = questionRowAdapter;
		this.saveURL = saveURL;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage("Saving...");
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(AnswerBean... arg) {
		// Only arg[0] is serialized and sent; any further beans passed to execute are ignored.
		isError = false;
		try {				
			Log.i("context",gson.toJson(arg[0]));
			return Request.doPost(saveURL,gson.toJson(arg[0]));
		} catch (ClientProtocolException e) {
			isError = true;
			errorDesc = e.getMessage();
		} catch (IOException e) {
			isError = true;
			errorDesc = e.getMessage();
		}

		// Null is returned when the request throws; onPostExecute then shows the failure.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		dialog.dismiss();
		if (!isError) {
			responseParsing(result);				
		} else {
			AlertPopup.displayPopup(context, errorDesc);
		}
	}

	private void responseParsing(String result) {

		// Gson returns null for a null string, so a thrown request reaches the check below as a
		// null bean.
		AnswerBean jsonResp = gson.fromJson(result, AnswerBean.class);

		// a failed request leaves no response to parse
		if(jsonResp != null && jsonResp.getError()== null){				
			// Emptying the shared list means the next give-answer dialog, which reads this list
			// directly, starts with no answers.
			questionRowAdapter.viewAnswerBeans.clear();
			AlertPopup.displayPopup(context, jsonResp.getMessage());
		}
	}

}
