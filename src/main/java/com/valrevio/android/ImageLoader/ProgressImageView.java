/*
 * Plain holder pairing an image view and progress bar with a bitmap and a background bitmap.
 */
package com.valrevio.android.ImageLoader;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ProgressImageView {
	
	public ImageView imageView;
	public ProgressBar progress;
	public Bitmap bitmap;
	public Bitmap background;
}
