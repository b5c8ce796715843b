/*
 * Loads the topic categories for the current profile and shows them in a grid, with a spinning
 * loading image while the request runs. Tapping a category opens the sub-type screen with that
 * category's name and topics. requestData is called after initView because the task's callbacks
 * use the loading view, its animation and the adapter set up there.
 */
package com.belvilor.android.vertical_exo.ui.invite;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.ui.BaseActivity;
import com.belvilor.android.vertical_exo.ui.invite.adapter.InviteTypeAdapter;
import com.belvilor.android.vertical_exo.ui.invite.content.TopicGroupContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择邀请话题分类页
 */
public class InviteSelectTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView mGvTopics;
	private ImageView mLoadingBar;
	private InviteTypeAdapter mAdapter;

	/**
	 * Loaded once and attached only while loading is shown.
	 */
	private Animation mLoadingAnim;

	/**
	 * 入口
	 * @param context
	 */
	public static void invoke(Context context) {
		Intent intent = new Intent(context, InviteSelectTypeActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_invite_select_type);
		initView();
		requestData();
	}

	public void initView() {
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText("有奖邀请");

		mGvTopics = (GridView) findViewById(R.id.gv_topics);
		mLoadingBar = (ImageView) findViewById(R.id.iv_loading);

		mLoadingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		// A linear interpolator keeps the rotation at a steady speed.
		mLoadingAnim.setInterpolator(new LinearInterpolator());

		mAdapter = new InviteTypeAdapter(this);
		mGvTopics.setAdapter(mAdapter);
		mGvTopics.setOnItemClickListener(this);
	}

	private void showLoading(boolean show) {
		mLoadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
		// Clearing the animation when hiding stops the rotation as well as hiding the image.
		mLoadingBar.setAnimation(show ? mLoadingAnim : null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's list, which is only filled after a successful load,
		// so clicks happen only on loaded items.
		TopicGroupContent topicGroupContent = mAdapter.getList().get(position);
		// The topics are copied into a new ArrayList, the type the sub-type screen's invoke takes
		// and stores as a Serializable.
		InviteSelectSubTypeActivity.invoke(InviteSelectTypeActivity.this, topicGroupContent.name, new ArrayList<>(topicGroupContent.topics));
	}

	private void requestData() {
		new RequestTask().execute();
	}

	@Override
	public String getRefer() {
		return null;
	}

	private class RequestTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			showLoading(true);
		}

		@Override
		protected String doInBackground(Void... params) {

			// The builder gets no extra entries here, so the URL carries only what ParamBuilder
			// and parseGetUrl supply.
			ParamBuilder pb = new ParamBuilder();

			String url = WaquAPI.parseGetUrl(pb.getParamList(),
					String.format("http://api.example/v2_1/m/and/%s/topicCategory.json",
							PrefsUtil.getProfile()));

			return ServiceManager.getNetworkService().getSync(url);
		}

		@Override
		protected void onPostExecute(String s) {

			// The spinner is hidden before parsing, so it disappears even when the reply is empty
			// or unparseable.
			showLoading(false);
			// The reply is read directly as a list of categories, with a Gson TypeToken supplying
			// the generic type that a plain class literal cannot.
			List<TopicGroupContent> topics = JsonUtil.fromJsonToList(s, new TypeToken<ArrayList<TopicGroupContent>>() {
			}.getType());
			// An empty or failed result leaves the grid empty with no message.
			if (CommonUtil.isEmpty(topics)) {
				return;
			}
			mAdapter.setList(topics);
			mAdapter.notifyDataSetChanged();
		}
	}
}
