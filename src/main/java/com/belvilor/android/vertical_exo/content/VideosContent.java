/*
 * A page of ScanVideo items for one topic, with a last_post string, recommended topics and
 * AdContent entries under flow_ads, all read from JSON by field name.
 */
package com.belvilor.android.vertical_exo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Topic;

import java.util.ArrayList;

public class VideosContent {
	@Expose
	public ArrayList<ScanVideo> datas;
	@Expose
	public Topic topic;
	@Expose
	public String last_post;
	@Expose
	public ArrayList<Topic> recomm_topics;
	@Expose
	public ArrayList<AdContent> flow_ads;
}
