package com.belvilor.android.vertical_exo.forcerecomm;

import android.os.Environment;

import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 读取留给应用的启动视频（外部存储根目录下的 JSON 文件，首次启动清理应用目录时不受影响），只读一次，读后删除。
 */
public class ForceRecommImport {
	/**
	 * The file is looked for at the external storage root under this name. Clearing the app's own
	 * directory does not remove it.
	 */
	public static final String FILE_NAME = "force_recomm.json";

	private static Video sLaunchVideo;

	/**
	 * Reads the launch video file, if there is one, and deletes it.
	 */
	public void start() {
		// Cleared first, so a start() that finds no file or fails to parse it leaves
		// getLaunchVideo() null instead of an earlier result.
		sLaunchVideo = null;
		File file = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
		if (!file.exists()) {
			return;
		}
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// The whole file is decoded as UTF-8 and parsed as a ScanVideo.
			sLaunchVideo = JsonUtil.fromJson(out.toString("UTF-8"), ScanVideo.class);
		} catch (Exception e) {
			LogUtil.e(e);
		}
		// Deleted even when reading or parsing failed, so the file is consumed once and a bad file
		// is not read again.
		file.delete();
	}

	/**
	 * The video read by the last start(), or null.
	 */
	public static Video getLaunchVideo() {
		return sLaunchVideo;
	}
}
