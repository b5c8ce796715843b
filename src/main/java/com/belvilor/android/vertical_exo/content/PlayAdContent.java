/*
 * Two lists of AdContent entries read from JSON under the keys ads and flow.
 */
package com.belvilor.android.vertical_exo.content;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class PlayAdContent {
	@Expose
	public ArrayList<AdContent> ads;
	@Expose
	public ArrayList<AdContent> flow;
}
