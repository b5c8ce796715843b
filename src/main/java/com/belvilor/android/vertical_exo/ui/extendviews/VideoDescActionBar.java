/*
 * Action bar under a playing video with save, share, feedback and listen/watch buttons, all
 * handled by one onClick that checks which view was tapped. It must be inflated in a PlayActivity,
 * whose player provides the current play type. Callers set the video with setCurVideo and then
 * call setVideoDesc, which chooses horizontal or vertical layout, sets icons and labels, and wires
 * up the clicks. Text labels are set only in the horizontal description mode. resetCurVideo
 * repaints the save and listen states after the video or play type changes.
 */
package com.belvilor.android.vertical_exo.ui.extendviews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.components.Keeper;
import com.belvilor.android.vertical_exo.player.mc.VideoController;
import com.belvilor.android.vertical_exo.share.Sharer;
import com.belvilor.android.vertical_exo.ui.FeedbackCenterActivity;
import com.belvilor.android.vertical_exo.ui.PlayActivity;

/**
 * 视频描述操作栏
 */
public class VideoDescActionBar extends LinearLayout implements View.OnClickListener {

    /**
     * These are TextViews with top drawables.
     */
    private TextView mKeepTv;
    private TextView mShareTv;
    private TextView mFeedbackTv;
    private TextView mListenTv;
    private LinearLayout mContainerLl;
    /**
     * True selects the horizontal layout with text labels; false leaves the labels as the layout
     * defines them.
     */
    private boolean isVideoDesc;

    /**
     * Cast from the inflating context, so init throws ClassCastException in any other activity.
     */
    private PlayActivity mActivity;
    /**
     * Null until setCurVideo is called; setKeepView and setListenView do nothing while it is null,
     * and the click handlers assume it is set.
     */
    private Video mCurVideo;
    private OnChangeListener mOnChangeListener;

    public VideoDescActionBar(Context context) {
        super(context);
        init(context);
    }

    public VideoDescActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化布局
     *
     * @param context
     */
    private void init(Context context) {
        mActivity = (PlayActivity) context;
        LayoutInflater.from(context).inflate(R.layout.include_video_desc_actionbar, this);
        mKeepTv = (TextView) findViewById(R.id.iv_keep);
        mShareTv = (TextView) findViewById(R.id.iv_share);
        mListenTv = (TextView) findViewById(R.id.tv_listen_video);
        mFeedbackTv = (TextView) findViewById(R.id.iv_feedback);
        mContainerLl = (LinearLayout) findViewById(R.id.ll_video_desc);
    }

    public void setVideoDesc(boolean isVideoDesc) {
        this.isVideoDesc = isVideoDesc;
        mContainerLl.setOrientation(isVideoDesc ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Icons are set on every call, so both orientations use the same drawables.
        mShareTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_share_black, 0, 0);
        mFeedbackTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.feedback_home, 0, 0);
        setKeepView();
        setListenView();

        if (isVideoDesc) {
            mShareTv.setText("分享");
            mFeedbackTv.setText("反馈");
        }
        // Listeners are attached here and not in init, so taps do nothing until setVideoDesc has
        // run.
        mKeepTv.setOnClickListener(this);
        mShareTv.setOnClickListener(this);
        mFeedbackTv.setOnClickListener(this);
        mListenTv.setOnClickListener(this);
    }

    public void setCurVideo(Video curVideo) {
        this.mCurVideo = curVideo;
    }

    public void resetCurVideo() {
        setCurVideo(mCurVideo);
        setKeepView();
        setListenView();
    }

    public void performListenClick() {
        // callOnClick exists only from API 15; older versions use performClick, which also plays
        // the click sound and sends the accessibility event.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            mListenTv.performClick();
        } else {
            mListenTv.callOnClick();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mShareTv) {
            Sharer.share(mActivity, mCurVideo, mActivity.getRefer(), "");
        } else if (view == mFeedbackTv) {
            FeedbackCenterActivity.invoke(mActivity);
            Analytics.getInstance().event("fec", "wid:" + mCurVideo.wid, "refer:" + mActivity.getRefer());
        } else if (view == mKeepTv) {
            // Looks up a saved entry by wid. Only an unsaved video is passed to Keeper; an already
            // saved one shows a "saved" toast instead.
            KeepVideo keepVideo = KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", mCurVideo.wid);
            if (keepVideo == null) {
                Keeper.keep(mActivity, null, mCurVideo, mActivity.getRefer(), true);
            } else {
                CommonUtil.showToast(getContext(), "已保存", Toast.LENGTH_SHORT);
            }

            setCurVideo(mCurVideo);
            // The listener is told in both cases, so observers are notified even when nothing new
            // was saved.
            if (mOnChangeListener != null) {
                mOnChangeListener.onChange();
            }
        } else if (view == mListenTv) {
            // Switches the player fragment between LISTEN and PLAY, then repaints the button from
            // the player's new type.
            if (mActivity.mPlayer.getPlayType() == VideoController.Type.LISTEN) {
                mActivity.mPlayer.getPlayFragment().switchPlayType(VideoController.Type.PLAY);
            } else {
                mActivity.mPlayer.getPlayFragment().switchPlayType(VideoController.Type.LISTEN);
            }
            setListenView();
        }
    }

    private void setKeepView() {
        if (mCurVideo != null) {
            mKeepTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_keep_black, 0, 0);

            if (isVideoDesc) {
                // The label reads "saved" when a KeepVideo row exists for this wid, and "save"
                // otherwise.
                mKeepTv.setText(KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", mCurVideo.wid) == null ?
                        "保存" : "已保存");
            }
        }
    }

    private void setListenView() {
        if (mCurVideo != null) {
            // The button offers the opposite mode: while listening it offers watching, and
            // otherwise it offers listening.
            if (mActivity.mPlayer.getPlayType() == VideoController.Type.LISTEN) {
                if (isVideoDesc) {
                    mListenTv.setText("看视频");
                }
                mListenTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_watch_video, 0, 0);
            } else {
                if (isVideoDesc) {
                    mListenTv.setText("听视频");
                }
                mListenTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_listen_video, 0, 0);
            }
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.mOnChangeListener = listener;
    }

    /**
     * Called after the save button is tapped.
     */
    public interface OnChangeListener {

        void onChange();

    }
}
