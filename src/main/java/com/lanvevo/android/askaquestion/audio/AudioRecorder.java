/*
 * Records microphone audio as AMR narrowband into a file on external storage. The constructor
 * turns the given relative path into a full path through AudioBase.validatePath. start checks that
 * the card is mounted, creates the parent folders, and then configures and starts the recorder
 * held in Audio. stop ends that recording and releases the recorder.
 */
package com.lanvevo.android.askaquestion.audio;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class AudioRecorder extends AudioBase{
	
	/**
	 * This field is initialised before the constructor body runs, so the addExtension call inside
	 * validatePath already sees the THREE_GPP format. For example, "notes/q1" becomes
	 * "/notes/q1.3gp" under the storage root.
	 */
	Audio audio = new Audio(new MediaRecorder(), MediaRecorder.OutputFormat.THREE_GPP);
	
	public AudioRecorder(String path) {		
			audio.setPath(validatePath(path));		
	}
	@Override
	protected String addExtension(String path) {
		if (audio.getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4) {
			path += ".mp4";
		}
		else {
			return super.addExtension(path);
		}
		return path;
	}
	public void start() throws IOException{		
			if (!checkSDCardPresence()) {
				throw new IOException("SD Card is not mounted.  It is "
						+ Environment.getExternalStorageState() + ".");
			}
			/*
			 * Get the file's parent directory
			 * then create these directories
			 * */
			File path = new File(audio.getPath()).getParentFile(); 		
			if (!checkPath(path)) {
				throw new IOException("Path to file could not be created.");
			}
			
			init();
	}
	
	private void init() throws IOException {
		
			audio.getRecorder().setAudioSource(MediaRecorder.AudioSource.MIC);
			audio.getRecorder().setOutputFormat(audio.getOutputFormat());
		
			audio.getRecorder().setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			audio.getRecorder().setOutputFile(audio.getPath());	
			// A recorder that fails to prepare or start is released before the failure goes on.
			try {
				audio.getRecorder().prepare();			
				audio.getRecorder().start();		
			} catch (IOException | RuntimeException e) {
				audio.getRecorder().release();
				throw e;
			}
	}
	
	
	/**
	 * Stops a recording that has been previously started.
	 * */
	public void stop() throws IOException {			
			audio.getRecorder().stop();
			audio.getRecorder().release();
			
	}
	
	
	
	

}
