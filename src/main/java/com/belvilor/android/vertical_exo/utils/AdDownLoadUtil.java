package com.belvilor.android.vertical_exo.utils;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.content.AdContent;
import com.belvilor.android.vertical_exo.content.PlayAdContent;
import com.belvilor.android.vertical_exo.content.model.AdContentDao;
import com.belvilor.android.vertical_exo.content.model.Advertisement;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取播放广告与信息流广告并存入本地库。
 */
public class AdDownLoadUtil {
	/** Flow ad interval when no flow ad gives one */
	private static final int DEFAULT_OF_SIZE = 5;

	/**
	 * The holder class creates the instance on the first getInstance() call; class initialisation
	 * makes this thread-safe.
	 */
	private static class AdDownLoadUtilHolder {
		private static AdDownLoadUtil instance = new AdDownLoadUtil();
	}

	public static AdDownLoadUtil getInstance() {
		return AdDownLoadUtilHolder.instance;
	}

	/**
	 * Fetches PLAY_AD in the background and stores its ads; with clean, the stored ads are
	 * dropped first.
	 */
	public void initAdData(final boolean clean) {
		// Each call starts its own thread for the network and database work. Two calls are not
		// ordered against each other.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = WaquAPI.parseGetUrl(new ParamBuilder().getParamList(), String.format(WaquAPI.PLAY_AD, PrefsUtil.getProfile()));
				PlayAdContent content = JsonUtil.fromJson(ServiceManager.getNetworkService().getSync(url), PlayAdContent.class);
				// A failed or unparsable fetch returns before any delete, so the stored ads stay.
				if (content == null) {
					return;
				}
				AdContentDao dao = AdContentDao.getInstance();
				if (clean) {
					// This drops every stored ad of both data types, and only once a fetch has
					// parsed.
					for (Advertisement old : dao.getAdList()) {
						dao.delete(old);
					}
				}
				// A null list from the server saves nothing for that type.
				dao.save(toAdvertisements(content.ads, Advertisement.TYPE_ADS_DATA));
				dao.save(toAdvertisements(content.flow, Advertisement.TYPE_FLOW_DATA));
			}
		}).start();
	}

	/**
	 * Flow ad interval: the first flow ad's of, else a default.
	 */
	public int getOfSize() {
		List<Advertisement> flows = AdContentDao.getInstance().getAdsByDataType(Advertisement.TYPE_FLOW_DATA);
		// Only the first flow ad the DAO returns is read. Example: of 3 gives 3, while of 0 or no
		// flow ads gives 5.
		if (!flows.isEmpty() && flows.get(0).of > 0) {
			return flows.get(0).of;
		}
		return DEFAULT_OF_SIZE;
	}

	private List<Advertisement> toAdvertisements(List<AdContent> contents, String dataType) {
		List<Advertisement> list = new ArrayList<Advertisement>();
		if (contents == null) {
			return list;
		}
		for (int i = 0; i < contents.size(); i++) {
			AdContent content = contents.get(i);
			Advertisement ad = new Advertisement();
			ad.adid = content.adid;
			ad.of = content.of;
			ad.pos = content.pos;
			ad.ratio = content.ratio;
			ad.ad_data_type = dataType;
			// seq is the ad's position within its own list and starts at 0 for each data type.
			ad.seq = i;
			// The slot the ad fills gives its type.
			AdContent.Ad slot;
			// pre wins over pause, and pause over info. With all three null the type is still INFO
			// and the slot fields stay unset.
			if (content.pre != null) {
				slot = content.pre;
				ad.ad_type = Advertisement.TYPE_PRE;
			} else if (content.pause != null) {
				slot = content.pause;
				ad.ad_type = Advertisement.TYPE_PAUSE;
			} else {
				slot = content.info;
				ad.ad_type = Advertisement.TYPE_INFO;
			}
			if (slot != null) {
				ad.video = slot.video;
				ad.image = slot.image;
				ad.desc = slot.desc;
				ad.confirm_icon = slot.confirm_icon;
				ad.confirm_bg = slot.confirm_bg;
				ad.close_desc = slot.close_desc;
				ad.download_desc = slot.download_desc;
				ad.duration = slot.duration;
			}
			// Without a click action, the URL and download fields stay null.
			if (content.actions != null && content.actions.click != null) {
				AdContent.ClickAction click = content.actions.click;
				if (click.openurl != null) {
					ad.openUrl = click.openurl.url;
				}
				if (click.download != null) {
					ad.download_appname = click.download.appname;
					ad.download_pkgname = click.download.pkgname;
					ad.download_url = click.download.url;
				}
			}
			list.add(ad);
		}
		return list;
	}
}
