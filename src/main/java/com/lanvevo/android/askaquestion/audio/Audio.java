/*
 * Holds the state AudioRecorder works on: a MediaRecorder, the full output file path, and the
 * MediaRecorder output-format constant, which also decides which extension AudioRecorder adds. The
 * path stays null until setPath is called.
 */
package com.lanvevo.android.askaquestion.audio;

import android.media.MediaRecorder;

public class Audio {
	private MediaRecorder recorder;
	private String path;
	private int outputFormat;


	public Audio(MediaRecorder recorder, int outputFormat) {
		super();
		this.recorder = recorder;
		this.outputFormat = outputFormat;
	}

	public MediaRecorder getRecorder() {
		return recorder;
	}
	public void setRecorder(MediaRecorder recorder) {
		this.recorder = recorder;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getOutputFormat() {
		return outputFormat;
	}
	public void setOutputFormat(int outputFormat) {
		this.outputFormat = outputFormat;
	}

}
