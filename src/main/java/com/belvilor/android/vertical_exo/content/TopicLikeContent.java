/*
 * Holds a boolean result and a list of Topic items, both read from JSON by field name.
 */
package com.belvilor.android.vertical_exo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

public class TopicLikeContent {
	@Expose
	public boolean result;
	@Expose
	public List<Topic> topics;
}
