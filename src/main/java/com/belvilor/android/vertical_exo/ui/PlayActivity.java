package com.belvilor.android.vertical_exo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.store.dao.PlaylistDao;
import com.belvilor.android.framework.store.model.Playlist;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.components.Keeper;
import com.belvilor.android.vertical_exo.config.Constants;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.content.PlaylistContent;
import com.belvilor.android.vertical_exo.content.RelatePlaylistContent;
import com.belvilor.android.vertical_exo.content.VideosContent;
import com.belvilor.android.vertical_exo.player.mc.PlayFragment;
import com.belvilor.android.vertical_exo.player.mc.VideoController;
import com.belvilor.android.vertical_exo.player.RelatePlaylistAdapter;
import com.belvilor.android.vertical_exo.popwindow.ItemMenuPopupWindow;
import com.belvilor.android.vertical_exo.popwindow.PlaylistMenuPopupWindow;
import com.belvilor.android.vertical_exo.share.sina.SinaAgent;
import com.belvilor.android.vertical_exo.ui.extendviews.LoadStatusView;
import com.belvilor.android.vertical_exo.ui.extendviews.VideoDescActionBar;
import com.belvilor.android.vertical_exo.ui.fragments.RelateVideosFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Play screen: the player, the action bar (keep, share, feedback, listen) and the related videos
 * and playlists. What plays next on completion depends on where the current video came from.
 */
