package com.belvilor.android.vertical_exo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.store.dao.PlaylistDao;
import com.belvilor.android.framework.store.model.Playlist;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.components.Keeper;
import com.belvilor.android.vertical_exo.config.Constants;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.content.PlaylistContent;
import com.belvilor.android.vertical_exo.popwindow.PlaylistMenuPopupWindow;
import com.belvilor.android.vertical_exo.share.sina.SinaAgent;
import com.belvilor.android.vertical_exo.ui.adapters.RelateVideoAdapter2;
import com.belvilor.android.vertical_exo.ui.extendviews.LoadStatusView;

import java.net.HttpURLConnection;

/**
 * A playlist's videos. The title bar menu keeps them all, saves the playlist or deletes the saved
 * one; a change (or a play) returns refresh=true.
 */
public class PlayListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		LoadStatusView.OnLoadErrorListener, PlaylistMenuPopupWindow.OnPlaylistMenuClickListener {

	/**
	 * These flags are one-shot actions for the first successful load.
	 */
	private static final String EXTRA_BULK_KEEP = "extra_bulk_keep";
	private static final String EXTRA_PLAY = "extra_play";

	private Playlist mPlaylist;
	private boolean mBulkKeep;
	private boolean mPlay;

	private LoadStatusView mLoadStatusView;
	private RelateVideoAdapter2 mAdapter;

	/**
	 * bulkKeep keeps every video once loaded; play starts the first one.
	 */
	public static void invoke(Activity context, Playlist playlist, boolean bulkKeep, boolean play) {
		Intent intent = new Intent(context, PlayListActivity.class);
		intent.putExtra(Constants.EXTRA_PLAYLIST, playlist);
		intent.putExtra(EXTRA_BULK_KEEP, bulkKeep);
		intent.putExtra(EXTRA_PLAY, play);
		// The caller receives REQUEST_FLAG_PLAYLIST, with refresh=true whenever setRefreshResult
		// has run.
		context.startActivityForResult(intent, Constants.REQUEST_FLAG_PLAYLIST);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_play_list);
		mPlaylist = (Playlist) getIntent().getSerializableExtra(Constants.EXTRA_PLAYLIST);
		mBulkKeep = getIntent().getBooleanExtra(EXTRA_BULK_KEEP, false);
		mPlay = getIntent().getBooleanExtra(EXTRA_PLAY, false);

		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(mPlaylist.name);
		mTitleBar.mImageMenu.setVisibility(View.VISIBLE);
		mTitleBar.mImageMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
		ListView listView = (ListView) findViewById(R.id.lv_videos);
		mLoadStatusView = (LoadStatusView) findViewById(R.id.lsv_status);
		mAdapter = new RelateVideoAdapter2(this, getRefer());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		mLoadStatusView.setLoadErrorListener(this);
		requestData();
	}

	private void requestData() {
		mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
		ParamBuilder builder = new ParamBuilder();
		builder.append("playlist", mPlaylist.id);
		String url = WaquAPI.parseGetUrl(builder.getParamList(),
				String.format(WaquAPI.PLAYLIST_VIDEOS, PrefsUtil.getProfile()));
		ServiceManager.getNetworkService().get(url, new RequestListener() {
			@Override
			public void onComplete(int statusCode, String text) {
				// Any non-200 status counts as no content.
				PlaylistContent content = statusCode == HttpURLConnection.HTTP_OK ? JsonUtil.fromJson(text, PlaylistContent.class) : null;
				if (content == null || CommonUtil.isEmpty(content.datas)) {
					// An empty result is shown as empty when online and as a network error when
					// offline. The latter lets onError retry the load.
					mLoadStatusView.setStatus(NetworkUtil.isConnected(mContext) ? LoadStatusView.Status.STATUS_EMPTY
							: LoadStatusView.Status.STATUS_NET_ERROR);
					return;
				}
				mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
				mAdapter.getList().clear();
				mAdapter.getList().addAll(content.datas);
				mAdapter.notifyDataSetChanged();
				if (mBulkKeep) {
					// Each flag is cleared before it acts, so a reload via onError neither keeps
					// nor plays a second time.
					mBulkKeep = false;
					keepAll();
				}
				if (mPlay) {
					mPlay = false;
					// The play is started for a result with REQUEST_FLAG_PLAY, which
					// onActivityResult turns into a refresh result.
					PlayActivity.invoke(mContext, content.datas.get(0), 0, getRefer(), "");
				}
			}
		});
	}

	/**
	 * A saved playlist offers delete, another one save.
	 */
	private void showMenu() {
		// A playlist counts as saved when the DAO holds one with the same id. The refer passed in
		// picks which menu is offered.
		boolean saved = PlaylistDao.getInstance().getForEq(Playlist.class, "id", mPlaylist.id) != null;
		PlaylistMenuPopupWindow menu = new PlaylistMenuPopupWindow(this, saved ? getRefer() : "pplaylist_unsaved");
		if (mAdapter.getCount() > 0) {
			// The first video is handed to the menu only once the list has loaded.
			menu.setVideo((Video) mAdapter.getItem(0));
		}
		menu.setOnPlaylistMenuClickListener(this);
		menu.show();
	}

	private void keepAll() {
		for (Object video : mAdapter.getList()) {
			// Keeps only what the adapter holds, so before a load completes this does nothing.
			Keeper.keep(this, mAdapter, (Video) video, getRefer(), true);
		}
	}

	@Override
	public void onBulkKeepClick() {
		keepAll();
	}

	@Override
	public void onDeleteClick() {
		Keeper.deletePlaylist(this, mPlaylist, getRefer());
		setRefreshResult();
	}

	@Override
	public void onPlaylistSave() {
		PlaylistDao.getInstance().save(mPlaylist);
		CommonUtil.showToast(this, "专辑已保存", Toast.LENGTH_SHORT);
		setRefreshResult();
	}

	private void setRefreshResult() {
		Intent data = new Intent();
		data.putExtra("refresh", true);
		setResult(RESULT_OK, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header is added to this list, so position indexes the adapter directly.
		PlayActivity.invoke(this, (Video) mAdapter.getItem(position), position, getRefer(), "");
	}

	@Override
	public void onError() {
		requestData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SinaAgent.getInstance().shareSsoHandler(requestCode, resultCode, data);
		// Playing moved the saved playlist's last watched video.
		if (requestCode == Constants.REQUEST_FLAG_PLAY) {
			setRefreshResult();
		}
	}

	@Override
	public String getRefer() {
		return "pplaylist";
	}
}
