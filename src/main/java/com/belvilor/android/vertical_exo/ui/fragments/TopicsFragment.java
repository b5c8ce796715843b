/*
 * Shows two blocks of channels, the liked ones and recommended ones, loaded on worker threads and
 * published through a Handler on the UI thread. Message 0 carries liked topics fetched online,
 * message 1 signals that recommendations are ready and may scroll, and message 2 reloads liked
 * topics from the local TopicDao. For two client tags, a headline topic with cid "0" is put first
 * in the liked list, and both click handling and the resume comparison account for it.
 * Recommendations are paged by mRecomTopicLastPost, and liking a recommended topic swaps it for a
 * new one at the same position. On resume, both lists are checked against the local store and
 * reloaded only if they changed.
 */
package com.belvilor.android.vertical_exo.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.WaquApplication;
import com.belvilor.android.vertical_exo.components.TopicLike;
import com.belvilor.android.vertical_exo.ui.HeadlineActivity;
import com.belvilor.android.vertical_exo.ui.MainActivity;
import com.belvilor.android.vertical_exo.ui.TopicVideosActivity;
import com.belvilor.android.vertical_exo.ui.TopicsActivity;
import com.belvilor.android.vertical_exo.ui.TopicsEditActivity;
import com.belvilor.android.vertical_exo.ui.extendviews.LoadStatusView;
import com.belvilor.android.vertical_exo.ui.extendviews.TopicBlockView;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道
 */
public class TopicsFragment extends BaseFragment implements View.OnClickListener, LoadStatusView.OnLoadErrorListener, TopicBlockView.OnTopicItemClickListener {
    private MainActivity mContext;
    private List<Topic> mLikedTopics;
    private List<Topic> mRecomTopics;
    private TopicBlockView mLikeTopicView;
    private TopicBlockView mRecomTopicView;
    private LoadStatusView mLoadStatusView;
    private TextView mTopicEditTv;
    private TextView mRecomTopicSwitch;
    private View mScrollView;
    /**
     * Offset sent with the next recommendation request; after each load that leaves something to
     * show, it grows by the list size plus one, so 0 with 8 topics becomes 9.
     */
    private int mRecomTopicLastPost;
    private View mRootView;
    private View mAddMoreView;

