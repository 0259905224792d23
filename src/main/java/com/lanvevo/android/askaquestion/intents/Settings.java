/*
 * Lets the user register a name. onCreate wires up the layout, an analytics tracker, an ad banner
 * and a click listener on the save button. SaveListener rejects a blank name; otherwise it packs
 * the name, a fixed request identifier and the phone's device id into a UserBean and hands it to
 * BackgroundAsyncTask. The task posts the bean as JSON behind a modal progress dialog. On a reply
 * without an error it stores the returned user id and points in the application-wide GlobalStorage
 * and moves on to List.
 */
package com.lanvevo.android.askaquestion.intents;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanvevo.android.askaquestion.List;
import com.lanvevo.android.askaquestion.R;
import com.lanvevo.android.askaquestion.beans.UserBean;
import com.lanvevo.android.askaquestion.intents.utility.AlertPopup;
import com.lanvevo.android.askaquestion.service.GlobalStorage;
import com.lanvevo.android.askaquestion.service.Request;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.gson.Gson;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * This class is for saving the name for the users
 */
public class Settings extends SuperActivity {
    private AdView adview;
    private GoogleAnalyticsTracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        Button saveButton = (Button) findViewById(R.id.saveButton);

        // The tracker is a shared instance: it is started against this activity here, stopped in
        // onDestroy, and sends its queued hits every 5 seconds.
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.start(getResources().getString(R.string.GooglePropertyID), this);
        tracker.setDispatchPeriod(5);
        tracker.trackPageView("/Settings");

        Log.d("QuestionView", "Requesting for Ad");
        adview = new AdView(this, AdSize.BANNER, getResources().getString(R.string.MY_AD_UNIT_ID));
        LinearLayout layout = (LinearLayout) findViewById(R.id.ad_settings);
        layout.addView(adview);
        adview.loadAd(new AdRequest());

        saveButton.setOnClickListener(new SaveListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the tracker session begun in onCreate before the banner is freed.
        tracker.stop();
        if (adview != null) {
            adview.destroy();
        }
    }

    /**
     * @param boxId Spinner to be pulled
     * @return selected item of the spinner
     */
    private String getTextFromSpinner(int boxId) {
        String text = getStrings(Spinner.class, boxId);
        return text;
    }

    private void clearWidgets() {
        clearControl(EditText.class, R.id.userNameBox);
    }

    @Override
    public void onBackButton() {
        // SuperActivity.onKeyDown calls this on the back key; it returns to StartUp and closes
        // this screen, so StartUp runs its device check again.
        startActivity(new Intent(this, StartUp.class));
        finish();
    }

    /**
     * Intermediate class which runs back ground in an async task
     */
    public class BackgroundAsyncTask extends AsyncTask<UserBean, Void, String> {
        private final ProgressDialog dialog;
        private final Settings settings;
        private final Gson gson = new Gson();
        /**
         * isError and errorDesc are written in doInBackground on the worker thread and read in
         * onPostExecute on the UI thread, where isError picks the branch.
         */
        private boolean isError = false;
        private String errorDesc;
        private final String saveUrl;
        private final Context context;

        public BackgroundAsyncTask(Settings settings, String saveUrl, Context context) {
            this.dialog = new ProgressDialog(settings);
            this.context = context;
            this.saveUrl = saveUrl;
            this.settings = settings;
        }

        protected void onPreExecute() {
            this.dialog.setMessage("Saving...");
            // Not cancelable, so the user cannot dismiss the dialog or press save again while the
            // request runs.
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected String doInBackground(UserBean... userBean) {
            isError = false;
            String jsonResponse = null;
            try {
                // Only the first bean is sent; any others are ignored. If the request throws,
                // isError is set and onPostExecute shows the failure.
                jsonResponse = Request.doPost(saveUrl, gson.toJson(userBean[0]));
            } catch (ClientProtocolException e) {
                isError = true;
                errorDesc = e.getMessage();
            } catch (IOException e) {
                isError = true;
                errorDesc = e.getMessage();
            }
            // Null when the post threw; onPostExecute then ignores it because isError is set.
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before either branch so the dialog closes whether the save worked or not.
            this.dialog.dismiss();
            if (!isError) {
                responseParsing(result);
            } else {
                AlertPopup.displayPopup(getApplicationContext(), errorDesc);
            }
        }

        /**
         * Invoked from OnPostExecute to check the response string from the request made
         *
         * @param result the response from request made
         */
        private void responseParsing(String result) {

            // The reply is read into the same UserBean type that was sent; a reply with an error
            // set leaves this screen open and shows nothing.
            UserBean jsonResp = gson.fromJson(result, UserBean.class);
            if (jsonResp.getError() == null) {
                GlobalStorage store = ((GlobalStorage) getApplicationContext());
                // The id arrives as a nested object whose own getId gives the value stored.
                store.setUserId(jsonResp.getId().getId());
                store.setPoints(jsonResp.getPoints());
                startActivity(new Intent(Settings.this, List.class));
                finish();
            }
        }
    }

    private final class SaveListener implements View.OnClickListener {
        private String userName;

        public SaveListener() {
        }

        public void onClick(View view) {
            tracker.trackEvent("Button", "Click", "save settings", 1);
            userName = getTextFromEditBox(R.id.userNameBox);
            // Trimming first means a name of only spaces, such as "   ", counts as empty: it shows
            // the toast and sends no request.
            if (userName.trim().length() <= 0) {
                Toast.makeText(getApplicationContext(), "You must fill in user name", Toast.LENGTH_SHORT).show();
            } else {
                UserBean bean = new UserBean();
                bean.setUserName(userName);
                bean.setRequestIdentifier("saveSettings");
                // StartUp sends this same device id with its checkDeviceID request.
                bean.setDeviceId((((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId()));
                // A new task is made on each valid click, because an AsyncTask can run only once.
                BackgroundAsyncTask asyncTask = new BackgroundAsyncTask(Settings.this, getString(R.string.settingsURL), getApplicationContext());
                asyncTask.execute(bean);
            }
        }
    }
}
