/*
 * Shows videos related to the one a PlayActivity is playing, and decides which video plays next.
 * onCreateView builds the list and its topic header only once, keeps the root view for later
 * recreations, and starts an asynchronous request keyed by the current video's wid. The response
 * fills the adapter and then the topic header. getNextVideo picks the next video from the host's
 * mVideoSource, using either the host's playlist order or the first related video not yet in the
 * host's play records. Taps on list rows, the topic header and playlist header items are passed to
 * the host activity to start playback or change views.
 */
package com.belvilor.android.vertical_exo.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Playlist;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.content.RelatePlaylistContent;
import com.belvilor.android.vertical_exo.content.VideosContent;
import com.belvilor.android.vertical_exo.player.AbstractRelatePlayFragment;
import com.belvilor.android.vertical_exo.ui.PlayActivity;
import com.belvilor.android.vertical_exo.ui.adapters.RelateVideoAdapter2;
import com.belvilor.android.vertical_exo.ui.extendviews.LoadStatusView;
import com.belvilor.android.vertical_exo.ui.extendviews.OnTopicLikedListener;
import com.belvilor.android.vertical_exo.ui.extendviews.RelatePlaylistHeaderView;
import com.belvilor.android.vertical_exo.ui.extendviews.VideoDescTop;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;

