package io.vov.vitamio;

import android.content.Context;

/**
 * Stand-in for the Vitamio SDK's entry point: it decodes nothing and has no native libraries to
 * unpack, so initialising always succeeds.
 */
public class Vitamio {

	public static boolean initialize(Context ctx) {
		return true;
	}
}
