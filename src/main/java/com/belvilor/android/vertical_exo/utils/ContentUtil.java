package com.belvilor.android.vertical_exo.utils;

import com.belvilor.android.vertical_exo.content.model.Advertisement;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 内容相关工具。
 */
public class ContentUtil {
	private static final Random sRandom = new Random();

	/**
	 * A random ad of the given ad_type from the list, or null when there is none.
	 */
	public static Advertisement getRandomAdVer(List<Advertisement> ads, String type) {
		// ads and type must not be null. An ad whose ad_type is null never matches, and each match
		// is equally likely.
		List<Advertisement> matched = new ArrayList<Advertisement>();
		for (Advertisement ad : ads) {
			if (type.equals(ad.ad_type)) {
				matched.add(ad);
			}
		}
		return matched.isEmpty() ? null : matched.get(sRandom.nextInt(matched.size()));
	}
}
