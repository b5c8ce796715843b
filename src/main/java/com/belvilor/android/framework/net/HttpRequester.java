package com.belvilor.android.framework.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form fields of a POST request, sent url-encoded in UTF-8.
 */
public class HttpRequester {

	private Map<String, String> mParams;

	public void setParams(Map<String, String> params) {
		this.mParams = params;
	}

	/**
	 * The fields as an application/x-www-form-urlencoded body.
	 */
	public String getEncodedParams() {
		if (mParams == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : mParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
