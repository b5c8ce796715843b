/*
 * Lists the locally stored watch history, filtered by a title keyword, and plays an entry on tap.
 * loadData queries the history DAO with the keyword, refreshes the adapter and rewrites the search
 * hint to include the result count. On creation it loads with an empty keyword, then shows a tip
 * counting videos watched since a time stored in preferences, and moves that time forward to the
 * first entry's update time.
 */
package com.belvilor.android.vertical_exo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.config.Constants;
import com.belvilor.android.vertical_exo.ui.adapters.HistoryVideoListAdapter;

import java.util.List;

/**
 * 历史视频
 */
public class HistoryActivity extends BaseOwnerActivity implements AdapterView.OnItemClickListener {
	/** 播放专辑 */
	public static final int PLAY_COMPLETION = -1;
	private HistoryVideoListAdapter mAdapter;

	/**
	 * Last keyword given to loadData; reused on return from playback so the filter is kept.
	 */
	private String mKeyWord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		loadData("");
		showSpaceTip();
	}

	public static void invoke(Context context) {
		Intent intent = new Intent(context, HistoryActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void initView() {
		super.initView();
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(R.string.menu_history);
		mAdapter = new HistoryVideoListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void loadData(String keyword) {
		mKeyWord = keyword;
		// An empty keyword is what onCreate uses for the initial load; the false flag is passed to
		// the DAO unchanged.
		mAdapter.setList(HisVideoDao.getInstance().getVideosForTitleLike(mKeyWord, false));
		mAdapter.notifyDataSetChanged();
		StringBuilder hintHtml = new StringBuilder("<font color='#7c7c7c'>快速查寻看过的</font>");
		// The count segment is added only when there are results, so zero results leave just the
		// two grey parts.
		if (mAdapter.getCount() > 0) {
			hintHtml.append("<font color='#2aa7e7'>" + mAdapter.getCount() + "个</font>");
		}
		hintHtml.append("<font color='#7c7c7c'>视频</font>");
		mSearchEt.setHint(Html.fromHtml(hintHtml.toString()));
		// Analytics fire only for a non-empty keyword, so the initial empty load is not recorded.
		if (!TextUtils.isEmpty(mKeyWord)) {
			Analytics.getInstance().event("ffht", "key:" + mKeyWord, "refer:" + getRefer());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The adapter index is the list position minus the header rows; for example, position
			// 3 with one header maps to item 2.
			int pos = position - mListView.getHeaderViewsCount();
			HisVideo video = mAdapter.getList().get(pos);
			// A video watched to its full duration starts again at 0; any other video resumes from
			// msec.
			PlayActivity.invoke(this, video, pos, getRefer(), (video.msec == video.duration) ? 0 : video.msec);
		} catch (Exception e) {
            // Any failure, such as an index outside the list, is logged and the tap is ignored.
            LogUtil.e(e);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from request REQUEST_FLAG_TOPIC_VIDEOS or REQUEST_FLAG_PLAY reloads with the
		// current keyword, since playback may have changed the history.
		if ((requestCode == Constants.REQUEST_FLAG_TOPIC_VIDEOS
				|| requestCode == Constants.REQUEST_FLAG_PLAY)
				&& mAdapter != null) {
			mAdapter.setList(HisVideoDao.getInstance().getVideosForTitleLike(mKeyWord, false));
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public String getRefer() {
		return "phis";
	}

	public void showSpaceTip() {
		StringBuilder sb = new StringBuilder();
		// Empty history hides the tip and leaves the stored time unchanged.
		if (mAdapter.getCount() == 0) {
			mTopTip.setVisibility(View.GONE);
			return;
		} 

		// Counts history entries after the stored time, which defaults to 0 when never saved.
		List<HisVideo> newHisVideos = HisVideoDao.getInstance().getAfterVideos(
				PrefsUtil.getLongPrefs("flag_latest_his_time", 0));
		if(newHisVideos.size() == 0){
			mTopTip.setVisibility(View.GONE);
		}else{
			sb.append("新观看").append(newHisVideos.size()).append("个视频");
			mTopTip.setText(sb.toString());
			showTopTip();
			// Stores the first list entry's updateTime, so the next visit counts only videos after
			// it.
			PrefsUtil.saveLongPrefs("flag_latest_his_time", mAdapter.getList().get(0).updateTime);
		}
	}
}