    /**
     * Created on the thread that builds the fragment, so messages are handled on the UI thread
     * where the views are updated.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mLikedTopics = (List<Topic>) msg.obj;
                    // loaded() also sets the status view; it returns false only when both lists
                    // are empty, and then no headline topic is added.
                    if (loaded()) {
                        addHeadlineTopic();
                    }
                    mLikeTopicView.setTopics(mLikedTopics);
                    break;
                case 1:
                    if (loaded()) {
                        mRecomTopicLastPost += (mRecomTopics.size() + 1);
                    }
                    mRecomTopicView.setTopics(mRecomTopics);
                    // msg.obj is a Boolean here; the sum of both block heights is used as the
                    // scroll target to reach the end of the recommendations.
                    if ((Boolean) msg.obj) {
                        scrollTo(mLikeTopicView.getMeasuredHeight() + mRecomTopicView.getMeasuredHeight());
                    }
                    break;
                case 2:
                    showLikedTopics();
                    break;
            }
        }
    };

    public static TopicsFragment getInstance() {
        return new TopicsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainActivity; its floating window is hidden while this
        // page is resumed.
        mContext = (MainActivity) activity;
    }

    @Override
    public void onFragmentResume() {
        Analytics.getInstance().onPageStart("ptopic");

        if (null != mContext && null != mContext.mFloatingWin) {
            mContext.mFloatingWin.setVisibility(View.GONE);
        }

        // Recommendations are checked before liked topics; each check acts only when its list is
        // already non-empty, so neither runs before the first load has filled it.
        refreshRecomTopics();
        refreshLikedTopics();
    }

    @Override
    public void onFragmentPause() {
        Analytics.getInstance().onPageEnd("ptopic");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built and the data requested only once; later calls detach the cached
        // view from its old parent before returning it.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.include_popup_like_list, null);
            initView();
        }

        ViewGroup parentView = (ViewGroup) mRootView.getParent();
        if (parentView != null)
            parentView.removeView(mRootView);


        return mRootView;
    }

    private void initView() {
        mAddMoreView = mRootView.findViewById(R.id.v_more);
        mScrollView = mRootView.findViewById(R.id.lv_topics);
        mTopicEditTv = (TextView) mRootView.findViewById(R.id.tv_topic_edit);
        mRecomTopicSwitch = (TextView) mRootView.findViewById(R.id.tv_recom_switch);
        mLoadStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);
        mLikeTopicView = (TopicBlockView) mRootView.findViewById(R.id.v_like_topic);
        mLikeTopicView.setRefer("ptopic_my");
        mRecomTopicView = (TopicBlockView) mRootView.findViewById(R.id.v_recom_topic);
        mRecomTopicView.markRecomTopics();
        mRecomTopicView.setRefer("ptopic_recom");
        // Both lists are requested before the listeners are set; results arrive later through the
        // Handler.
        requestData();
        mAddMoreView.setOnClickListener(this);
        mTopicEditTv.setOnClickListener(this);
        mRecomTopicSwitch.setOnClickListener(this);
        mLikeTopicView.setOnTopicItemClickListener(this);
        mRecomTopicView.setOnTopicItemClickListener(this);
        mLoadStatusView.setLoadErrorListener(this);
    }

    private void requestData() {
        loadLikedTopics();
        loadRecomTopics();
    }

    /**
     * Puts the headline entry at index 0 only for the "general_video" and "general_aged" client
     * tags, creating the list if it was empty; for other tags mLikedTopics is left as is.
     */
    private void addHeadlineTopic() {
        Topic topic = new Topic();
        topic.cid = "0";
        topic.name = "头条";
        if (Config.CLIENT_TAG.equals("general_video") || Config.CLIENT_TAG.equals("general_aged")) {
            if (CommonUtil.isEmpty(mLikedTopics)) {
                mLikedTopics = new ArrayList<Topic>();
            }
            mLikedTopics.add(0, topic);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mAddMoreView) {
            TopicsActivity.invoke(mContext);
        } else if (v == mRecomTopicSwitch) {
            showLikedTopics();
            loadRecomTopics(true);
        } else if (v == mTopicEditTv) {
            // The editor opens only when the liked list is non-empty, which counts the headline
            // entry when one was added.
            if (!CommonUtil.isEmpty(mLikedTopics))
                TopicsEditActivity.invoke(mContext);
        }
    }

    @Override
    public void onError() {
        requestData();
    }

    @Override
    public void topicItemClick(View parentView, View view, Topic topic) {
        // cid "0" marks the headline entry built by addHeadlineTopic.
        if (topic.cid.equals("0")) {
            HeadlineActivity.invoke(mContext, topic);
        } else {
            // The refer string and the last flag tell the opened screen which block the click came
            // from.
            TopicVideosActivity.invoke(mContext, topic, parentView == mRecomTopicView ? "ptopic_recom" : "ptopic_my", parentView == mRecomTopicView);
        }
    }

