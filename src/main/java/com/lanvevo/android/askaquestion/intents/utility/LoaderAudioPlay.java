/*
 * Shows one question's audio clip as a spinner and a play button in a horizontal row. Construction
 * builds both views. Given a URL, it starts a background thread that copies the stream from
 * Request.serveFileRequest into a cache file, then messages audioLoadedHandler so that the button
 * replaces the spinner. Each button click toggles the owning view's error text and plays the
 * cached file with a new MediaPlayer. mediaListener releases that player when playback ends.
 */
package com.lanvevo.android.askaquestion.intents.utility;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanvevo.android.askaquestion.R;
import com.lanvevo.android.askaquestion.intents.QuestionMediaView;
import com.lanvevo.android.askaquestion.service.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public class LoaderAudioPlay extends LinearLayout {
	
    
    
    private static final int COMPLETE = 0;
    private static final int FAILED = 1;
    private Context mContext;
    private ImageButton mButton;
    private ProgressBar mSpinner;
    private File mediaFile;
    private FileOutputStream fos;
    private MediaPlayer mediaPlayer;
    /**
     * A 16 KB copy buffer, reused across reads; only the one download thread started by loadAudio
     * writes it.
     */
    private final byte[] buf = new byte[16 * 1024];
    private boolean btnState = true;
    /**
     * Assigned only after instantiate returns, and read only in the click and completion
     * callbacks.
     */
    private final QuestionMediaView questionMediaView;
    
    private final MediaPlayer.OnCompletionListener mediaListener = 
    	new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Hides the error text without touching btnState, so the next click's toggle
				// follows btnState rather than what is on screen.
				questionMediaView.errorMsgText.setVisibility(View.GONE);
				mp.release();
				Log.i("MediaPlayer.OnCompletionListener","MediaPlayer Released");				
			}
		};

    public LoaderAudioPlay(Context context, String audioUrl,
                              long questionId,QuestionMediaView questionMediaView) {
        super(context);
        this.instantiate(context,audioUrl,questionId,questionMediaView);
        this.questionMediaView = questionMediaView;
	}

    private void instantiate(Context context,String audioUrl,
                              long questionId,QuestionMediaView questionMediaView){
        this.mContext = context;

        this.mButton = new ImageButton(mContext);
        this.mButton.setImageResource(R.drawable.record);
      
        this.mButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        this.mButton.setOnClickListener(listener);
        this.mSpinner = new ProgressBar(mContext);
        this.mSpinner.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        this.mSpinner.setIndeterminate(true);
        // One cache file per question, so views made at once do not write over each other.
        this.mediaFile = new File(context.getCacheDir(), "mediaFile" + questionId);
        this.addView(mSpinner);
        this.addView(mButton);
        // With a null URL nothing is fetched. The spinner and button both stay shown, and a click
        // plays whatever cache file already exists for this question, or logs a missing-file
        // error.
        if(audioUrl != null)
            this.loadAudio(audioUrl,questionId);
    }
    private final View.OnClickListener listener=  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				// Odd-numbered clicks show the error text and even-numbered ones hide it; playback
				// starts either way.
				if(btnState){
					questionMediaView.errorMsgText.setVisibility(View.VISIBLE);
					btnState = !btnState;
				}
				else
				{
					questionMediaView.errorMsgText.setVisibility(View.GONE);
					btnState = !btnState;
				}
				// Each click builds a new player, released by mediaListener after playback or in
				// the catch blocks when opening or preparing fails.
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnCompletionListener(mediaListener);
				FileInputStream fis = new FileInputStream(mediaFile);
				mediaPlayer.setDataSource(fis.getFD());
				// The player keeps its own copy of the descriptor.
				fis.close();
				// prepare() blocks the click's thread until the local file is ready to play.
				mediaPlayer.prepare();
				mediaPlayer.start();				
			} catch (FileNotFoundException e) {
				Log.i("error", e.getMessage());
				e.printStackTrace();
				// The completion callback never runs for a player that did not start.
				mediaPlayer.release();
			} catch (IOException e) {
				Log.i("error", e.getMessage());
				e.printStackTrace();
				mediaPlayer.release();
			}
		}
	};
    private void loadAudio(final String audioUrl,final long questionId) {
        mSpinner.setVisibility(View.VISIBLE);
        mButton.setVisibility(View.GONE);
        // The Handler answers on the thread that built this view, so the network copy runs on this
        // separate thread and only the visibility change goes back.
        new Thread() {
            public void run() {
                try {
                    getAudioFromUrl(audioUrl,questionId);
                    // COMPLETE is sent only after a full copy; on either exception nothing is
                    // sent, and the spinner stays up with the button hidden.
                    audioLoadedHandler.sendEmptyMessage(COMPLETE);
                } catch (MalformedURLException e) {
                    Log.i("error", e.getMessage());
                    e.printStackTrace();
                }catch(IOException e){
                    Log.i("error", e.getMessage());
                    e.printStackTrace();
                }
            }
        }.start();
    }
    
    private final Handler audioLoadedHandler = new Handler(new Handler.Callback() {

        // Returning true marks the message as handled.
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case COMPLETE:
                    mButton.setVisibility(View.VISIBLE);
                    mSpinner.setVisibility(View.GONE);
                    break;
                case FAILED:

            }
            return true;
        }

    });

    /* Can throw an IOException if something goes wrong */
    private void getAudioFromUrl(String url,long questionId) throws IOException,MalformedURLException {
		InputStream is=Request.serveFileRequest(url, questionId, "audio");
        int numread;
        // Both streams are closed even when reading or writing throws.
        try {
            fos = new FileOutputStream(mediaFile);
            // Stops when read returns 0 or -1, then flushes the file.
            while ((numread = is.read(buf)) > 0) {
                    fos.write(buf, 0, numread);
            }
            fos.flush();
        } finally {
            is.close();
            if (fos != null) fos.close();
        }
    }
}
