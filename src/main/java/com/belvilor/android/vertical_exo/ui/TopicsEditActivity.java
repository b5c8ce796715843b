package com.belvilor.android.vertical_exo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.ui.adapters.TopicsAdapter;

/**
 * 编辑喜欢的频道：逐行可取消喜欢（或重新喜欢）。
 */
public class TopicsEditActivity extends BaseActivity {
	private TopicsAdapter mAdapter;

	public static void invoke(Activity activity) {
		activity.startActivity(new Intent(activity, TopicsEditActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_topics_edit);
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(R.string.topic_my_liked);
		ListView listView = (ListView) findViewById(R.id.lv_topics);
		// The rows are loaded once here, so topics liked elsewhere later do not appear until the
		// screen reopens.
		mAdapter = new TopicsAdapter(this);
		// The rows stay after an unlike, so a topic dropped by mistake can be liked again here.
		mAdapter.setList(TopicDao.getInstance().getLikedTopics());
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraw on return so like states changed on other screens show on these rows.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public String getRefer() {
		return "ptopic_edit";
	}
}
