/*
 * Wraps a list of FavVideo items read from JSON under the key datas.
 */
package com.belvilor.android.vertical_exo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.FavVideo;

import java.util.ArrayList;

public class FavoriteContent {
	@Expose
	public ArrayList<FavVideo> datas;
}
