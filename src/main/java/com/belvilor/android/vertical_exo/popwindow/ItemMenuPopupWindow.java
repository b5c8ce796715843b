/*
 * Popup menu for a single video that offers share and keep, with no list adapter involved. show()
 * first rebuilds the two-item list and sets the keep label from whether KeepVideoDao already holds
 * the video's wid, then opens the popup and logs an event. setVideo must be called before show().
 */
package com.belvilor.android.vertical_exo.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.components.Keeper;
import com.belvilor.android.vertical_exo.share.Sharer;

public class ItemMenuPopupWindow extends ActionPopupWindow implements android.view.View.OnClickListener {

    private Video mVideo;
    private String mRefer = "";

    public ItemMenuPopupWindow(Context context) {
        super(context);
        mTvShare.setOnClickListener(this);
        mTvKeep.setOnClickListener(this);
    }

    @Override
    protected void resetMenuContainer() {
        mMenuItemViews.clear();
        mMenuItemViews.add(mTvShare);
        mMenuItemViews.add(mTvKeep);
        mMenuContainer.removeAllViews();
        for (View v : mMenuItemViews) {
            v.setVisibility(View.GONE);
            mMenuContainer.addView(v);
        }
    }

    public void show() {
        setOfflineText();
        super.show();
        Analytics.getInstance().event("limc", "wid:" + mVideo.wid, "refer:" + mRefer);
    }

    /**
     * This runs again on each show() so the keep label reflects the current database state. For
     * example, after a keep it reads the kept string next time.
     */
    public void setOfflineText() {
        KeepVideo kv = KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", mVideo.wid);
        mMenuItemViews.clear();
        mMenuItemViews.add(mTvShare);
        mMenuItemViews.add(mTvKeep);
        if (kv == null) {
            mTvKeep.setText(R.string.action_keep);
        } else {
            mTvKeep.setText(R.string.video_keeped);
        }
        mMenuContainer.removeAllViews();
        for (View v : mMenuItemViews) {
            v.setVisibility(View.GONE);
            mMenuContainer.addView(v);
        }
    }

    public void setVideo(Video video) {
        this.mVideo = video;
    }

    public void setRefer(String refer) {
        this.mRefer = refer;
    }

    @Override
    public void onClick(View v) {
        if (v == mTvShare) {
            Sharer.share((Activity) mContext, mVideo, mRefer, "");
        } else if (v == mTvKeep) {
            // No adapter is passed, since this menu is not tied to a list.
            Keeper.keep(mContext, null, mVideo, mRefer, true);
        }
        mPopupWindow.dismiss();
    }
}
