/*
 * A named tab and its categories, each a TopicStartItemContent; Serializable means that item type
 * must be serializable too.
 */
package com.belvilor.android.vertical_exo.content;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class TopicStartContent implements Serializable {
	@Expose
	public String tabname;
	@Expose
	public List<TopicStartItemContent> categories;
}
