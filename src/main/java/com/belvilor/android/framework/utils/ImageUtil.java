package com.belvilor.android.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture from the net into an ImageView in the background.
 */
public class ImageUtil {

	/**
	 * At most three downloads run at once; the rest wait in the queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The last url asked for each view, so a recycled list row keeps only its latest picture.
	 */
	private static final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	/**
	 * Call on the main thread. On failure the view keeps its placeholder.
	 */
	public static void loadImage(final String url, final ImageView view) {
		if (StringUtil.isNull(url)) {
			return;
		}
		// Recorded on the main thread before the task starts, so a later call for the same view
		// overrides this one. requests is read and written only on the main thread, because
		// WeakHashMap is not synchronized.
		requests.put(view, url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A slower, earlier download for a view that has since asked for another
						// url is discarded.
						if (url.equals(requests.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 15 s per read; a timeout is logged and gives null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// Any answer other than 200 gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtil.e(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
}
