/*
 * Wraps a list of Playlist entries read from JSON under the key datas.
 */
package com.belvilor.android.vertical_exo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Playlist;

import java.util.ArrayList;

public class RelatePlaylistContent {
	@Expose
	public ArrayList<Playlist> datas;
}
