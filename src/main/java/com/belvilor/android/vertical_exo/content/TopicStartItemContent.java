/*
 * One named category and its Topic list; because it is Serializable, Java serialization needs
 * Topic to be serializable as well.
 */
package com.belvilor.android.vertical_exo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Topic;

import java.io.Serializable;
import java.util.List;

public class TopicStartItemContent implements Serializable {
	@Expose
	public String name;
	@Expose
	public List<Topic> topics;
}
