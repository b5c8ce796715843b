package com.belvilor.android.vertical_exo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.store.model.Ad;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.content.SearchContent;
import com.belvilor.android.vertical_exo.ui.adapters.AbsListAdapter;
import com.belvilor.android.vertical_exo.ui.extendviews.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频搜索结果：应用推荐（未安装的）在前，视频在后，点视频播放。
 */
public class SearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadStatusView.OnLoadErrorListener {
	private static final String EXTRA_KEYWORD = "keyword";
	private static final String EXTRA_REFER = "refer";

	private String mKeyword;
	private LoadStatusView mLoadStatusView;
	private SearchResultAdapter mAdapter;

	public static void invoke(Activity activity, String keyword, String refer) {
		Intent intent = new Intent(activity, SearchResultActivity.class);
		intent.putExtra(EXTRA_KEYWORD, keyword);
		intent.putExtra(EXTRA_REFER, refer);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_search_result);
		mKeyword = getIntent().getStringExtra(EXTRA_KEYWORD);
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(mKeyword);
		mLoadStatusView = (LoadStatusView) findViewById(R.id.lsv_status);
		mLoadStatusView.setLoadErrorListener(this);
		ListView listView = (ListView) findViewById(R.id.lv_search_result);
		mAdapter = new SearchResultAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// The search runs again, from the first page, on every error retry.
		new SearchTask().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ad rows come first, so the position passed on counts the ad rows too. Taps on ad rows do
		// nothing here.
		Object item = mAdapter.getList().get(position);
		if (item instanceof Video) {
			PlayActivity.invoke(this, (Video) item, position, getRefer(), "");
		}
	}

	@Override
	public void onError() {
		new SearchTask().execute();
	}

	@Override
	public String getRefer() {
		return "psearch";
	}

	/**
	 * Rows: the ads of apps not installed, then the videos; empty on failure.
	 */
	private class SearchTask extends AsyncTask<Void, Void, List<Object>> {

		@Override
		protected void onPreExecute() {
			mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			ParamBuilder pb = new ParamBuilder();
			pb.append("keyword", mKeyword);
			// Only the first page of results is requested.
			pb.append(ParamBuilder.START, 0);
			pb.append(ParamBuilder.SIZE, ParamBuilder.PAGE_SIZE);
			String url = WaquAPI.parseGetUrl(pb.getParamList(), String.format(WaquAPI.SEARCH_VIDEOS, PrefsUtil.getProfile()));
			// A blocking request, which is allowed because doInBackground runs off the main
			// thread. A null or unparseable body yields null content.
			SearchContent content = JsonUtil.fromJson(ServiceManager.getNetworkService().getSync(url), SearchContent.class);
			List<Object> rows = new ArrayList<Object>();
			if (content != null) {
				// getAds checks the installed packages; done here, off the main thread.
				List<Ad> ads = content.getAds();
				if (ads != null) {
					rows.addAll(ads);
				}
				if (content.datas != null) {
					rows.addAll(content.datas);
				}
			}
			// With no content the list is empty, and onPostExecute shows either the empty or the
			// network-error status.
			return rows;
		}

		@Override
		protected void onPostExecute(List<Object> rows) {
			if (isFinishing()) {
				return;
			}
			if (rows.isEmpty()) {
				mLoadStatusView.setStatus(NetworkUtil.isConnected(mContext) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR);
				return;
			}
			mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
			// Replaces the whole list rather than appending to it.
			mAdapter.setList(rows);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rows: an Ad (its app) or a ScanVideo (image and title).
	 */
	private static class SearchResultAdapter extends AbsListAdapter<Object> {

		public SearchResultAdapter(Context context) {
			super(context);
		}

		@Override
		public int getViewTypeCount() {
			// This must cover both values returned by getItemViewType (0 and 1), so that a
			// recycled row always has the layout its type needs.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getList().get(position) instanceof Ad ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = getList().get(position);
			if (item instanceof Ad) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.list_item_search_ad, null);
				}
				((TextView) convertView.findViewById(R.id.tv_ad_app)).setText(((Ad) item).app);
				return convertView;
			}
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_search_video, null);
			}
			// Every row that is not an Ad must be a ScanVideo, or this cast throws.
			ScanVideo video = (ScanVideo) item;
			((TextView) convertView.findViewById(R.id.tv_video_title)).setText(video.title);
			ImageUtil.loadImage(video.bigImgUrl, (ImageView) convertView.findViewById(R.id.img_video));
			return convertView;
		}
	}
}