public class RelateVideosFragment extends AbstractRelatePlayFragment implements LoadStatusView.OnLoadErrorListener,
		View.OnTouchListener, View.OnClickListener, AdapterView.OnItemClickListener {

	public VideoDescTop mTopicHeader;
	private ListView mListView;
	public RelateVideoAdapter2 mAdapter;
	private View mRootView;

	private PlayActivity mContext;

	private LoadStatusView mLoadView;
	public RelatePlaylistHeaderView mPlaylistHeader;

	@Override
	public Video getNextVideo() {
		// Returns null when no host is attached or the source is none of the three handled cases;
		// TOPIC_VIDEO asks the host, and both relate sources share getVideo.
		Video v = null;
		if (null != mContext) {
			switch (mContext.mVideoSource) {
			case TOPIC_VIDEO:
				v = mContext.getTopicNextVideo();
				break;
			case RELATE_PLAYLIST:
				v = getVideo();
				break;
			case RELATE_VIDEO:
				v = getVideo();
				break;
			default:
				break;
			}
		}
		return v;
	}

	private Video getVideo() {
		// A current video with no playlist value, as StringUtil.isNull judges it, takes the next
		// unplayed related video; otherwise the host's playlist order decides.
		if (StringUtil.isNull(mContext.getCurVideo().playlist)) {
			return getNextRelateVideo();
		} else {
			return mContext.getPlaylistNextVideo();
		}
	}

	private Video getNextRelateVideo() {
		// Walks the adapter list in order, skipping entries that are not Videos and videos whose
		// wid is already in the host's play records. For a list [A, B, C] with A already played, B
		// is returned. Returns null when the list is empty or every video has been played.
		if (null != mAdapter && mAdapter.getCount() != 0) {
			List<Object> list = mAdapter.getList();
			Iterator<Object> it = list.iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				if (obj instanceof Video) {
					Video video = (Video) obj;
					if (mContext.getPlayRecords().contains(video.wid)) {
						continue;
					}
					return video;
				}
			}
		}
		return null;
	}

	@Override
	public int getAbleTab() {
		return 0;
	}

	@Override
	public void playNextTab(int currentTab) {
	}

	@Override
	public void onFragmentResume() {
		Analytics.getInstance().onPageStart("pplays");
	}

	@Override
	public void onFragmentPause() {
		Analytics.getInstance().onPageEnd("pplays");
	}

	public static RelateVideosFragment getInstance() {
		return new RelateVideosFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (PlayActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is inflated, wired and requested only once per fragment instance; later calls
		// reuse it, so the loaded list survives view recreation.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.layer_relate_videos, null);
			mLoadView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);
			mListView = (ListView) mRootView.findViewById(R.id.sov_list);
			mPlaylistHeader = new RelatePlaylistHeaderView(mContext);
			mAdapter = new RelateVideoAdapter2(mContext, "pplays");
			mTopicHeader = new VideoDescTop(mContext);
			mListView.addHeaderView(mTopicHeader);
			mListView.setAdapter(mAdapter);
			setListeners();
			requestData();
		}
		// A reused root may still be attached to its old container, and Android throws
		// IllegalStateException when a view that already has a parent is added again, so it is
		// detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void setListeners() {
		mListView.setOnTouchListener(this);
		mListView.setOnItemClickListener(this);
		mPlaylistHeader.setOnPlaylistItemClickListener(new MPlaylistClickListener());
		mLoadView.setLoadErrorListener(this);
		mTopicHeader.mTopicView.setOnClickListener(this);
		// Liking a topic shows the recommended topics through the host (skipped if the host is
		// gone or finishing) and refreshes the topic view; cancelling a like only refreshes it.
		mTopicHeader.mTopicView.setOnTopicLikedFeedbackRecomTopics(new OnTopicLikedListener() {
			
			@Override
			public void onTopicLiked(Topic topic, List<Topic> recomTopics) {
				if (null == mContext || mContext.isFinishing()) {
					return;
				}
				mContext.showRecomTopics(recomTopics, topic);
				mTopicHeader.mTopicView.refresh();
			}
			
			@Override
			public void onCancelLikeTopic() {
				mTopicHeader.mTopicView.refresh();
			}

		});
	}

	private void requestData() {
		showLoadStatus(LoadStatusView.Status.STATUS_LOADING);
		ServiceManager.getNetworkService().get(getRequestUrl(), new RequestListener() {

			@Override
			public void onComplete(int statusCode, String text) {
				// Only an HTTP 200 with a non-empty body counts as success. The list is replaced
				// rather than appended, so a retry through onError does not duplicate rows. A
				// success whose payload is empty or unparsable shows the empty state and leaves
				// the old rows in place.
				if (statusCode == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(text)) {
					showLoadStatus(LoadStatusView.Status.STATUS_COMPLETION);
					VideosContent videosContent = JsonUtil.fromJson(text, VideosContent.class);
					if (null != videosContent && !CommonUtil.isEmpty(videosContent.datas)) {
						mAdapter.getList().clear();
						mAdapter.getList().addAll(videosContent.datas);
						mAdapter.notifyDataSetChanged();
					} else {
						showLoadStatus(LoadStatusView.Status.STATUS_EMPTY);
					}
					// Runs even when the list came back empty, because the header depends only on
					// the current video's topic.
					setTopicHeaderView();
				} else {
					// On failure the connection state picks the view: when connected it shows the
					// empty state, and when offline it shows a network error. In both cases the
					// adapter is cleaned.
					showLoadStatus(NetworkUtil.isConnected(mContext) ? LoadStatusView.Status.STATUS_EMPTY
							: LoadStatusView.Status.STATUS_NET_ERROR);
					mAdapter.clean();
				}
			}
		});
	}

	private String getRequestUrl() {
		ParamBuilder builder = new ParamBuilder();
		// Asks for up to 10 related items for the current video's wid; the stored profile fills
		// the path.
		builder.append("wid", mContext.getCurVideo().wid);
		builder.append("size", 10);
		return WaquAPI.parseGetUrl(builder.getParamList(), String.format(
				"http://videos.example/v2/m/and/%s/vrv.json", PrefsUtil.getProfile()));
	}

	private void requestPlaylistData() {
		mPlaylistHeader.showLoadStatus(LoadStatusView.Status.STATUS_LOADING);
		ServiceManager.getNetworkService().get(getPlaylistUrl(), new RequestListener() {

			@Override
			public void onComplete(int statusCode, String text) {
				// Completion is shown whatever the reply. The parsed content is stored on the host
				// and shown in the playlist header only when it has data.
				mPlaylistHeader.showLoadStatus(LoadStatusView.Status.STATUS_COMPLETION);
				RelatePlaylistContent content = JsonUtil.fromJson(text, RelatePlaylistContent.class);
				if (null != content && !CommonUtil.isEmpty(content.datas)) {
					mContext.mRelatePlaylistContent = content;
					mPlaylistHeader.setPlaylist(content.datas);
				}
				setTopicHeaderView();
			}
		});
	}

	public void setTopicHeaderView() {
		Topic topic = mContext.getCurVideo().getTopic();
		// The header is filled only for a topic that is not a headline and is not already liked in
		// the local topic store; otherwise it keeps what it showed before.
		if (topic != null
				&& !topic.headline && !TopicDao.getInstance().liked(topic.cid)) {
			mTopicHeader.setTopic(mContext.getCurVideo().getTopic());
		}
	}

	private String getPlaylistUrl() {
		ParamBuilder builder = new ParamBuilder();
		builder.append("playlist", mContext.getCurVideo().playlist);
		return WaquAPI.parseGetUrl(builder.getParamList(), String.format(
				"http://videos.example/v2_1/m/and/v/%s/relatedplaylist.json", PrefsUtil.getProfile()));
	}

	class MPlaylistClickListener implements RelatePlaylistHeaderView.OnRelatePlaylistItemClickListener {

		@Override
		public void onItemClick(Playlist playlist) {
			mContext.updatePlaylist(playlist, true, false);
		}

		@Override
		public void onMoreClick() {
			mContext.updateRelatePlaylistView();
		}
	}

	public void showLoadStatus(LoadStatusView.Status status) {
		mLoadView.setStatus(status);
	}

	@Override
	public void onError() {
		// A retry from the load view repeats the related-videos request.
		requestData();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mContext.animaBottomBar(event);
		// Returning false lets the ListView still scroll and deliver item clicks, while the host
		// animates its bottom bar from the same event.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == mTopicHeader.mTopicView) {
			mContext.showTopicVideosViewFromCache(mTopicHeader.mTopicView.mTopic);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (null != mAdapter && mAdapter.getCount() != 0) {
				// Row positions include the header added in onCreateView, so subtracting the
				// header count gives the adapter index: with one header, a tap at position 3 plays
				// list item 2. A tap on the header gives index -1, and the resulting exception is
				// caught and logged.
				int pos = position - mListView.getHeaderViewsCount();
				Video video = (Video) mAdapter.getList().get(pos);
				// The source is set to RELATE_VIDEO before playback, so later getNextVideo calls
				// follow the related-list path.
				mContext.mVideoSource = PlayActivity.VideoSource.RELATE_VIDEO;
				mContext.mPlayer.stopPlayVideo(false);
				mContext.playVideo(video, pos, mContext.getRefer(), mContext.getCurVideo().wid);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
}
