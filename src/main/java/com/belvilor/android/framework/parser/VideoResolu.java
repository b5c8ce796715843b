package com.belvilor.android.framework.parser;

/**
 * Video resolutions a download can be made in.
 */
public class VideoResolu {

	public enum Resolu {
		NORMAL, HIGH, SUPER
	}
}
