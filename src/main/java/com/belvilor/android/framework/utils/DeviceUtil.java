package com.belvilor.android.framework.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.belvilor.android.framework.Application;

import java.util.UUID;

/**
 * The device id: the Wi-Fi MAC, else ANDROID_ID, else an id made once and kept in prefs.
 */
public class DeviceUtil {

	private static final String KEY_DEVICE_ID = "flag_device_id";
	/**
	 * Newer systems hide the real MAC and answer this one.
	 */
	private static final String HIDDEN_MAC = "02:00:00:00:00:00";

	private static String deviceId;

	/**
	 * synchronized so that concurrent first calls compute and store only one id.
	 */
	public static synchronized String getMacAddress() {
		// Computed once per process; later calls return the cached id even if the Wi-Fi state
		// changes.
		if (deviceId != null) {
			return deviceId;
		}
		Context context = Application.getInstance();
		String id = null;
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null) {
				id = info.getMacAddress();
			}
		}
		// The hidden MAC is the same on every device, so it cannot serve as an id.
		if (StringUtil.isNull(id) || HIDDEN_MAC.equals(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (StringUtil.isNull(id)) {
			// The generated id is saved so that later runs reuse it.
			id = PrefsUtil.getStringPrefs(KEY_DEVICE_ID, "");
			if (StringUtil.isNull(id)) {
				id = UUID.randomUUID().toString();
				PrefsUtil.saveStringPrefs(KEY_DEVICE_ID, id);
			}
		}
		deviceId = id;
		return deviceId;
	}
}
