/*
 * Renders one topic as a tappable row with an icon, a name, a status line and a like/unlike
 * toggle. setTopic stores the topic and fills the views, and refresh repaints them from the same
 * topic. Tapping the row opens the topic's video list. Tapping the toggle likes the topic at once,
 * or asks for confirmation before unliking if the topic is already liked. The liked state is
 * always read from TopicDao by cid, so the label, colours and status line follow the store and not
 * a flag kept in this view.
 */
package com.belvilor.android.vertical_exo.ui.extendviews;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.DateUtil;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.components.TopicLike;
import com.belvilor.android.vertical_exo.dialog.MAlertDialog;
import com.belvilor.android.vertical_exo.ui.BaseActivity;
import com.belvilor.android.vertical_exo.ui.TopicVideosActivity;
import com.belvilor.android.vertical_exo.ui.widget.roundimage.CircularImage;

public class TopicView extends LinearLayout {

    /**
     * Set to true on every tap of the like toggle and never reset in this class, so other code can
     * tell whether the user has touched it.
     */
    public boolean hasLikeAction = false;
    public CircularImage mTopicImg;
    public TextView mTopicName;
    public TextView mTopicLikeCount;
    public TextView mMoreTv;

    private TextView mLikeAction;
    /**
     * Must be set through setTopic before either click handler runs, because both handlers
     * dereference it.
     */
    public Topic mTopic;
    /**
     * Passed on to TopicLike for both like and unlike; whether it is null also decides the second
     * argument of doLike.
     */
    private OnTopicLikedListener mListener;

    public TopicView(Context context) {
        super(context);
        init();
    }

    public TopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnTopicLikedFeedbackRecomTopics(OnTopicLikedListener listener) {
        this.mListener = listener;
    }

    /**
     * 初始化布局
     */
    private void init() {
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls below resolve inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.include_topic_view, this);
        mTopicImg = (CircularImage) findViewById(R.id.img_topic);
        mTopicName = (TextView) findViewById(R.id.tv_topic_name);
        mTopicLikeCount = (TextView) findViewById(R.id.tv_like);
        mLikeAction = (TextView) findViewById(R.id.tv_action_like);
        mMoreTv = (TextView) findViewById(R.id.iv_topic_more);

        //初始化监听
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to both Activity and BaseActivity, so this view must be
                // inflated directly in a BaseActivity.
                TopicVideosActivity.invoke((Activity) getContext(), mTopic, ((BaseActivity)getContext()).getRefer());
            }
        });
        mLikeAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hasLikeAction = true;
                boolean isLiked = TopicDao.getInstance().liked(mTopic.cid);
                if (isLiked) {
                    MAlertDialog.showAlert(getContext(), "", R.string.app_cancel_unlike_topic, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Refuses to remove the last liked topic: with exactly one liked topic
                            // a toast appears and nothing changes, while with two or more the
                            // unlike goes ahead.
                            if (TopicDao.getInstance().getLikedTopics().size() == 1) {
                                CommonUtil.showToast(Application.getInstance(), "至少保留一个喜欢的频道", Toast.LENGTH_SHORT);
                            } else {
                                TopicLike.doUnlike(mTopic, true, mListener, ((BaseActivity) getContext()).getRefer());
                                // Switches the button to the unliked look straight away, without
                                // reading the store again.
                                mLikeAction.setText(R.string.action_like_topic);
                                mLikeAction.setBackgroundResource(R.drawable.bg_action_like_normal);
                                mLikeAction.setTextColor(getResources().getColor(R.color.purple));
                            }
                        }
                    });
                } else {
                    // The second argument is true exactly when no listener has been set.
                    TopicLike.doLike(mTopic, mListener == null, true, mListener, ((BaseActivity) getContext()).getRefer());
                    mLikeAction.setText(R.string.topic_liked);
                    mLikeAction.setBackgroundResource(R.drawable.bg_action_like_sel);
                    mLikeAction.setTextColor(getResources().getColor(R.color.text_color_gray));
                }
            }
        });
    }

    public void setTopic(Topic topic) {
        mTopic = topic;
        if (mTopic != null) {
            initView();
        }
    }

    public void refresh() {
        if (mTopic != null) {
            initView();
        }
    }

    /**
     * With the topic liked, the status line shows the last update date as yyyy-MM-dd plus an
     * "updated" suffix; otherwise it shows the formatted like count plus a "people like" suffix.
     */
    private void initView() {
        mTopicName.setText(mTopic.name);
        // Builds the icon URL by putting the topic's cid into a fixed image path.
        ImageUtil.loadImage(String.format("http://img.cdn.example/topics/icon/%s.jpg", mTopic.cid), mTopicImg);

        boolean isLiked = TopicDao.getInstance().liked(mTopic.cid);
        String updateTime = DateUtil.formatDate(mTopic.lastUpdate, "yyyy-MM-dd") + "更新";
        String likeText = CommonUtil.getTopicLikeCount(mTopic.likeCount) + "人喜欢";
        mTopicLikeCount.setText(isLiked ? updateTime : likeText);
        mLikeAction.setText(isLiked ? R.string.topic_liked : R.string.action_like_topic);
        mLikeAction.setTextColor(getResources().getColor(isLiked ? R.color.text_color_gray : R.color.purple));
        mLikeAction.setBackgroundResource(isLiked ? R.drawable.bg_action_like_sel : R.drawable.bg_action_like_normal);
    }
}
