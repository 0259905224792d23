/*
 * Carries a question's media details: whether audio and an image are available, and a days value
 * held as text. The public fields and the accessors expose the same values, so either can be used.
 */
package com.lanvevo.android.askaquestion.beans;

import com.lanvevo.android.askaquestion.service.Gson;

public class MediaBean extends Gson<MediaBean> {
	
	
	public MediaBean() {		

	}
	public String days;
	public boolean isAudioAvailable;
	public boolean isImageAvailable;
	
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}	
	public boolean isAudioAvailable() {
		return isAudioAvailable;
	}
	public void setAudioAvailable(boolean isAudioAvailable) {
		this.isAudioAvailable = isAudioAvailable;
	}
	public boolean isImageAvailable() {
		return isImageAvailable;
	}
	public void setImageAvailable(boolean isImageAvailable) {
		this.isImageAvailable = isImageAvailable;
		
	}
	
	
}
