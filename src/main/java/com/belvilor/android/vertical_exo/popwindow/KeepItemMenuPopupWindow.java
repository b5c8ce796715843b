/*
 * Menu for a kept video in a list, offering share, un-keep and, when the file is on disk, delete
 * file. The extra labels are created inside the overridden reset during construction. show()
 * rebuilds the list according to FileHelper.isVideoDownloaded, opens the popup and logs an event.
 * Un-keep removes the database record, the downloaded files and the list row, and calls stop() on
 * the DownloadHelper instance. Delete file keeps the record and row, persists keepDownload as 1,
 * and removes only the files.
 */
package com.belvilor.android.vertical_exo.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.download.DownloadHelper;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.share.Sharer;
import com.belvilor.android.vertical_exo.ui.adapters.AbsListAdapter;

public class KeepItemMenuPopupWindow extends ActionPopupWindow implements View.OnClickListener {

    private KeepVideo mVideo;
    private String mRefer = "";
    private AbsListAdapter mAdapter;

    /**
     * These fields are assigned by resetMenuContainer during the super constructor, so they must
     * not get initializers, or those would reset them to null.
     */
    private TextView mUnKeep;
    private TextView mDeleteFile;

    public KeepItemMenuPopupWindow(Context context, AbsListAdapter adapter) {
        super(context);
        this.mAdapter = adapter;
        mTvShare.setOnClickListener(this);
    }

    @Override
    protected void resetMenuContainer() {
        // Created here rather than in this constructor, because the base constructor calls this
        // method before this class's constructor body runs.
        mUnKeep = createMenuView(R.string.action_un_keep, R.drawable.ic_item_keep_cancel);
        mDeleteFile = createMenuView(R.string.action_delete_file, R.drawable.ic_item_delete);
        mUnKeep.setOnClickListener(this);
        mDeleteFile.setOnClickListener(this);

        mMenuItemViews.clear();
        mMenuItemViews.add(mTvShare);
        mMenuItemViews.add(mUnKeep);
        mMenuItemViews.add(mDeleteFile);
        mMenuContainer.removeAllViews();
        for (View v : mMenuItemViews) {
            v.setVisibility(View.GONE);
            mMenuContainer.addView(v);
        }
    }

    public void show() {
        setDeleteKeepFileText();
        super.show();
        Analytics.getInstance().event("limc", "wid:" + mVideo.wid,
                "refer:" + mRefer);
    }

    public void setDeleteKeepFileText() {
        mMenuItemViews.clear();
        mMenuItemViews.add(mTvShare);
        mMenuItemViews.add(mUnKeep);
        // With nothing downloaded for this wid the menu shows only share and un-keep.
        if (FileHelper.isVideoDownloaded(mVideo.wid)) {
            mMenuItemViews.add(mDeleteFile);
        }
        mMenuContainer.removeAllViews();
        for (View v : mMenuItemViews) {
            v.setVisibility(View.GONE);
            mMenuContainer.addView(v);
        }
    }

    public void setVideo(KeepVideo video) {
        this.mVideo = video;
    }

    public void setRefer(String refer) {
        this.mRefer = refer;
    }

    @Override
    public void onClick(View v) {
        if (v == mTvShare) {
            Sharer.share((Activity) mContext, mVideo, mRefer, "");
        } else if (v == mDeleteFile) {
            deleteFile();
        } else if (v == mUnKeep) {
            unKeep();
        }
        mPopupWindow.dismiss();
    }

    private void deleteFile() {
        //只删除视频文件，保留缓存记录
        mVideo.keepDownload = 1;
        KeepVideoDao.getInstance().update(mVideo);
        FileHelper.deleteVideoForDir(mVideo.wid, FileHelper.getRealDownloadsDir());
        mAdapter.notifyDataSetChanged();
    }

    private void unKeep() {
        // Record, files and running download are cleared before the row leaves the adapter list,
        // and notifyDataSetChanged then redraws the list.
        KeepVideoDao.getInstance().delete(mVideo);
        FileHelper.deleteVideoForDir(mVideo.wid, FileHelper.getRealDownloadsDir());
        DownloadHelper.getInstance().stop();
        mAdapter.getList().remove(mVideo);
        mAdapter.notifyDataSetChanged();
    }

}
