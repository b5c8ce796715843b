package com.belvilor.android.vertical_exo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.components.TopicLike;
import com.belvilor.android.vertical_exo.config.Constants;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.content.TopicStartContent;
import com.belvilor.android.vertical_exo.ui.adapters.FragmentTabAdapter;
import com.belvilor.android.vertical_exo.ui.extendviews.LoadStatusView;
import com.belvilor.android.vertical_exo.ui.fragments.BaseFragment;
import com.belvilor.android.vertical_exo.ui.fragments.TopicStartFragment;
import com.belvilor.android.vertical_exo.ui.widget.indicator.TabPageIndicator;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 首次选择喜欢的频道：按分组分页展示，选好后喜欢所选频道并进入主界面。
 */
public class TopicStartActivity extends BaseActivity implements View.OnClickListener, LoadStatusView.OnLoadErrorListener {
	private static final String EXTRA_FROM_LAUNCH = "from_launch";

	private boolean mFromLaunch;
	private ViewPager mViewPager;
	private TabPageIndicator mIndicator;
	private LoadStatusView mLoadStatusView;

	/**
	 * Picked topics by cid, shared by the adapters of every tab.
	 */
	private LinkedHashMap<String, Topic> mSelectTopics = new LinkedHashMap<String, Topic>();

	/**
	 * From the launch screen it is started for a result, so that RESULT_OK closes the launch
	 * screen.
	 */
	public static void invoke(Context context, boolean fromLaunch) {
		Intent intent = new Intent(context, TopicStartActivity.class);
		intent.putExtra(EXTRA_FROM_LAUNCH, fromLaunch);
		// When fromLaunch is true the context must be an Activity, or this cast throws.
		if (fromLaunch) {
			((Activity) context).startActivityForResult(intent, Constants.REQUEST_FLAG_CHOOSE_TOPIC);
		} else {
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_topic_start);
		mFromLaunch = getIntent().getBooleanExtra(EXTRA_FROM_LAUNCH, false);
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(R.string.topic_start_title);
		mViewPager = (ViewPager) findViewById(R.id.v_view_pager);
		mIndicator = (TabPageIndicator) findViewById(R.id.page_indicator);
		mLoadStatusView = (LoadStatusView) findViewById(R.id.lsv_status);
		mLoadStatusView.setLoadErrorListener(this);
		findViewById(R.id.btn_topic_start_done).setOnClickListener(this);
		new LoadGroupsTask().execute();
	}

	public LinkedHashMap<String, Topic> getSelectTopics() {
		return mSelectTopics;
	}

	@Override
	public void onError() {
		new LoadGroupsTask().execute();
	}

	@Override
	public void onClick(View v) {
		// At least one topic must be picked before going on.
		if (mSelectTopics.isEmpty()) {
			CommonUtil.showToast(this, getString(R.string.topic_start_none), Toast.LENGTH_SHORT);
			return;
		}
		// Ids are joined in the order they were picked, e.g. cids 12 and 34 give "12,34".
		final String ids = TextUtils.join(",", mSelectTopics.keySet());
		for (Topic topic : mSelectTopics.values()) {
			// Topics are marked liked locally before the server call. The call runs on a plain
			// thread that is not awaited, and its outcome is never checked.
			topic.liked = true;
			TopicDao.getInstance().save(topic);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				TopicLike.doAction(TopicLike.ACTION_LIKE, ids);
			}
		}).start();
		startActivity(new Intent(this, MainActivity.class));
		// Only a launch-screen start reports RESULT_OK, which is what closes the launch screen.
		if (mFromLaunch) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public String getRefer() {
		return "ptopicstart";
	}

	private void showGroups(List<TopicStartContent> groups) {
		// Builds one tab per group, in the order the server returns them, each titled by its
		// tabname.
		BaseFragment[] fragments = new BaseFragment[groups.size()];
		String[] titles = new String[groups.size()];
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = TopicStartFragment.getInstance(groups.get(i));
			titles[i] = groups.get(i).tabname;
		}
		mViewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles));
		mIndicator.setViewPager(mViewPager);
	}

	private class LoadGroupsTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = WaquAPI.parseGetUrl(new ParamBuilder().getParamList(), String.format(WaquAPI.TOPIC_GROUP, PrefsUtil.getProfile()));
			return ServiceManager.getNetworkService().getSync(url);
		}

		@Override
		protected void onPostExecute(String json) {
			if (isFinishing()) {
				return;
			}
			List<TopicStartContent> groups = JsonUtil.fromJsonToList(json, new TypeToken<ArrayList<TopicStartContent>>() {
			}.getType());
			// A null or unparseable body gives an empty list, shown as empty when online or as a
			// network error when offline.
			if (CommonUtil.isEmpty(groups)) {
				mLoadStatusView.setStatus(NetworkUtil.isConnected(mContext) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR);
				return;
			}
			mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
			showGroups(groups);
		}
	}
}
