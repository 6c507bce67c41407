/*
 * Loads images from urls into ImageViews. DisplayImage records which url each view last asked for,
 * then either sets a cached bitmap at once or shows the launcher icon and queues a download on a
 * five-thread pool. The worker caches the decoded bitmap and posts back to the main thread, where
 * the bitmap is set only if the view still maps to that url.
 */
package com.mitetec.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.fm.mitetec.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the web: each url is downloaded once off the UI thread, kept in memory, and set
 * on the ImageView on the UI thread unless that view has since been given another url.
 */
public class ImageLoader {
	private static final String TAG = "miteTec";
	private static final int STUB_ID = R.drawable.ic_launcher;

	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Keys are weak, so views that are no longer referenced drop out. Each value is the latest url
	 * asked for that view and decides whether a finished download still applies.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executorService = Executors.newFixedThreadPool(5);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The url is recorded first, so an earlier download still running for this view finds a
		// different url and is not applied. A null url cancels pending work the same way, because
		// url.equals(null) is false.
		imageViews.put(imageView, url);
		Bitmap bitmap = url == null ? null : cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(STUB_ID);
		if (url == null) {
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap downloaded = download(url);
				// When a download fails, nothing is cached, so the stub stays and the next call
				// for this url tries again.
				if (downloaded == null) {
					return;
				}
				cache.put(url, downloaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(downloaded);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "ImageLoader, Exception: " + e);
			return null;
		}
	}
}
