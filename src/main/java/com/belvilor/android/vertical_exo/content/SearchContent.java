/*
 * Search results from JSON: topics, ScanVideo entries, a last_pos cursor and ads, where the ads
 * list is private and can only be read through the filtering getAds.
 */
package com.belvilor.android.vertical_exo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Ad;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.vertical_exo.WaquApplication;
import com.belvilor.android.vertical_exo.ad.SystemUtil;

import java.util.ArrayList;

public class SearchContent {
	@Expose
	public ArrayList<Topic> topics;
	@Expose
	public ArrayList<ScanVideo> datas;
	@Expose
	public long last_pos;
	@Expose
	private ArrayList<Ad> ads;
	
	/**
	 * Builds a new list of each ad whose package name, the fixed prefix plus ad.app (app foo gives
	 * com.belvilor.android.foo), SystemUtil.checkApkExist reports absent; returns null when no ads
	 * were read.
	 */
	public ArrayList<Ad> getAds(){
		 if (ads == null) {
	            return null;
	        }
	        ArrayList<Ad> undownloadAds = new ArrayList<Ad>();
	        for (Ad ad : ads) {
	            String pkgName = "com.belvilor.android." + ad.app;
	            if (!SystemUtil.checkApkExist(WaquApplication.getInstance(), pkgName)) {
	                undownloadAds.add(ad);
	            }
	        }
	        return undownloadAds;
	}
}
