/*
 * Shows the user's saved playlists in a grid, read synchronously from the local playlist store.
 * The root view is inflated, filled and wired once, then reused on later view recreations. Tapping
 * a playlist resumes its last watched video from play history if one exists, or otherwise opens
 * the playlist screen. The adapter's popup menu reports delete and bulk-keep actions back here,
 * using the position the menu recorded. refreshData and error retry both reload from the store.
 */
package com.belvilor.android.vertical_exo.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.PlaylistDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Playlist;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.components.Keeper;
import com.belvilor.android.vertical_exo.player.RelatePlaylistAdapter;
import com.belvilor.android.vertical_exo.popwindow.PlaylistMenuPopupWindow;
import com.belvilor.android.vertical_exo.ui.KeepedActivity;
import com.belvilor.android.vertical_exo.ui.PlayActivity;
import com.belvilor.android.vertical_exo.ui.PlayListActivity;
import com.belvilor.android.vertical_exo.ui.extendviews.LoadStatusView;

public class KeepedPlaylistFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        LoadStatusView.OnLoadErrorListener, PlaylistMenuPopupWindow.OnPlaylistMenuClickListener {

    private View mRootView;
    private KeepedActivity mContext;
    private GridView mGridView;
    private RelatePlaylistAdapter mAdapter;
    private LoadStatusView mLoadStatusView;


    public static KeepedPlaylistFragment getInstance() {
        return new KeepedPlaylistFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host is a KeepedActivity, whose getRefer value is
        // passed along when starting other screens.
        mContext = (KeepedActivity) activity;
    }

    @Override
    public void onFragmentResume() {
        Analytics.getInstance().onPageStart("pkeepedpl");
    }

    @Override
    public void onFragmentPause() {
        Analytics.getInstance().onPageEnd("pkeepedpl");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Data is loaded and listeners are registered only on first inflation; afterwards the same
        // view is returned.
        if (mRootView == null) {
            mRootView = View.inflate(mContext, R.layout.layer_relate_playlist, null);
            initView();
            loadData();
            registListener();
        }

        // Detaches the reused view from any previous container before returning it to be added
        // again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void initView() {
        mGridView = (GridView) mRootView.findViewById(R.id.gv_relate_playlist);
        mLoadStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);

        mAdapter = new RelatePlaylistAdapter(mContext, "pkeepedpl");
        mGridView.setAdapter(mAdapter);
    }

    private void registListener() {
        mGridView.setOnItemClickListener(this);
        mLoadStatusView.setLoadErrorListener(this);
        // Registering here relies on initView having created mAdapter and its popup window first.
        mAdapter.getMenuPopupWindow().setOnPlaylistMenuClickListener(this);
    }

    private void showLoadStatus(LoadStatusView.Status status) {
        mLoadStatusView.setStatus(status);
    }

    private void loadData() {
        showLoadStatus(LoadStatusView.Status.STATUS_LOADING);

        // The store read runs on the calling thread, so the loading status is set and cleared
        // within this one call.
        mAdapter.setList(PlaylistDao.getInstance().getAllPlaylist());
        mAdapter.notifyDataSetChanged();

        // An empty list shows the empty state.
        showLoadStatus(mAdapter.getCount() == 0 ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_COMPLETION);
    }

    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is used directly as the adapter index, with no header offset.
        Playlist playlist = mAdapter.getList().get(position);
        // Looks up play history whose wid matches the playlist's last video. With no match the
        // playlist screen opens; otherwise playback resumes at the saved msec offset.
        HisVideo hisVideo = HisVideoDao.getInstance().getForEq(HisVideo.class, "wid", playlist.lastVideoWid);
        if (hisVideo == null) {
            PlayListActivity.invoke(mContext, playlist, false, true);
        } else {
            PlayActivity.invoke(mContext, hisVideo, position, mContext.getRefer(), hisVideo.msec);
        }
    }

    @Override
    public void onError() {
        loadData();
    }

    @Override
    public void onPlaylistSave() {

    }

    @Override
    public void onDeleteClick() {
        // The playlist is picked by the position the popup menu recorded when it was opened. The
        // grid is then reloaded so the deleted entry disappears.
        Keeper.deletePlaylist(mContext, mAdapter.getList().get(mAdapter.getMenuPopupWindow().getClickPos()), mContext.getRefer());
        loadData();
    }

    @Override
    public void onBulkKeepClick() {
        // Opens the same playlist screen as a tap without history, but with the flags true,false
        // instead of false,true.
        PlayListActivity.invoke(mContext, mAdapter.getList().get(mAdapter.getMenuPopupWindow().getClickPos()), true, false);
    }
}
