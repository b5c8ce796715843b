package com.belvilor.android.framework.utils;

import com.belvilor.android.framework.Application;

import java.io.File;

/**
 * The app's folders under its external files dir; every path ends with a separator.
 */
public class FileHelper {

	public static String getAppDir() {
		File dir = Application.getInstance().getExternalFilesDir(null);
		// External storage may be unavailable, and then this is null; fall back to the internal
		// files dir.
		if (dir == null) {
			dir = Application.getInstance().getFilesDir();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	public static String getImagesDir() {
		return getAppDir() + "images" + File.separator;
	}

	public static String getOfflineDir() {
		return getAppDir() + "offline" + File.separator;
	}

	public static String getPreviewDir() {
		return getAppDir() + "preview" + File.separator;
	}

	public static String getDownloadingDir() {
		return getAppDir() + "downloading" + File.separator;
	}

	public static String getRealDownloadsDir() {
		return getAppDir() + "downloads" + File.separator;
	}

	public static String getAdPreviewDir() {
		return getAppDir() + "adpreview" + File.separator;
	}

	/**
	 * 创建各目录
	 */
	public static void init() {
		// getAppDir comes first. mkdirs also creates missing parents, and its result is ignored.
		String[] dirs = {getAppDir(), getImagesDir(), getOfflineDir(), getPreviewDir(), getDownloadingDir(),
				getRealDownloadsDir(), getAdPreviewDir()};
		for (String dir : dirs) {
			new File(dir).mkdirs();
		}
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void delete(String path) {
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		// listFiles is null for a plain file or a missing path, so only directories recurse.
		// Children go first because a directory must be empty to be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * 删除 dir 下该视频的文件
	 */
	public static void deleteVideoForDir(String wid, String dir) {
		// dir must end with a separator, as the getters here do; wid names a file or folder inside
		// it.
		delete(dir + wid);
	}

	/**
	 * 视频是否已下载完成
	 */
	public static boolean isVideoDownloaded(String wid) {
		// Only the downloads folder counts; a file still under downloading does not.
		return new File(getRealDownloadsDir() + wid).exists();
	}
}
