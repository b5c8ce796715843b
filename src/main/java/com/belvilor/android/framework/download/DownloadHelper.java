package com.belvilor.android.framework.download;

import android.os.Handler;

import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

/**
 * Downloads kept videos one at a time into the downloads folder, reporting to a Handler:
 * MSG_PROGRESS (arg1 percent, obj wid), MSG_DONE (obj wid), MSG_FAILED (obj wid).
 */
public class DownloadHelper {

	public static final int MSG_PROGRESS = 1;
	public static final int MSG_DONE = 2;
	public static final int MSG_FAILED = 3;

	private static final int TIMEOUT = 10 * 1000;

	private final LinkedList<KeepVideo> mQueue = new LinkedList<KeepVideo>();

	private Handler mHandler;

	private Thread mWorker;

	private volatile boolean mCancelled;

	private static class DownloadHelperHolder {
		private static DownloadHelper instance = new DownloadHelper();
	}

	public static DownloadHelper getInstance() {
		return DownloadHelperHolder.instance;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Queue the video; the worker starts when it is not running.
	 */
	public synchronized void add(KeepVideo video) {
		mQueue.add(video);
		if (mWorker == null) {
			mWorker = new Thread(new Runnable() {
				@Override
				public void run() {
					KeepVideo next;
					while ((next = next()) != null) {
						download(next);
					}
				}
			}, "download");
			mWorker.start();
		}
	}

	/**
	 * Cancel the current download and empty the queue.
	 */
	public synchronized void stop() {
		mQueue.clear();
		mCancelled = true;
	}

	private synchronized KeepVideo next() {
		KeepVideo video = mQueue.poll();
		if (video == null) {
			mWorker = null;
		}
		mCancelled = false;
		return video;
	}

	private void download(KeepVideo video) {
		File file = new File(FileHelper.getRealDownloadsDir() + video.wid);
		File temp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		boolean done = false;
		try {
			conn = (HttpURLConnection) new URL(video.playUrls).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				long length = conn.getContentLength();
				long total = 0;
				int lastPercent = -1;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(temp);
				try {
					byte[] buf = new byte[8192];
					int n;
					while (!mCancelled && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						total += n;
						if (length > 0) {
							int percent = (int) (total * 100 / length);
							if (percent != lastPercent) {
								lastPercent = percent;
								send(MSG_PROGRESS, percent, video.wid);
							}
						}
					}
				} finally {
					out.close();
					in.close();
				}
				done = !mCancelled && temp.renameTo(file);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (done) {
			send(MSG_DONE, 100, video.wid);
		} else {
			temp.delete();
			if (!mCancelled) {
				send(MSG_FAILED, 0, video.wid);
			}
		}
	}

	private void send(int what, int percent, String wid) {
		Handler handler = mHandler;
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, percent, 0, wid));
		}
	}
}
