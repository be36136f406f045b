/*
 * Loads a remote image into an ImageView without blocking the main thread. The only per-view state
 * is mUrl. A download posts its bitmap back to the main looper, which always caches it but shows
 * it only if mUrl still names that URL.
 */
package com.brinotec.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.brinotec.image.ImageCache;
import com.brinotec.util.DZUtil;
import com.brinotec.util.FileUtil;

import java.net.URL;

/**
 * An ImageView that shows the image at a URL. A cached bitmap is shown at once; otherwise it is
 * fetched on the application's executor, put in the application's ImageCache and shown, if this
 * view still wants that URL.
 */
public class AsyncImageView extends ImageView {
	private static final String TAG = AsyncImageView.class.getSimpleName();
	/**
	 * One handler on the main looper, shared by all views, carries each result back to the thread
	 * that owns the views.
	 */
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private String mUrl = null;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUrl(final String url) {
		mUrl = url;
		// A recycled row must not keep the previous row's image while its own loads.
		setImageDrawable(null);
		if (null == url) {
			return;
		}
		final ImageCache cache = ImageCache.from(getContext());
		Bitmap bitmap = cache.get(url);
		if (null != bitmap) {
			setImageBitmap(bitmap);
			return;
		}
		DZUtil.getExecutor(getContext()).execute(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = null;
				try {
					byte[] data = FileUtil.readStream(new URL(url).openStream());
					loaded = BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e.fillInStackTrace());
				}
				final Bitmap result = loaded;
				// A failed fetch or a decode that returns null leaves the view blank and the cache
				// untouched, so the next setUrl for this URL tries again.
				if (null == result) {
					return;
				}
				// The cache and the view are touched on the main thread only.
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						cache.put(url, result);
						// Example: a row is set to URL A, then recycled to URL B before A arrives;
						// A is cached, but because mUrl is now B the row stays blank until B's
						// image comes.
						if (url.equals(mUrl)) {
							setImageBitmap(result);
						}
					}
				});
			}
		});
	}
}