    @Override
    public void topicLikedAction(View parentView, final Topic topic, final int position) {
        // Only likes from the recommended block are handled; the toast appears before the network
        // work starts.
        if (parentView == mRecomTopicView) {
            CommonUtil.showToast(WaquApplication.getInstance(), "喜欢成功,将推荐更多相关视频", Toast.LENGTH_SHORT);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TopicLike.doLike(topic, false, "ptopic_recom");
                    // Fetches one replacement topic at the current offset; if none comes back, the
                    // liked topic stays in the list.
                    final List<Topic> topics = TopicLike.getSingleRecomTopic(mRecomTopicLastPost, topic);
                    if (!CommonUtil.isEmpty(topics)) {
                        // The liked topic is replaced in place at the same position, on the UI
                        // thread that reads the list. Message 1 then redraws with scrolling, and
                        // message 2 reloads liked topics from the local store.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mRecomTopics.remove(position);
                                mRecomTopics.add(position, topics.get(0));
                                mHandler.sendMessage(mHandler.obtainMessage(1, true));
                                mHandler.sendEmptyMessage(2);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    private void scrollTo(final int y) {
        // Posted so the scroll runs after pending layout, when the measured heights are current.
        mScrollView.post(new Runnable() {

            @Override
            public void run() {
                mScrollView.scrollTo(0, y);
            }
        });
    }

    private void loading() {
        mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
    }

    /**
     * Sets the completion status, then replaces it with empty or network error and hides the
     * scroll view when both lists are empty.
     */
    private boolean loaded() {
        mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
        if (CommonUtil.isEmpty(mLikedTopics) && CommonUtil.isEmpty(mRecomTopics)) {
            mScrollView.setVisibility(View.GONE);
            mLoadStatusView.setStatus(NetworkUtil.isConnected(mContext) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR);
            return false;
        }
        mScrollView.setVisibility(View.VISIBLE);
        return true;
    }

    public void showLikedTopics() {
        // Public entry that may run before the view exists; it returns without doing anything
        // then.
        if (mRootView == null || mLikeTopicView == null) {
            return;
        }
        // Read from the local store, unlike loadLikedTopics, which fetches online.
        mLikedTopics = TopicDao.getInstance().getLikedTopics();
        addHeadlineTopic();
        mLikeTopicView.setTopics(mLikedTopics);
    }

    public void syncLikedTopics() {
        if (mRootView == null || mLikeTopicView == null) {
            return;
        }
        loadLikedTopics();
    }

    private void showLikedTopics(List<Topic> topics) {
        mLikedTopics = topics;
        addHeadlineTopic();
        mLikeTopicView.setTopics(mLikedTopics);
    }

    private void loadLikedTopics() {
        loading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Handed to the UI thread, which alone sets mLikedTopics.
                mHandler.obtainMessage(0, TopicLike.getOnlineLikedTopics()).sendToTarget();
            }
        }).start();
    }

    private void loadRecomTopics() {
        loadRecomTopics(false);
    }

    /**
     * scrollToBottom travels in message 1 so the handler can scroll once the new list is shown.
     */
    private void loadRecomTopics(final boolean scrollToBottom) {
        loading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mRecomTopics = TopicLike.getOnlineRecomTopics(mRecomTopicLastPost);
                mHandler.sendMessage(mHandler.obtainMessage(1, scrollToBottom));
            }
        }).start();
    }

    /**
     * Compares the shown list, minus the headline entry, with the store by first cid and size
     * only. With 3 stored topics and 4 shown including the headline, the comparison is 3 against
     * 3, and nothing reloads if the first cids match. A mismatch reloads from the store and
     * scrolls to the top.
     */
    private void refreshLikedTopics() {
        if (!CommonUtil.isEmpty(mLikedTopics)) {
            List<Topic> topics = TopicDao.getInstance().getLikedTopics();

            List<Topic> preTopics = new ArrayList<Topic>(mLikedTopics.size());
            preTopics.addAll(mLikedTopics);
            if (Config.CLIENT_TAG.equals("general_video") || Config.CLIENT_TAG.equals("general_aged"))
                //去掉头条
                preTopics.remove(0);

            if (CommonUtil.isEmpty(topics) || CommonUtil.isEmpty(preTopics) || !topics.get(0).cid.equals(preTopics.get(0).cid)
                    || preTopics.size() != topics.size()) {
                showLikedTopics(topics);
                preTopics.clear();
                scrollTo(0);
            }
        }
    }

    /**
     * Reloads recommendations when any topic in the block is now marked as liked in the store.
     */
    private void refreshRecomTopics() {
        if (!CommonUtil.isEmpty(mRecomTopics)) {
            boolean forceRefresh = false;
            for (Topic topic : mRecomTopics) {
                if (TopicDao.getInstance().liked(topic.cid)) {
                    forceRefresh = true;
                    break;
                }
            }

            if (forceRefresh) {
                loadRecomTopics();
            }
        }
    }
}
