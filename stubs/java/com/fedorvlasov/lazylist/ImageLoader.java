package com.fedorvlasov.lazylist;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Replacement for the LazyList ImageLoader, which no registry serves: fetches an image over HTTP
 * off the UI thread, decodes it at about the given size, keeps it in memory and sets it on the
 * view on the UI thread. A null or failing URL leaves the view as it was.
 */
public class ImageLoader {
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final long requiredSize;

	/**
	 * The context is ignored: images stay only in this memory map, with no file cache or
	 * placeholder image, unlike LazyList's loader.
	 */
	public ImageLoader(Context context, long requiredSize) {
		this.requiredSize = requiredSize;
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		if (url == null) {
			return;
		}
		Bitmap cached;
		synchronized (cache) {
			cached = cache.get(url);
		}
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = decode(url);
				if (bitmap == null) {
					return;
				}
				synchronized (cache) {
					cache.put(url, bitmap);
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap decode(String url) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			try (InputStream in = new URL(url).openStream()) {
				BitmapFactory.decodeStream(in, null, bounds);
			}
			int scale = 1;
			while (bounds.outWidth / (scale * 2) >= requiredSize && bounds.outHeight / (scale * 2) >= requiredSize) {
				scale *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			try (InputStream in = new URL(url).openStream()) {
				return BitmapFactory.decodeStream(in, null, options);
			}
		} catch (Exception e) {
			return null;
		}
	}
}