public class PlayActivity extends BaseActivity implements VideoController.OnPlayListener,
		PlaylistMenuPopupWindow.OnPlaylistMenuClickListener {

	/**
	 * Where the playing video was picked from.
	 */
	public enum VideoSource {
		/**
		 * TOPIC_VIDEO is set when a topic's videos are shown, and RELATE_PLAYLIST when a playlist
		 * is played or the first video has a playlist. RELATE_VIDEO is set only in onCreate, for a
		 * first video with no playlist.
		 */
		TOPIC_VIDEO, RELATE_PLAYLIST, RELATE_VIDEO
	}

	/**
	 * These keys are written by start() and read back in onCreate; they are private, so only this
	 * class's invoke methods can fill them.
	 */
	private static final String EXTRA_POS = "extra_pos";
	private static final String EXTRA_REFER = "extra_refer";
	private static final String EXTRA_MSEC = "extra_msec";
	private static final String EXTRA_FROM_WID = "extra_from_wid";

	/**
	 * Set in onCreate from the first video, then only by playing a playlist or showing topic
	 * videos. play() itself never changes it.
	 */
	public VideoSource mVideoSource;
	public VideoController mPlayer;
	public RelatePlaylistContent mRelatePlaylistContent;

	private Video mCurVideo;
	/**
	 * Every wid played on this screen is kept for the activity's lifetime and never removed. The
	 * next-video lookups skip these, so nothing is picked twice.
	 */
	private Set<String> mPlayRecords = new HashSet<String>();
	/** The videos of the current video's playlist, for playing on through it. */
	private List<? extends Video> mPlaylistVideos;
	/**
	 * Id of the playlist whose response may become mPlaylistVideos; responses for any other id are
	 * dropped. play() does not request it again while it matches.
	 */
	private String mLoadingPlaylist;
	/** The videos of the topic last shown, kept to play on through them. */
	private List<? extends Video> mTopicVideos;
	/**
	 * Set together with mTopicVideos, and only after a non-empty response, so a failed load leaves
	 * the cache as it was.
	 */
	private String mTopicVideosCid;
	/**
	 * onStart runs on every return to the screen, so without this flag the playlist header would
	 * be added and requested more than once.
	 */
	private boolean mRelatePlaylistLoaded;

	private RelateVideosFragment mRelateFragment;
	private VideoDescActionBar mActionBar;
	private LinearLayout mRecomTopicsLl;
	private ItemMenuPopupWindow mMenuPopupWindow;
	/**
	 * Y position of the last touch where the action bar was last toggled, or of the last
	 * ACTION_DOWN.
	 */
	private float mLastTouchY;

	/**
	 * Plays the video from startMsec.
	 */
	public static void invoke(Activity context, Video video, int pos, String refer, long startMsec) {
		start(context, video, pos, refer, startMsec, "");
	}

	/**
	 * Plays the video from the start; fromWid is the video it was reached from ("" for none).
	 */
	public static void invoke(Activity context, Video video, int pos, String refer, String fromWid) {
		start(context, video, pos, refer, 0, fromWid);
	}

	/**
	 * The request code REQUEST_FLAG_PLAY is what PlayListActivity checks in onActivityResult to
	 * report a refresh.
	 */
	private static void start(Activity context, Video video, int pos, String refer, long startMsec, String fromWid) {
		Intent intent = new Intent(context, PlayActivity.class);
		intent.putExtra(Constants.EXTRA_VIDEO, video);
		intent.putExtra(EXTRA_POS, pos);
		intent.putExtra(EXTRA_REFER, refer);
		intent.putExtra(EXTRA_MSEC, startMsec);
		intent.putExtra(EXTRA_FROM_WID, fromWid);
		context.startActivityForResult(intent, Constants.REQUEST_FLAG_PLAY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_play);
		Intent intent = getIntent();
		// The intent must carry a video; with none, the playlist check below throws.
		mCurVideo = (Video) intent.getSerializableExtra(Constants.EXTRA_VIDEO);
		mVideoSource = StringUtil.isNull(mCurVideo.playlist) ? VideoSource.RELATE_VIDEO : VideoSource.RELATE_PLAYLIST;

		PlayFragment playFragment = PlayFragment.getInstance();
		mPlayer = new VideoController(playFragment);
		mPlayer.setOnPlayListener(this);
		mRelateFragment = RelateVideosFragment.getInstance();
		// commit() only schedules the transaction, so the related fragment's view is not yet
		// available here. That is why the playlist header waits for onStart.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_player, playFragment)
				.add(R.id.fl_relate, mRelateFragment).commit();

		initView();
		play(mCurVideo, intent.getIntExtra(EXTRA_POS, 0), intent.getStringExtra(EXTRA_REFER),
				intent.getStringExtra(EXTRA_FROM_WID), intent.getLongExtra(EXTRA_MSEC, 0));
	}

	private void initView() {
		mTitleBar.setNaviViewHide();
		mTitleBar.mImageMenu.setVisibility(View.VISIBLE);
		mMenuPopupWindow = new ItemMenuPopupWindow(this);
		mMenuPopupWindow.setRefer(getRefer());
		mTitleBar.mImageMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenuPopupWindow.setVideo(mCurVideo);
				mMenuPopupWindow.show();
			}
		});
		mRecomTopicsLl = (LinearLayout) findViewById(R.id.ll_recom_topics);
		mActionBar = (VideoDescActionBar) findViewById(R.id.v_action_bar);
		mActionBar.setCurVideo(mCurVideo);
		mActionBar.setVideoDesc(true);
		mActionBar.setOnChangeListener(new VideoDescActionBar.OnChangeListener() {
			@Override
			public void onChange() {
				mActionBar.resetCurVideo();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The related videos' view exists from here on, so the playlist header can join its list.
		if (!mRelatePlaylistLoaded && !StringUtil.isNull(mCurVideo.playlist)) {
			mRelatePlaylistLoaded = true;
			requestRelatePlaylist();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mRelateFragment.onFragmentResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mRelateFragment.onFragmentPause();
		if (isFinishing()) {
			// The player is stopped only when the screen is closing; merely going to the
			// background leaves it as it is here.
			mPlayer.stopPlayVideo(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the Sina share agent, whatever the request code.
		SinaAgent.getInstance().shareSsoHandler(requestCode, resultCode, data);
	}

	@Override
	public String getRefer() {
		return "pplay";
	}

	/**
	 * Plays another video from the start; curWid is the video it was picked from.
	 */
	public void playVideo(Video video, int pos, String refer, String curWid) {
		play(video, pos, refer, curWid, 0);
	}

	/**
	 * The wid is recorded before any next-video lookup can run, so the current video is never
	 * offered as its own successor.
	 */
	private void play(Video video, int pos, String refer, String fromWid, long msec) {
		mCurVideo = video;
		mPlayRecords.add(video.wid);
		mTitleBar.mTitleContent.setText(video.title);
		mActionBar.setCurVideo(video);
		mActionBar.resetCurVideo();
		mPlayer.playVideo(video, msec);
		// A video with no playlist leaves mPlaylistVideos from the previous one in place. A video
		// in the playlist already requested does not fetch it again.
		if (!StringUtil.isNull(video.playlist) && !video.playlist.equals(mLoadingPlaylist)) {
			requestPlaylistVideos(video.playlist, false, false);
		}
		Analytics.getInstance().event("lpv", "wid:" + video.wid, "refer:" + refer, "p:" + pos, "from:" + fromWid);
	}

	@Override
	public void onPlayCompletion(Video video) {
		// Auto-play defaults to on, the same default the settings screen shows.
		if (isFinishing() || !PrefsUtil.getBooleanPrefs(Constants.FLAG_AUTO_PLAY_NEXT, true)) {
			return;
		}
		Video next = mRelateFragment.getNextVideo();
		if (next != null) {
			// The chained play passes position 0, this screen's refer, and the finished video as
			// its source.
			playVideo(next, 0, getRefer(), video.wid);
		}
	}

	public Video getCurVideo() {
		return mCurVideo;
	}

	/**
	 * The wids played on this screen.
	 */
	public Set<String> getPlayRecords() {
		// This is the live set, not a copy, so callers see later plays and any change they make to
		// it.
		return mPlayRecords;
	}

	/**
	 * The first unplayed video of the topic last shown, or null.
	 */
	public Video getTopicNextVideo() {
		// Topic videos are scanned from the first one, not from the current video's place in the
		// topic.
		return nextUnplayed(mTopicVideos, 0);
	}

	/**
	 * The first unplayed video after the current one in its playlist, or null.
	 */
	public Video getPlaylistNextVideo() {
		if (mPlaylistVideos == null) {
			return null;
		}
		// If the current video is not in the list, the scan starts at 0. Example: list [a, b, c],
		// current b, played {a, b} gives from = 2, so c is returned; if c is also played, the
		// result is null.
		int index = 0;
		for (int i = 0; i < mPlaylistVideos.size(); i++) {
			if (mPlaylistVideos.get(i).wid.equals(mCurVideo.wid)) {
				index = i + 1;
				break;
			}
		}
		return nextUnplayed(mPlaylistVideos, index);
	}

	/**
	 * Returns null for a null list, or when from is at or past the end.
	 */
	private Video nextUnplayed(List<? extends Video> videos, int from) {
		if (videos == null) {
			return null;
		}
		for (int i = from; i < videos.size(); i++) {
			if (!mPlayRecords.contains(videos.get(i).wid)) {
				return videos.get(i);
			}
		}
		return null;
	}

	/**
	 * Loads the playlist's videos; play starts its first one, bulkKeep keeps them all.
	 */
	public void updatePlaylist(Playlist playlist, boolean play, boolean bulkKeep) {
		requestPlaylistVideos(playlist.id, play, bulkKeep);
	}

	private void requestPlaylistVideos(final String playlistId, final boolean play, final boolean bulkKeep) {
		// Only keeping a playlist leaves the one played on through as it is.
		if (play || !bulkKeep) {
			mLoadingPlaylist = playlistId;
		}
		ParamBuilder builder = new ParamBuilder();
		builder.append("playlist", playlistId);
		String url = WaquAPI.parseGetUrl(builder.getParamList(),
				String.format(WaquAPI.PLAYLIST_VIDEOS, PrefsUtil.getProfile()));
		ServiceManager.getNetworkService().get(url, new RequestListener() {
			@Override
			public void onComplete(int statusCode, String text) {
				PlaylistContent content = JsonUtil.fromJson(text, PlaylistContent.class);
				// The body is parsed whatever the status code; a failed or empty response changes
				// nothing.
				if (isFinishing() || content == null || CommonUtil.isEmpty(content.datas)) {
					return;
				}
				// Keeping runs before the stale check, so a bulk keep completes even when another
				// playlist has been requested since.
				if (bulkKeep) {
					for (Video v : content.datas) {
						Keeper.keep(PlayActivity.this, null, v, getRefer(), true);
					}
				}
				// Drops responses that are no longer wanted. Example: A is requested, then B; A's
				// reply arrives late and is ignored, so it does not overwrite B.
				if (!playlistId.equals(mLoadingPlaylist)) {
					return;
				}
				mPlaylistVideos = content.datas;
				if (play) {
					mVideoSource = VideoSource.RELATE_PLAYLIST;
					playVideo(content.datas.get(0), 0, getRefer(), mCurVideo.wid);
				}
			}
		});
	}

	/**
	 * getView() must be non-null, which is why this runs from onStart rather than onCreate. The
	 * header is added and shows loading before the request goes out.
	 */
	private void requestRelatePlaylist() {
		ParamBuilder builder = new ParamBuilder();
		builder.append("playlist", mCurVideo.playlist);
		String url = WaquAPI.parseGetUrl(builder.getParamList(),
				String.format(WaquAPI.RELATE_PLAYLIST, PrefsUtil.getProfile()));
		ListView listView = (ListView) mRelateFragment.getView().findViewById(R.id.sov_list);
		listView.addHeaderView(mRelateFragment.mPlaylistHeader);
		mRelateFragment.mPlaylistHeader.mAdapter.getMenuPopupWindow().setOnPlaylistMenuClickListener(this);
		mRelateFragment.mPlaylistHeader.showLoadStatus(LoadStatusView.Status.STATUS_LOADING);
		ServiceManager.getNetworkService().get(url, new RequestListener() {
			@Override
			public void onComplete(int statusCode, String text) {
				RelatePlaylistContent content = JsonUtil.fromJson(text, RelatePlaylistContent.class);
				// On failure or an empty list, mRelatePlaylistContent keeps its previous value and
				// the header shows empty.
				if (content != null && !CommonUtil.isEmpty(content.datas)) {
					mRelatePlaylistContent = content;
					mRelateFragment.mPlaylistHeader.showLoadStatus(LoadStatusView.Status.STATUS_COMPLETION);
					mRelateFragment.mPlaylistHeader.setPlaylist(content.datas);
				} else {
					mRelateFragment.mPlaylistHeader.showLoadStatus(LoadStatusView.Status.STATUS_EMPTY);
				}
			}
		});
	}

	/**
	 * Lists every related playlist in the header.
	 */
	public void updateRelatePlaylistView() {
		mRelateFragment.mPlaylistHeader.showAllPlaylist();
	}

	@Override
	public void onBulkKeepClick() {
		updatePlaylist(getMenuPlaylist(), false, true);
	}

	@Override
	public void onDeleteClick() {
	}

	@Override
	public void onPlaylistSave() {
		PlaylistDao.getInstance().save(getMenuPlaylist());
		CommonUtil.showToast(this, "专辑已保存", Toast.LENGTH_SHORT);
	}

	/**
	 * The related playlist whose menu was opened.
	 */
	private Playlist getMenuPlaylist() {
		RelatePlaylistAdapter adapter = mRelateFragment.mPlaylistHeader.mAdapter;
		// getClickPos is used as an index into the header adapter's list, so it must be a valid
		// row of that list.
		return adapter.getList().get(adapter.getMenuPopupWindow().getClickPos());
	}

	/**
	 * After a topic is liked, offers its recommended topics under the action bar.
	 */
	public void showRecomTopics(List<Topic> recomTopics, Topic topic) {
		// Old rows are removed first, so repeated calls replace the topics rather than appending
		// to them.
		mRecomTopicsLl.removeAllViews();
		if (CommonUtil.isEmpty(recomTopics)) {
			mRecomTopicsLl.setVisibility(View.GONE);
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflating with the parent but without attaching gives the row the parent's layout
		// params. The title row and the topic rows share one layout.
		TextView titleTv = (TextView) inflater.inflate(R.layout.list_item_recom_topic, mRecomTopicsLl, false);
		titleTv.setText("喜欢「" + topic.name + "」的人还喜欢：");
		mRecomTopicsLl.addView(titleTv);
		for (final Topic t : recomTopics) {
			TextView tv = (TextView) inflater.inflate(R.layout.list_item_recom_topic, mRecomTopicsLl, false);
			tv.setText(t.name);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TopicVideosActivity.invoke(PlayActivity.this, t, getRefer());
				}
			});
			mRecomTopicsLl.addView(tv);
		}
		mRecomTopicsLl.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the topic's videos in the related list (fetched once per topic) and plays on through
	 * them.
	 */
	public void showTopicVideosViewFromCache(final Topic topic) {
		if (topic == null) {
			return;
		}
		// Only the last topic is cached; switching to another cid fetches again. topic.cid must
		// not be null.
		if (topic.cid.equals(mTopicVideosCid)) {
			showTopicVideos();
			return;
		}
		ParamBuilder builder = new ParamBuilder();
		// Only the first page of the topic's videos is requested.
		builder.append(ParamBuilder.SIZE, ParamBuilder.PAGE_SIZE);
		String url = WaquAPI.parseGetUrl(builder.getParamList(),
				String.format(WaquAPI.TOPIC_VIDEOS, PrefsUtil.getProfile(), topic.cid));
		ServiceManager.getNetworkService().get(url, new RequestListener() {
			@Override
			public void onComplete(int statusCode, String text) {
				VideosContent content = JsonUtil.fromJson(text, VideosContent.class);
				// A failed or empty load leaves the related list and mVideoSource as they were.
				if (isFinishing() || content == null || CommonUtil.isEmpty(content.datas)) {
					return;
				}
				mTopicVideos = content.datas;
				mTopicVideosCid = topic.cid;
				showTopicVideos();
			}
		});
	}

	private void showTopicVideos() {
		mVideoSource = VideoSource.TOPIC_VIDEO;
		// The adapter's list is cleared and refilled in place; mTopicVideos is a separate list, so
		// clearing the adapter does not empty the cache.
		mRelateFragment.mAdapter.getList().clear();
		mRelateFragment.mAdapter.getList().addAll(mTopicVideos);
		mRelateFragment.mAdapter.notifyDataSetChanged();
	}

	/**
	 * Hides the action bar while the list is pushed up and shows it when pulled down.
	 */
	public boolean animaBottomBar(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mLastTouchY;
			// Movement is measured from the last toggle point, so a slow drag adds up. Example:
			// down at 500, then 490 does nothing; 479 gives dy = -21, which hides the bar and
			// moves the reference to 479.
			if (Math.abs(dy) > 20) {
				mActionBar.setVisibility(dy < 0 ? View.GONE : View.VISIBLE);
				mLastTouchY = event.getY();
			}
			break;
		default:
			break;
		}
		// The event is never consumed, so the list still scrolls normally.
		return false;
	}
}
