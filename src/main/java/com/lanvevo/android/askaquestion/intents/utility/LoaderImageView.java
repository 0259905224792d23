/*
 * Shows an indeterminate spinner beside a hidden image, then swaps them once a download finishes.
 * A background thread reads the stream from Request.serveFileRequest, decodes it into the bitmap
 * field and posts COMPLETE or FAILED to imageLoadedHandler, whose callback applies the result on
 * the constructing thread. The handler is a field initializer, so it already exists when the
 * constructor starts the thread.
 */
package com.lanvevo.android.askaquestion.intents.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanvevo.android.askaquestion.service.Request;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a spinner while a question's image downloads off the UI thread, then the image, as
 * LoaderAudioPlay does for the sound. A failed download leaves the view empty.
 */
public class LoaderImageView extends LinearLayout {
	private static final int COMPLETE = 0;
	private static final int FAILED = 1;
	private final ImageView mImage;
	private final ProgressBar mSpinner;
	/**
	 * Written by the download thread before it sends COMPLETE, and read by the handler only for
	 * that message.
	 */
	private Bitmap bitmap;

	public LoaderImageView(Context context, String imageUrl, long questionId) {
		super(context);
		mImage = new ImageView(context);
		mImage.setAdjustViewBounds(true);
		mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImage.setVisibility(View.GONE);
		mSpinner = new ProgressBar(context);
		mSpinner.setIndeterminate(true);
		addView(mSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mImage, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// With a null URL no download starts and the spinner stays visible.
		if (imageUrl != null) {
			setImageDrawable(imageUrl, questionId);
		}
	}

	private void setImageDrawable(final String imageUrl, final long questionId) {
		new Thread() {
			public void run() {
				try {
					InputStream is = Request.serveFileRequest(imageUrl, questionId, "image");
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// decodeStream yields null for data it cannot decode, which is reported as
					// FAILED.
					imageLoadedHandler.sendEmptyMessage(bitmap != null ? COMPLETE : FAILED);
				} catch (IOException e) {
					// String.valueOf turns a null message into the text "null".
					Log.i("error", String.valueOf(e.getMessage()));
					imageLoadedHandler.sendEmptyMessage(FAILED);
				}
			}
		}.start();
	}

	/**
	 * Bound to the looper of the thread that constructs the view, so handleMessage runs there.
	 */
	private final Handler imageLoadedHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (msg.what == COMPLETE) {
				mImage.setImageBitmap(bitmap);
				mImage.setVisibility(View.VISIBLE);
			}
			mSpinner.setVisibility(View.GONE);
			return true;
		}
	});
}
