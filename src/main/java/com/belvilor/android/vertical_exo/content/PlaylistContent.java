/*
 * Carries a Playlist with a position, a list of ScanVideo items, tab names, the current tab index
 * and a position inside that tab. Because it is Serializable, Java serialization also needs
 * Playlist and ScanVideo to be serializable.
 */
package com.belvilor.android.vertical_exo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Playlist;
import com.belvilor.android.framework.store.model.ScanVideo;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaylistContent implements Serializable{

	private static final long serialVersionUID = -1227939717518142102L;

	@Expose
	public Playlist playlist;
	@Expose
	public int pos;

	@Expose
	public ArrayList<ScanVideo> datas;//用于所有播放列表的兼容
	@Expose
	public ArrayList<String> tabs;
	@Expose
	public int currentTab;
	@Expose
	public int posOfTab;

}
