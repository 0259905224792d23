/*
 * Splash screen that decides where the user goes. onCreate fills a UserBean with the phone's
 * device id and the checkDeviceID request identifier, then a Timer fires after 3000 ms. The timer
 * task only posts to delayHandler, which runs StartUpAsync on the main thread, and the task posts
 * the bean as JSON behind a progress dialog. A reply with a user id stores it and the points in
 * GlobalStorage and opens List; a reply without one opens Settings. Any error text goes through
 * the shared message field to asyncHandler, which shows it and restarts this screen.
 */
package com.lanvevo.android.askaquestion.intents;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;

import com.lanvevo.AccessoryDroid.Intents.MyIntents;
import com.lanvevo.android.askaquestion.List;
import com.lanvevo.android.askaquestion.R;
import com.lanvevo.android.askaquestion.beans.UserBean;
import com.lanvevo.android.askaquestion.intents.utility.AlertPopup;
import com.lanvevo.android.askaquestion.service.GlobalStorage;
import com.lanvevo.android.askaquestion.service.Request;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;

public class StartUp extends Activity {

    private ImageView startupImageView;

    private Context context;
    private String url = null;

    /**
     * Filled in onCreate and sent as the only bean of the device check.
     */
    private final UserBean userBean = new UserBean();

    /**
     * Made once in onCreate and executed once by delayHandler, as an AsyncTask allows only one
     * run.
     */
    private StartUpAsync startUpAsync;
    private Timer wheelTimer;
    /**
     * Error text written by StartUpAsync, on the worker thread or in responseParsing, and shown by
     * asyncHandler.
     */
    private String message;

    /**
     * Created during construction on the main thread, so handleMessage runs there; the Timer
     * thread cannot call execute itself because an AsyncTask must be started on the main thread.
     */
    private final Handler delayHandler = new Handler() {

        public void handleMessage(Message msg) {
            startUpAsync.execute(userBean);
        }

    };

    private final Handler asyncHandler = new Handler() {

        public void handleMessage(Message msg) {
            AlertPopup.displayPopup(getApplicationContext(), message);
            // Opens a fresh StartUp and finishes this one, so the check runs again with a new
            // timer and a new task.
            startActivity(new Intent(getApplicationContext(), StartUp.class));
            finish();
        }

    };

    /**
     * Builds a dialog pointing the user to the system settings. The Settings button reopens
     * StartUp and then opens system settings above it; Cancel closes this screen.
     */
    public Handler settingsHandler = new Handler() {
        public void handleMessage(Message msg) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Connection Failed");
            builder.setMessage("This Appliscation requires Network access. Enable moble networks or Wi-Fi to run application.");
            builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {

                    Intent backIntent = new Intent(context, StartUp.class);
                    // With CLEAR_TOP and no single-top flag, the running StartUp is replaced by a
                    // new one, so returning from system settings starts the device check again.
                    backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(backIntent);

                    Intent settingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(settingsIntent);

                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }
            });
            builder.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.startup);
        // Kept as a field so settingsHandler can build its dialog and intents from this activity.
        context = this;
        url = getString(R.string.settingsURL);

        userBean.setDeviceId((((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId()));
        userBean.setRequestIdentifier("checkDeviceID");

        startupImageView = (ImageView) findViewById(R.id.startupImageView);
        startUpAsync = new StartUpAsync(StartUp.this, url, context);

        // Starts the device check after a short splash delay
        wheelTimer = new Timer();
        wheelTimer.schedule(new delay(), 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer's thread, so the check cannot start after this screen is gone.
        wheelTimer.cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Feedback");
        menu.add("Share");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Items are matched by title text, so these strings must stay identical to those added in
        // onCreateOptionsMenu.
        if (item.getTitle().equals("Feedback")) {
            MyIntents.Feedback(this);
        } else if (item.getTitle().equals("Share")) {
            MyIntents.share(this);
        }
        return super.onOptionsItemSelected(item);
    }

    public class StartUpAsync extends AsyncTask<UserBean, Void, String> {
        private final ProgressDialog dialog;
        private final StartUp startUp;
        private final Gson gson = new Gson();
        private boolean isError = false;
        private String errorDesc;
        private final String saveUrl;
        private final Context context;

        public StartUpAsync(StartUp startUp, String saveURL, Context context) {
            this.dialog = new ProgressDialog(startUp);
            this.startUp = startUp;
            this.saveUrl = saveURL;
            this.context = context;
        }

        protected void onPreExecute() {
            this.dialog.setMessage("Loading Game...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected String doInBackground(UserBean... userBean) {
            isError = false;
            String jsonResponse = null;
            try {
                jsonResponse = Request.doPost(saveUrl, gson.toJson(userBean[0]));
            } catch (ClientProtocolException e) {
                // The failure text is kept in the outer message field for asyncHandler.
                isError = true;
                message = e.getMessage();
                e.printStackTrace();
            } catch (IOException e) {
                isError = true;
                message = e.getMessage();
                e.printStackTrace();
            }
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before either branch so the dialog closes on both success and failure.
            this.dialog.dismiss();
            if (!isError) {
                responseParsing(result);
            } else {
                // message was set in doInBackground; the handler shows it and restarts the screen.
                asyncHandler.sendEmptyMessage(0);
            }
        }

        /**
         * Invoked from OnPostExecute to check the response string from the request made
         *
         * @param result the response from request made
         */
        private void responseParsing(String result) {
            try {
                // A null or unreadable reply makes this block throw, for instance at the getError
                // call, and ends in the catch below.
                UserBean jsonResp = gson.fromJson(result, UserBean.class);

                if (jsonResp.getError() == null) {
                    // Without an id in the reply, the device is unknown: its user registers a
                    // name in Settings.
                    if (jsonResp.getId() != null) {
                        GlobalStorage store = ((GlobalStorage) getApplicationContext());
                        store.setUserId(jsonResp.getId().getId());
                        store.setPoints(jsonResp.getPoints());
                        startActivity(new Intent(StartUp.this, List.class));
                        finish();
                    } else {
                        startActivity(new Intent(StartUp.this, Settings.class));
                        finish();
                    }
                } else {
                    // A server-side error takes the same path as a network error: a popup, then a
                    // restarted StartUp.
                    message = jsonResp.getError().getErrorStr();
                    asyncHandler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                // Only a popup is shown here; the screen stays on the splash without retrying.
                AlertPopup.displayPopup(getApplicationContext(), e.getMessage());
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts an empty message and leaves the real work
     * to delayHandler.
     */
    private class delay extends TimerTask {

        public void run() {
            delayHandler.sendEmptyMessage(0);
        }
    }
}
