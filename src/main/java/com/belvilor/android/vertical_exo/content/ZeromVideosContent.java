/*
 * A list of ZeromVideo items and a last_post string, both read from JSON by field name.
 */
package com.belvilor.android.vertical_exo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.ZeromVideo;

import java.util.ArrayList;

public class ZeromVideosContent {
	@Expose
	public ArrayList<ZeromVideo> datas;
	@Expose
	public String last_post;
}
