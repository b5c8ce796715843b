package com.belvilor.android.framework;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Flavour settings of the client and the request hash.
 */
public class Config {

	public static String CLIENT_TAG = "general_video";

	public static String DEFAULT_PROFILES = "general_men,general_women";

	public static String DEFAULT_TOPICIDS = "";

	public static String DEFAULT_TOPICNAME = "";

	public static String PARTNER_ID = "general";

	public static String PACKAGE_ID = "com.belvilor.android.vertical_exo";

	/** Message polling interval in ms */
	public static long POLLING_INTERVAL = 30 * 60 * 1000L;

	/**
	 * Lowercase MD5 hex of the given string, used as the request hash.
	 */
	public static String generalPbKey(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
