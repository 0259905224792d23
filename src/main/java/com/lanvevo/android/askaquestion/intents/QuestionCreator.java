/*
 * Drives the screen for asking a question. It builds the form, loads a banner ad and analytics
 * tracking, and fetches the user's current points from the server through PointAsyncTask. A
 * picture is captured by the camera app and audio by RecordSoundClickHandler, both into one
 * temporary folder on external storage; their fixed file paths are later handed to
 * QuestionAsyncTask on save. Saving first runs doValidation and then sends a QuestionBean; on
 * success that task calls back clearControls, which wipes the folder and resets the form. The
 * shared store holds the signed-in user id sent with both requests and the points shown on screen.
 */
package com.lanvevo.android.askaquestion.intents;

import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevo.AccessoryDroid.Intents.MyIntents;
import com.lanvevo.android.askaquestion.List;
import com.lanvevo.android.askaquestion.R;
import com.lanvevo.android.askaquestion.beans.QuestionBean;
import com.lanvevo.android.askaquestion.beans.UserBean;
import com.lanvevo.android.askaquestion.json.Id;
import com.lanvevo.android.askaquestion.service.GlobalStorage;
import com.lanvevo.android.askaquestion.service.Request;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class QuestionCreator extends SuperActivity {
	
	private GlobalStorage store;
	private Button askBtn;
	private Button cancelbtn;
	private ImageButton takeAPictureBtn; 
	private ImageButton recordASoundBtn; 	
	private RecordSoundClickHandler recordSoundClickHandler;
	private TextView pointView;
	private SeekBar bountyBar;
	private TextView audioStateText;
	private String path;
	private String imgFilePath;
	private String audioFilePath;
	private AdView adview;
	private TextView pointsText;
	private GoogleAnalyticsTracker tracker;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_creator);
		
		// The application object doubles as GlobalStorage, so this cast works only when the app is
		// declared with that class.
		store = (GlobalStorage)getApplicationContext();
		
		tracker = GoogleAnalyticsTracker.getInstance();
	    // The tracker must be started here before any trackPageView or trackEvent call, and it is
	    // stopped again in onDestroy.
	    tracker.start(getResources().getString(R.string.GooglePropertyID), this);		    
	    tracker.setDispatchPeriod(5);    
	    tracker.trackPageView("/CreateQuestion");
		
		Log.d("QuestionView","Requesting for Ad");
		adview = new AdView(this, AdSize.BANNER, getResources().getString(R.string.MY_AD_UNIT_ID));
		
		final LinearLayout layout = (LinearLayout)findViewById(R.id.ad_question_creator);
		layout.addView(adview);
		final AdRequest request = new AdRequest();
		adview.loadAd(request);
		
				
		takeAPictureBtn=(ImageButton) findViewById(R.id.takeAPictureBtn);
		recordASoundBtn =(ImageButton) findViewById(R.id.recordASoundBtn);
		askBtn=(Button) findViewById(R.id.askBtn);
		cancelbtn = (Button)findViewById(R.id.cancelbtn);
		bountyBar = (SeekBar)findViewById(R.id.bountyBar);
		pointView = (TextView)findViewById(R.id.bountyPoints);
		audioStateText =(TextView) findViewById(R.id.audioStateTextView);
		
		// The picture and the audio share this folder so that clearControls can delete both
		// together. Their names are fixed, so each new capture overwrites the last one.
		path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/AskQuestionFile_Tmp/";
		imgFilePath = path + "myPicture.jpg";
		// This path must equal path plus mFileName in RecordSoundClickHandler, because the
		// recorder writes there while QuestionAsyncTask uploads from here.
		audioFilePath = path + "myAudio.3gp";
		
		// The bounty ranges from 0 to 10, with 3 preselected. doValidation rejects 0, so a valid
		// question carries 1 to 10 points.
		bountyBar.setMax(10);
		bountyBar.setProgress(3);
		bountyBar.setOnSeekBarChangeListener(new OnBountyChange(pointView));
		
		pointsText = (TextView)findViewById(R.id.pointsText);
		// pointsText is looked up before this call because updatePoints writes into it at once.
		updatePoints();
		
        takeAPictureBtn.setOnClickListener(imageCaptureClickHandler);	
        // The handler is kept in a field so that onDestroy and cancelClickHandler can read its
        // recording state.
        recordASoundBtn.setOnClickListener(recordSoundClickHandler = new RecordSoundClickHandler());
        cancelbtn.setOnClickListener(cancelClickHandler);
        askBtn.setOnClickListener(new SaveClickListener());
	}

	protected void onDestroy() {
		super.onDestroy();
		// Stops the tracker and frees the ad view, both started in onCreate, and a recording
		// still running.
		if (recordSoundClickHandler.mRecorder != null) {
			recordSoundClickHandler.stopRecording();
		}
		tracker.stop();
		if (adview != null) {
			adview.destroy();
		}
	};	
	public boolean onCreateOptionsMenu(Menu menu) {
		  menu.add("Feedback");
		  menu.add("Share");
		  return super.onCreateOptionsMenu(menu);
	}	
	public boolean onOptionsItemSelected(MenuItem item) {	
		// Items are matched by title, so these strings must equal the ones added in
		// onCreateOptionsMenu.
		if ( item.getTitle().equals("Feedback") ){
			tracker.trackEvent("MenuItem", "Click", "feedback", 1);
			MyIntents.Feedback(this);
		}
		else if ( item.getTitle().equals("Share") ){
			tracker.trackEvent("MenuItem", "Click", "share", 1);
			MyIntents.share(this);
		}
		
		return super.onOptionsItemSelected(item);	
	}
	
	/**
	 * @param str
	 * @return boolean flag depending on input string being in ILLEGALCHARACTERS
	 * */
	private boolean isValidInput(String str) {
		// Returns false at the first illegal character found and true only if none occurs.
		boolean flag = true;
		char[] ILLEGALCHARACTERS={ '\t', '\0', '\f', '/', '\r', '\\', '`', '"'};
		// For example, with "a/b" the tab, NUL and form feed are absent, then '/' is found, so
		// false is returned at once; an empty string contains none of them and gives true.
		for (int i = 0; i < ILLEGALCHARACTERS.length ; i++) {
			CharSequence cSequ = new String(Character.toString(ILLEGALCHARACTERS[i]));
			flag = (str.contains(cSequ)) ?  false : true;
			if (flag) {
				flag = true;
				continue;
			}
			else {
				return flag;
			}
		}
		return flag;
	}
	
	protected void updatePoints() {
		// This placeholder stays until PointAsyncTask finishes, which replaces it with the points
		// or "--".
		pointsText.setText("Fetching from server..");
		final UserBean uBean = new UserBean();
		Id id = new Id();
		// The same user Id shape, the signed-in id with kind "User", is built again in
		// SaveClickListener.
		id.setId(store.getSignedInUserId());
		id.setKind("User");
		uBean.setId(id);		
		uBean.setRequestIdentifier("getNewUpdatedPoints");		
		
		PointAsyncTask pointAsyncTask = new PointAsyncTask();
		pointAsyncTask.execute(uBean);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the List activity and finishes this one, and the key is still passed on
			// to the superclass afterwards.
			Intent intent = new Intent(this, List.class);
			startActivity(intent);
			finish();
	    }		
		return super.onKeyDown(keyCode, event);
	}
	
	protected void startCameraActivity()
	{
		Log.i("MakeMachine", "startCameraActivity()" );
	    // The folder is created first so that the camera app has somewhere to write the file named
	    // by EXTRA_OUTPUT. The result returns to onActivityResult with request code 0.
	    File file = new File( path );
	    file.mkdirs();
	    File opFile = new File( imgFilePath );
	    Uri outputFileUri = Uri.fromFile( opFile );
	
	    Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
	    intent.putExtra( MediaStore.EXTRA_OUTPUT, outputFileUri );
	
	    startActivityForResult( intent, 0 );
	}
	
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
	    Log.i( "MakeMachine", "resultCode: " + resultCode );
	
	    // Only result code 0, which Android uses for a cancelled activity, gets its own log line.
	    // The picture is later read from imgFilePath, not from the returned Intent.
	    switch( resultCode )
	    {
	    case 0:
	        Log.i( "MakeMachine", "User cancelled" );
	        break;
	    }
	}
	
	private boolean doValidation() {
		boolean flag = false;
		// The checks run in order and only the first failure is shown: an empty question, then
		// illegal characters, then a bounty of 0 or less.
		if ( getTextFromEditBox(R.id.question).trim().length() <= 0 ) {
			Toast.makeText(getApplicationContext(), "Question is required", Toast.LENGTH_SHORT).show();
		}
		else if (!isValidInput(getTextFromEditBox(R.id.question).trim())) {
			Toast.makeText(getApplicationContext(), "Not a valid input, input contains illegal charecters", Toast.LENGTH_SHORT).show();
		} 
		else if (getProgressFromSeekBar(R.id.bountyBar)  <= 0 ) {
			Toast.makeText(getApplicationContext(), "Point should be > 0", Toast.LENGTH_SHORT).show();
		}			
		else {
			flag = true;
		}
		return flag;
	}	
		
	private final View.OnClickListener cancelClickHandler = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
        	tracker.trackEvent("Button", "Click", "ClearControls", 1);
        	// A recording still running is stopped first, as the record button would.
        	if (!recordSoundClickHandler.mStartRecording) {
        		recordSoundClickHandler.onClick(recordASoundBtn);
        	}
            clearControls();
         }
	};
	
	/**
	 * Clear controls on this page
	 * */
	public void clearControls() {
		clearControl(EditText.class,R.id.question);
		clearControl(EditText.class,R.id.questionTags);
		
		// Every file in the temporary folder is deleted, so the picture and audio of this question
		// are not sent again with the next one.
		final File dir = new File(path);
		if ( dir.isDirectory() ){
			final String[] children = dir.list();
			for(int i = 0; i < children.length; i++) {
				new File(dir, children[i]).delete();
			}
		}
		// After a successful save, QuestionAsyncTask has already lowered the stored points by the
		// bounty, so 20 points with a bounty of 3 shows 17.
		pointsText.setText(""+store.getPoints());
		// The bar is set to 0, so doValidation rejects the next question until a bounty is chosen
		// again.
		bountyBar.setProgress(0);
	}	
	
	private final class OnBountyChange implements SeekBar.OnSeekBarChangeListener {
		private final TextView view;

		private OnBountyChange(TextView view) {
			this.view = view;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int newVal, boolean fromUser) {
			// The label must start with a number followed by a space, as in "3 Points", for this
			// parse to succeed.
			final Integer existingVal = Integer.parseInt(view.getText().toString().substring(0,view.getText().toString().indexOf(" ")));
			// The label is rebuilt from the bar's progress; moving the bar to 4 shows "4 Points".
			final String progress = ""+seekBar.getProgress();
			view.setText(progress + " Points");
		}
	}
	
	private final class SaveClickListener implements View.OnClickListener {
        public SaveClickListener() {
        }

        @Override
        public void onClick(View view) {
        	// Nothing is sent unless validation passes; the toast from doValidation explains why.
        	if ( doValidation() ) {        	
	        	tracker.trackEvent("Button", "Click", "Save", 1);
	            final QuestionBean bean = new QuestionBean();
	            
	            bean.setQuestionText(getTextFromEditBox(R.id.question).trim());
	            bean.setQuestionTags(getTextFromEditBox(R.id.questionTags).trim());
	            // The bar's value comes back as text from the superclass helper and must parse as
	            // a number, or Double.valueOf throws NumberFormatException.
	            bean.setBountyPoint(Double.valueOf(getStrings(SeekBar.class, R.id.bountyBar)));
	                            
	            Id id = new Id();
	            id.setId(store.getSignedInUserId());
	            id.setKind("User");			
	            bean.setUserId(id);
	            
	            // The application context is passed so that QuestionAsyncTask can cast it to
	            // GlobalStorage. The activity itself hosts the progress dialog and receives the
	            // clearControls call.
	            final QuestionAsyncTask asyncTask = new QuestionAsyncTask(QuestionCreator.this,getString(R.string.questionURL),getApplicationContext(),imgFilePath,audioFilePath);
	            asyncTask.execute(bean);	            
        	}
        }
	}
	
		
	/**
	 * Fetches the user's points off the UI thread, then shows them and saves them to the store on
	 * the UI thread.
	 */
	private final class PointAsyncTask extends AsyncTask<UserBean, Void, String>{
		private final Gson gson = new Gson();
		
		protected String doInBackground(UserBean... beans) {
			String rsp = null;
			// Network errors are swallowed and leave rsp null. Gson parses null to null, and
			// responseParsing then shows "--".
			try {
				rsp = Request.doPost(getString(R.string.settingsURL), gson.toJson(beans[0]));
			} catch (ClientProtocolException e) {	
			} catch (IOException e) {}
			return rsp;
		}
		protected void onPostExecute(String response){
			UserBean jsonResp  = gson.fromJson(response, UserBean.class);
			responseParsing(jsonResp);			
		}
		
		private void responseParsing(UserBean response){
			if (response == null || response.getError() != null) {			
				pointsText.setText("--");
			}
			else {				
				// Only a reply without an error replaces the stored points, so a failed fetch
				// keeps the earlier value in the store.
				store.setPoints(response.getPoints());
				pointsText.setText(""+store.getPoints());
			}		
		}
	}
	
	/**
	 * The field is initialised before onCreate runs, so the listener already exists when it is
	 * registered.
	 */
	private final ClickHandler imageCaptureClickHandler = new ClickHandler();
	/**
	 * Click handler for the button "take a picture";
	 * starts the camera activity.
	 * */
	private final class ClickHandler implements View.OnClickListener {
		
		@Override
        public void onClick(View view) {
			tracker.trackEvent("Button", "Click", "Image Capture", 1);
			   startCameraActivity();
			   
		   }
	}
	
	private final class RecordSoundClickHandler implements View.OnClickListener {
		/**
		 * This name must match the one in audioFilePath, because the upload reads that file.
		 */
		private final String mFileName;		
		private MediaRecorder mRecorder = null;
		/**
		 * True when the next click should start recording, and false while a recording is running;
		 * onClick flips it after each action.
		 */
		boolean mStartRecording = true;
		
		public RecordSoundClickHandler() {
			mFileName = "myAudio.3gp";
		}
		@Override
		public void onClick(View view) {
			tracker.trackEvent("Button", "Click", "Recording Sound", 1);
			onRecord(mStartRecording);	        
	        // Ask stays disabled while a recording runs and is enabled again once it stops.
	        if (mStartRecording) {
	        	audioStateText.setVisibility(View.VISIBLE);
	        	askBtn.setEnabled(false);
	        } else {	        	
	        	audioStateText.setVisibility(View.INVISIBLE);
	        	askBtn.setEnabled(true);
	        }
	        mStartRecording = (mStartRecording) ? false: true;
	    }	
	    private void onRecord(boolean start) {	            
	            if (start) {
	                startRecording();
	            } else {
	                stopRecording();
	            }	  
	    }
		private void startRecording() {
	        // A new MediaRecorder is built on each start because stopRecording releases the
	        // previous one. The setters follow the order MediaRecorder requires: source, then
	        // format, before the output file and encoder, then prepare and start.
	        mRecorder = new MediaRecorder();
	        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	        // The temporary folder may not exist yet, as before the first picture.
	        new File(path).mkdirs();
	        mRecorder.setOutputFile(path + mFileName);
	        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);	        
	        try {
	            mRecorder.prepare();
	        } catch (IOException e) {
	            Log.e("Camera Error", "prepare() failed");
	        }	        
	        mRecorder.start();
	    }
		private void stopRecording() {
	        mRecorder.stop();
	        mRecorder.release();
	        // Clearing the field marks that no recording is in progress, which onDestroy checks
	        // before stopping one.
	        mRecorder = null;
	    }
	}	
}
