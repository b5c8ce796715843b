/*
 * A list of Topic items and a last_post string, both read from JSON by field name.
 */
package com.belvilor.android.vertical_exo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

public class TopicContent {
	@Expose
	public String last_post;
	@Expose
	public List<Topic> datas;
}
