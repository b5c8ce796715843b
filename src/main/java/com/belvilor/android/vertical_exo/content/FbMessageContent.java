/*
 * One page of FbMessage results read from JSON, with the page count, the current page number and
 * hasMore as an int.
 */
package com.belvilor.android.vertical_exo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.vertical_exo.feedback.FbMessage;

import java.util.ArrayList;

public class FbMessageContent {
	@Expose
	public ArrayList<FbMessage> datas;
	@Expose
	public int totalPage;
	@Expose
	public int currentPage;
	@Expose
	public int hasMore;
}
