package com.belvilor.android.framework.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belvilor.android.framework.Application;

/**
 * The app's default SharedPreferences.
 */
public class PrefsUtil {

	private static final String KEY_PROFILE = "profile";

	private static SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
	}

	/**
	 * 用户选的人群，如 "general_men"
	 */
	public static void saveProfile(String profile) {
		saveStringPrefs(KEY_PROFILE, profile);
	}

	public static String getProfile() {
		// Gives the empty string when no profile was chosen. Callers format it into request paths.
		return getStringPrefs(KEY_PROFILE, "");
	}

	public static boolean getBooleanPrefs(String key, boolean def) {
		return getPrefs().getBoolean(key, def);
	}

	public static void saveBooleanPrefs(String key, boolean value) {
		// commit writes synchronously on the calling thread and returns once the value is stored.
		getPrefs().edit().putBoolean(key, value).commit();
	}

	public static int getIntPrefs(String key, int def) {
		return getPrefs().getInt(key, def);
	}

	public static void saveIntPrefs(String key, int value) {
		getPrefs().edit().putInt(key, value).commit();
	}

	public static long getLongPrefs(String key, long def) {
		return getPrefs().getLong(key, def);
	}

	public static void saveLongPrefs(String key, long value) {
		getPrefs().edit().putLong(key, value).commit();
	}

	public static String getStringPrefs(String key, String def) {
		// Throws ClassCastException if the key holds a value that is not a string.
		return getPrefs().getString(key, def);
	}

	public static void saveStringPrefs(String key, String value) {
		// A null value removes the key.
		getPrefs().edit().putString(key, value).commit();
	}
}
