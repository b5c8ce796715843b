package com.belvilor.android.framework.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson over the fields marked @Expose. Bad, empty or null input gives null.
 */
public class JsonUtil {

	private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	public static <T> T fromJson(String json, Class<T> clazz) {
		return parse(json, clazz);
	}

	public static <T> List<T> fromJsonToList(String json, Type type) {
		return parse(json, type);
	}

	private static <T> T parse(String json, Type type) {
		// Blank input returns null without calling Gson.
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return gson.fromJson(json, type);
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return null;
	}
}
