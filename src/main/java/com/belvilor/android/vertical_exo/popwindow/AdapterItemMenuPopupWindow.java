/*
 * Item menu for a video row in a list adapter, offering share and, depending on the refer string,
 * delete. setVideo and setRefer must be called before show(), which prunes the item list, reads
 * the kept state from KeepVideoDao, opens the popup and logs an analytics event. A click
 * dispatches by view identity, then always dismisses. Delete removes the video from the adapter
 * list, removes its stored record for offline and history videos, and for offline videos also
 * removes the downloaded files.
 */
package com.belvilor.android.vertical_exo.popwindow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.components.Keeper;
import com.belvilor.android.vertical_exo.share.Sharer;
import com.belvilor.android.vertical_exo.ui.MainActivity;
import com.belvilor.android.vertical_exo.ui.adapters.AbsListAdapter;
import com.belvilor.android.vertical_exo.ui.extendviews.AutoPlayListView;

public class AdapterItemMenuPopupWindow extends ActionPopupWindow implements android.view.View.OnClickListener {

    private Video mVideo;
    /**
     * Defaults to an empty string so the equals checks in setMenuItem work before setRefer is
     * called. A null refer would make them throw.
     */
    private String mRefer = "";
    private AbsListAdapter mAdapter;

    public AdapterItemMenuPopupWindow(Context context, AbsListAdapter adapter) {
        super(context);
        this.mAdapter = adapter;
        mTvShare.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
    }

    public void setVideo(Video video) {
        this.mVideo = video;
    }

    public void setRefer(String refer) {
        this.mRefer = refer;
    }

    public void setMenuItem() {
        // The reset puts share and delete into both the list and the container. Removing a view
        // from the list afterward leaves it in the container, but it stays GONE because the
        // animation reveals only listed views.
        resetMenuContainer();
        if (mRefer.equals("phome")) {
            mMenuItemViews.remove(mTvDelete);
        } else if (mRefer.equals("phis")) {
            // mTvKeep is never in the list built by the default reset, so this removal changes
            // nothing, and "phis" and "pzerom" keep share and delete.
            mMenuItemViews.remove(mTvKeep);
        } else if (mRefer.equals("pzerom")) {
            mMenuItemViews.remove(mTvKeep);
        } else if (mRefer.equals("psearch") || mRefer.equals("pplays")) {
            mMenuItemViews.remove(mTvDelete);
        } else if (mRefer.equals("pto") || mRefer.equals("ptr")) {
            mMenuItemViews.remove(mTvDelete);
        } else if (mRefer.equals("pheadline")) {
            mMenuItemViews.remove(mTvDelete);
        }

        // The label depends on whether a KeepVideo row with this video's wid exists, so mVideo
        // must already be set.
        if (KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", mVideo.wid) == null) {
            mTvKeep.setText(R.string.action_keep);
        } else {
            mTvKeep.setText(R.string.video_keeped);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvShare) {
            Topic topic = mVideo.getTopic();
            Sharer.share((Activity) mContext, mVideo, mRefer,
                    topic == null ? "" : topic.cid);
        } else if (v == mTvDelete) {
            delete();
        } else if (v == mTvKeep) {
            Keeper.keep(mContext, mAdapter, mVideo, mRefer, true);
        }
        mPopupWindow.dismiss();
    }

    public void show() {
        setMenuItem();
        super.show();
        // The logged position is the index in the adapter list, or -1 if the video is not in it.
        Analytics.getInstance().event("limc", "wid:" + mVideo.wid,
                "refer:" + mRefer, "p:" + mAdapter.getList().indexOf(mVideo));
    }

    private void delete() {
        // The index is captured before removal so the analytics event can report where the item
        // was.
        int position = mAdapter.getList().indexOf(mVideo);
        mAdapter.getList().remove(mVideo);
        mAdapter.notifyDataSetChanged();

        String delDir = "";
        if (mVideo instanceof ZeromVideo) {
            delDir = FileHelper.getOfflineDir();
            ZeromVideoDao.getInstance().delete((ZeromVideo) mVideo);
        } else if (mVideo instanceof HisVideo) {
            // An empty directory skips file deletion below, so history entries lose only their
            // database record.
            delDir = "";
            HisVideoDao.getInstance().delete((HisVideo) mVideo);
        }
        if (!TextUtils.isEmpty(delDir)) {
            FileHelper.deleteVideoForDir(mVideo.wid, delDir);
        }

        //在首页删除后，播放当前位置的视频
        if (mContext instanceof MainActivity) {
            // On the main screen the adapter's view is assumed to be an AutoPlayListView. After a
            // row is removed, playback resumes at the current position.
            AutoPlayListView listView = (AutoPlayListView) mAdapter.getAbsView();
            listView.playCurrentVideo();
        }
        Analytics.getInstance().event("lid", "wid:" + mVideo.wid,
                "refer:" + mRefer, "p:" + position);
    }
}
