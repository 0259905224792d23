package com.lanvevo.android.askaquestion.intents;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanvevo.android.askaquestion.R;

import java.util.Date;

/**
 * Base screen with helpers that read and clear views by id and by expected widget type.
 */
public class SuperActivity extends Activity {
    /**
     * @return a new instance of SuperActivity
     */
    public static SuperActivity createSuperActivity() {
        return new SuperActivity();
    }

    protected SuperActivity() {

    }

    /**
     * @param message message to be displayed
     *                generically to display alerts
     */
    public void alert(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Wall-clock milliseconds since the epoch.
     */
    protected long getTick() {
        return new Date().getTime();
    }

    /**
     * @param controlClass  Expected class type
     * @param id            ID of the view
     * @return contents of the view
     */
    public String getStrings(Class<? extends View> controlClass, int id) {
        String content = null;

        // Returns null for any widget type other than Spinner, EditText or SeekBar.
        if (controlClass.equals(Spinner.class)) {
            content = ((Spinner) getView(id)).getSelectedItem().toString();
        } else if (controlClass.equals(EditText.class)) {
            content = ((EditText) getView(id)).getText().toString();
        } else if (controlClass.equals(SeekBar.class)) {
            // Progress is returned as a decimal string, for example "42".
            content = "" + ((SeekBar) getView(id)).getProgress();
        }

        return content;
    }

    /**
     * @param controlClass Expected class type
     * @param id           id of the view
     */
    public void clearControl(Class<? extends View> controlClass, int id) {

        // Only EditText is cleared; other types are ignored.
        if (controlClass.equals(EditText.class)) {
            ((EditText) getView(id)).getText().clear();
        }
    }

    /**
     * @param id id of the view
     * @return the view found
     */
    private View getView(int id) {
        return findViewById(id);
    }

    /**
     * @param Text displaying the message in the NotificationBar
     */
    void showNotification(String Text) {
        Intent intent = new Intent(this, Settings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 and flags 0; tapping opens Settings in a new task.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Notification notification = new Notification(R.drawable.icon, Text, System.currentTimeMillis());
        notification.setLatestEventInfo(getApplicationContext(), getText(R.string.app_name), getText(R.string.app_name), contentIntent);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, notification);
    }

    /**
     * Back first calls the onBackButton hook, then the default handling still runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackButton();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onBackButton() {
    }

    /**
     * @param boxId Box to be pulled
     * @return contents of the edit box
     */
    public String getTextFromEditBox(int boxId) {
        String text = getStrings(EditText.class, boxId);
        return text;
    }

    /**
     * @param seekId id of the SeekBar
     * @return current progress of the SeekBar
     */
    public int getProgressFromSeekBar(int seekId) {
        // Stays 0 when getStrings returns null. Otherwise the text comes from getProgress, so
        // parseInt receives digits.
        int value = 0;
        String text = getStrings(SeekBar.class, seekId);
        if (text != null) {
            value = Integer.parseInt(text);
        }
        return value;
    }

}
