/*
 * Lists the channel groups of a TopicStartContent. The content travels in the fragment arguments,
 * the view tree is built once and reused, and getSelected reports how many entries the adapter's
 * selection cache holds.
 */
package com.belvilor.android.vertical_exo.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.content.TopicStartContent;
import com.belvilor.android.vertical_exo.ui.TopicStartActivity;
import com.belvilor.android.vertical_exo.ui.adapters.TopicGroupAdapter;

/**
 * 频道分组列表
 */
public class TopicStartFragment extends BaseFragment {

    private TopicStartActivity mContext;
    private TopicGroupAdapter mAdapter;
    private ListView mListView;
    private TopicStartContent mTopicStartContent;
    private View mRootView;

    public TopicStartFragment() {
        super();
    }

    /**
     * The content goes into the arguments, so an instance that the system rebuilds through the
     * no-arg constructor finds it there too.
     */
    public TopicStartFragment(TopicStartContent content) {
        Bundle args = new Bundle();
        args.putSerializable("content", content);
        setArguments(args);
    }

    public static TopicStartFragment getInstance(TopicStartContent content) {
        return new TopicStartFragment(content);
    }

    /**
     * Returns the size of the adapter's mSelectCache, or 0 before the view has been created.
     */
    public int getSelected() {
        return mAdapter == null ? 0 : mAdapter.mSelectCache.size();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a TopicStartActivity, which serves as the adapter's
        // context.
        mContext = (TopicStartActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view and adapter are kept across view recreations; a cached root still attached
        // to an old parent is removed from it first, since a view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_topic_start, null);
            initView();
        }
        ViewGroup parentView = (ViewGroup) mRootView.getParent();
        if (parentView != null)
            parentView.removeView(mRootView);
        return mRootView;
    }

    private void initView() {
        mListView = (ListView) mRootView.findViewById(R.id.list_topic_start);

        mAdapter = new TopicGroupAdapter(mContext);
        if (getArguments() != null) {
            mTopicStartContent = (TopicStartContent) getArguments().getSerializable("content");
        }
        // Without content in the arguments the list gets no adapter and stays empty.
        if (mTopicStartContent != null) {
            mAdapter.setList(mTopicStartContent.categories);
            mListView.setAdapter(mAdapter);
        }
    }

}
