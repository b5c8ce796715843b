package com.belvilor.android.vertical_exo.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.download.DownloadHelper;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.popwindow.KeepItemMenuPopupWindow;
import com.belvilor.android.vertical_exo.ui.BaseActivity;
import com.belvilor.android.vertical_exo.ui.PlayActivity;
import com.belvilor.android.vertical_exo.ui.adapters.AbsListAdapter;
import com.belvilor.android.vertical_exo.ui.extendviews.LoadStatusView;

import java.util.HashMap;
import java.util.Map;

/**
 * Kept videos from the local database with their download state; each row has the kept-item menu
 * (share, unkeep, delete file) and a tap plays the video.
 */
public class KeepedVideosFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private BaseActivity mContext;
	private View mRootView;
	private LoadStatusView mLoadStatusView;
	private KeepVideoAdapter mAdapter;
	/** Download percent by wid, as the download helper reports it. */
	private Map<String, Integer> mProgress = new HashMap<String, Integer>();

	/**
	 * msg.obj is the wid. A failure drops its percent so the row falls back to 未下载; any other
	 * report stores arg1 as the percent.
	 */
	private Handler mDownloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String wid = (String) msg.obj;
			if (msg.what == DownloadHelper.MSG_FAILED) {
				mProgress.remove(wid);
			} else {
				mProgress.put(wid, msg.arg1);
			}
			// The adapter is created before this handler is registered in onCreateView, so it is
			// set here.
			mAdapter.notifyDataSetChanged();
		}
	};

	public static KeepedVideosFragment getInstance() {
		return new KeepedVideosFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity or the cast fails.
		mContext = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and kept across onCreateView calls; the adapter, handler and
		// first load are set up only that time.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.layer_keeped_videos, null);
			ListView listView = (ListView) mRootView.findViewById(R.id.lv_keeped);
			mLoadStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);
			mAdapter = new KeepVideoAdapter(mContext);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(this);
			setDownLoadHandler(mDownloadHandler);
			loadData();
		}
		// The kept view may still hang on the previous container; it is detached so it can be
		// returned again.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	/**
	 * The handler gets the download helper's progress; null stops the reports.
	 */
	public void setDownLoadHandler(Handler handler) {
		DownloadHelper.getInstance().setHandler(handler);
	}

	private void loadData() {
		mAdapter.setList(KeepVideoDao.getInstance().getAll(KeepVideo.class));
		mAdapter.notifyDataSetChanged();
		// The empty status covers the list when nothing is kept.
		mLoadStatusView.setStatus(mAdapter.getCount() == 0 ? LoadStatusView.Status.STATUS_EMPTY
				: LoadStatusView.Status.STATUS_COMPLETION);
	}

	@Override
	public void onFragmentResume() {
		Analytics.getInstance().onPageStart("pkeeped");
		// Before the first onCreateView the adapter is null, so the reload waits for the view.
		if (mAdapter != null) {
			loadData();
		}
	}

	@Override
	public void onFragmentPause() {
		Analytics.getInstance().onPageEnd("pkeeped");
	}

	@Override
	public void refreshData() {
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PlayActivity.invoke(mContext, mAdapter.getList().get(position), position, "pkeeped", "");
	}

	/**
	 * Kept video rows: picture, title, download state and the menu button.
	 */
	class KeepVideoAdapter extends AbsListAdapter<KeepVideo> {

		private KeepItemMenuPopupWindow mMenuPopupWindow;

		KeepVideoAdapter(Context context) {
			super(context);
			// One menu popup serves every row; each tap sets its video before showing it.
			mMenuPopupWindow = new KeepItemMenuPopupWindow(context, this);
			mMenuPopupWindow.setRefer("pkeeped");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_video, null);
			}
			final KeepVideo video = mList.get(position);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.img_video);
			// The default picture goes first, so a recycled row shows no stale image.
			imageView.setImageResource(R.drawable.bg_video_default);
			if (video.bigImgUrl != null) {
				ImageUtil.loadImage(video.bigImgUrl, imageView);
			}
			((TextView) convertView.findViewById(R.id.tv_video_title)).setText(video.title);
			((TextView) convertView.findViewById(R.id.tv_video_info)).setText(getState(video));
			convertView.findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMenuPopupWindow.setVideo(video);
					mMenuPopupWindow.show();
				}
			});
			return convertView;
		}

		/**
		 * A downloaded file wins. A percent shows only while keepDownload is 0 and a report has
		 * arrived, e.g. 下载中 45%; otherwise 未下载.
		 */
		private String getState(KeepVideo video) {
			if (FileHelper.isVideoDownloaded(video.wid)) {
				return "已下载";
			}
			Integer percent = mProgress.get(video.wid);
			if (video.keepDownload == 0 && percent != null) {
				return "下载中 " + percent + "%";
			}
			return "未下载";
		}
	}
}
