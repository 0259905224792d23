/*
 * Builds in code a vertical panel for one question. The first row shows the question text as a
 * scrolling marquee. The second shows the question's image, loaded by its id, beside either an
 * audio player or a no-audio icon. The third shows the bounty points. Both loaders get the
 * fetchImageUrl string and the question id, and the audio loader also receives this view.
 */
package com.lanvevo.android.askaquestion.intents;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvevo.android.askaquestion.R;
import com.lanvevo.android.askaquestion.beans.MediaBean;
import com.lanvevo.android.askaquestion.beans.QuestionBean;
import com.lanvevo.android.askaquestion.intents.utility.LoaderAudioPlay;
import com.lanvevo.android.askaquestion.intents.utility.LoaderImageView;

public class QuestionMediaView extends LinearLayout {
	/**
	 * Starts hidden with the text "Click again to stop" under the audio control; being public,
	 * other classes can change it.
	 */
	public TextView errorMsgText;
	
	/**
	 * Reads q's text, id and bounty point, and only mediaBean's audio flag.
	 */
	public QuestionMediaView(Context context,QuestionBean q,MediaBean mediaBean) {
		super(context);
	this.setOrientation(VERTICAL);
	this.setBackgroundColor(Color.TRANSPARENT);
	
	TableRow.LayoutParams wrapWrapTableRowParams = new TableRow.LayoutParams(
			TableRow.LayoutParams.WRAP_CONTENT,
			TableRow.LayoutParams.WRAP_CONTENT);

	TableRow questionRow = new TableRow(context);
	questionRow.setPadding(10, 10, 0, 10);
	
	TextView questionCaptionText=new TextView(context);
	questionCaptionText.setText("Question : ");
	questionCaptionText.setBackgroundColor(Color.BLACK);
	questionCaptionText.setTextColor(Color.WHITE);
	
	TextView questionTextControl=new TextView(context);
	questionTextControl.setText(q.getQuestionText());
	questionTextControl.setInputType(InputType.TYPE_CLASS_TEXT);
	questionTextControl.setWidth(190);
	questionTextControl.setTextColor(Color.WHITE);
	questionTextControl.setTextSize(14);
	// Marquee scrolling needs the view to be focusable; a repeat limit of -1 makes it scroll
	// without end.
	questionTextControl.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	questionTextControl.setFocusable(true);
	questionTextControl.setFocusableInTouchMode(true);
	questionTextControl.setMarqueeRepeatLimit(-1);
	
	questionRow.addView(questionCaptionText, wrapWrapTableRowParams);
	questionRow.addView(questionTextControl, wrapWrapTableRowParams);
	questionRow.setGravity(Gravity.LEFT);
	
	TableRow questionImageRow = new TableRow(context);
	questionImageRow.setPadding(80, 0, 80, 0);
	LoaderImageView loaderImageView = new LoaderImageView(context,getContext().getString(R.string.fetchImageUrl),q.getId().getId());
	loaderImageView.setPadding(0, 0, 10, 0);
	questionImageRow.addView(loaderImageView, wrapWrapTableRowParams);
	
	TableLayout audioLayout=new TableLayout(context);
	
	// With audio, a player loaded for this question's id; without, a static no-audio image in the
	// same column.
	if(mediaBean.isAudioAvailable){
		LoaderAudioPlay loaderAudioPlay = new LoaderAudioPlay(context,getContext().getString(R.string.fetchImageUrl),q.getId().getId(),this);
		loaderAudioPlay.setPadding(0, 0, 10, 0);
		audioLayout.addView(loaderAudioPlay);
	}
	else{
		ImageView audioMsg = new ImageView(context);
		audioMsg.setBackgroundResource(R.drawable.no_audio);
		audioLayout.addView(audioMsg);
	}
	
	errorMsgText = new TextView(context);
	errorMsgText.setText("Click again to stop");
	errorMsgText.setBackgroundColor(Color.BLACK);
	errorMsgText.setTextColor(Color.RED);
	errorMsgText.setWidth(50);
	errorMsgText.setVisibility(GONE);
	audioLayout.addView(errorMsgText);
	
	questionImageRow.setGravity(Gravity.CENTER);
	questionImageRow.addView(audioLayout);
	
	TableRow questionPointRow = new TableRow(context);
	questionPointRow.setPadding(10, 10, 0, 10);
	
	TextView pointCaptionText=new TextView(context);
	pointCaptionText.setText("Question Point : ");
	pointCaptionText.setBackgroundColor(Color.BLACK);
	pointCaptionText.setTextColor(Color.WHITE);
	
	TextView pointsTextControl=new TextView(context);
	// intValue gives a whole number, so a bounty of 25 shows as "25 Points".
	pointsTextControl.setText(q.getBountyPoint().intValue()+" Points");
	pointsTextControl.setTextColor(Color.WHITE);
	pointsTextControl.setTextSize(12);
	
	questionPointRow.addView(pointCaptionText, wrapWrapTableRowParams);
	questionPointRow.addView(pointsTextControl, wrapWrapTableRowParams);
	questionPointRow.setGravity(Gravity.LEFT);
	
	TextView idTextControl=new TextView(context);
	idTextControl.setText(""+q.getId().getId());
	
	// Only these three rows are added, top to bottom in this order.
	this.addView(questionRow);
	this.addView(questionImageRow);
	this.addView(questionPointRow);
	}
}
