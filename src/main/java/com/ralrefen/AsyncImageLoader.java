/*
 * Downloads a Drawable for a URL on a new thread and hands it to an ImageCallback on the main
 * looper, caching each successful result by URL. A cache hit is returned at once. A miss returns
 * null, and the image arrives later through imageLoaded.
 */
package com.ralrefen;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.HashMap;

/** 后台线程下载图片,下载完成后在主线程回调 */
public class AsyncImageLoader {

	// 只在主线程读写
	private HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();
	/**
	 * Bound to the main looper, so the cache write and the callback run on the UI thread,
	 * whichever thread posts them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		if (imageCache.containsKey(imageUrl)) {
			return imageCache.get(imageUrl);
		}
		new Thread() {
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				// A failed download posts nothing, so the URL stays uncached and the callback is
				// not called.
				if (drawable == null)
					return;
				handler.post(new Runnable() {
					public void run() {
						imageCache.put(imageUrl, drawable);
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private Drawable loadImageFromUrl(String imageUrl) {
		try {
			InputStream in = new StorageOpr().getInputStreamFromUrl(imageUrl);
			try {
				// The stream is closed in finally whether decoding succeeds or throws.
				return Drawable.createFromStream(in, "src");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void release() {
		imageCache.clear();
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
