/*
 * Shows the current question's image filling the zoom view.
 */
package com.lanvevo.android.askaquestion.intents;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.lanvevo.android.askaquestion.R;
import com.lanvevo.android.askaquestion.intents.utility.LoaderImageView;

/**
 * Shows the image of the question open in QuestionView as large as the screen allows.
 */
public class ZoomActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first so findViewById finds zoomview. The image is looked up
		// through QuestionView.q, which must hold a question before this starts, and is sized to
		// fill the view.
		setContentView(R.layout.view);
		((ViewGroup) findViewById(R.id.zoomview)).addView(new LoaderImageView(this,
				getString(R.string.fetchImageUrl), QuestionView.q.getId().getId()),
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}
}
