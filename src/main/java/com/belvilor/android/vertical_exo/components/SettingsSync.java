package com.belvilor.android.vertical_exo.components;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.Iterator;

/**
 * 拉取服务端设置，逐项存为字符串偏好。
 */
public class SettingsSync {

	/**
	 * Asynchronous: each key of the returned JSON object is saved as a string pref.
	 */
	public static void fetchSettingsFromRemote() {
		ParamBuilder pb = new ParamBuilder();
		// The profile is formatted into the path, and an empty profile still sends a request.
		String url = WaquAPI.parseGetUrl(pb.getParamList(), String.format(WaquAPI.SETTINGS_CONFIG, PrefsUtil.getProfile()));
		ServiceManager.getNetworkService().get(url, new RequestListener() {
			@Override
			public void onComplete(int resultCode, String result) {
				// A non-200 result leaves the stored settings unchanged.
				if (resultCode != HttpURLConnection.HTTP_OK) {
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					Iterator<String> keys = json.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						// getString turns numbers and booleans into strings. Existing keys are
						// overwritten and absent ones are kept; an error midway keeps the keys
						// already saved.
						PrefsUtil.saveStringPrefs(key, json.getString(key));
					}
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		});
	}
}
