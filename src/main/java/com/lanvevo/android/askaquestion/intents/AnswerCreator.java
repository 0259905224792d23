package com.lanvevo.android.askaquestion.intents;

import android.content.Context;
import android.widget.LinearLayout;

import com.lanvevo.android.askaquestion.beans.MediaBean;
import com.lanvevo.android.askaquestion.beans.QuestionBean;

/**
 * Creates a view with selected question and mainly consisting of {@linkplain QuestionMediaView} 
 * @see QuestionMediaView
 * */
public class AnswerCreator extends LinearLayout{

		
	public AnswerCreator(Context context,QuestionBean data,MediaBean media) {
		super(context);
		
		// Fills its parent in both directions, so its only child gets all the space the parent
		// offers.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		
		QuestionMediaView mediaView = new QuestionMediaView(context,data,media);
		addView(mediaView);
	}	
}
