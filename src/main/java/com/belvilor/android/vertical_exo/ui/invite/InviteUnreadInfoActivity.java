package com.belvilor.android.vertical_exo.ui.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.config.Constants;
import com.belvilor.android.vertical_exo.ui.BaseActivity;
import com.belvilor.android.vertical_exo.ui.invite.adapter.InviteRecordAdapter;
import com.belvilor.android.vertical_exo.ui.invite.content.InvitesContent;

/**
 * 未读邀请消息：列出InviteUnreadService存下的记录，看过后清除。
 */
public class InviteUnreadInfoActivity extends BaseActivity {

	private ListView mListView;
	private InviteRecordAdapter mRecordAdapter;

	/**
	 * 入口
	 * @param context
	 */
	public static void invoke(Context context) {
		Intent intent = new Intent(context, InviteUnreadInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_invite_unread);
		// initView creates the adapter that initData fills, so it must run first.
		initView();
		initData();
	}

	public void initView() {
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText("邀请消息");

		mListView = (ListView) findViewById(R.id.v_list);
		mRecordAdapter = new InviteRecordAdapter(this);
		mListView.setAdapter(mRecordAdapter);
	}

	public void initData() {
		// Reads what InviteUnreadService last stored.
		String json = PrefsUtil.getStringPrefs(Constants.FLAG_UNREAD_INFO_DATA, "");
		InvitesContent content = JsonUtil.fromJson(json, InvitesContent.class);
		// When the stored text does not parse, content is null and the list stays empty; the entry
		// is still cleared below.
		if (content != null) {
			mRecordAdapter.setList(content.datas);
			mRecordAdapter.notifyDataSetChanged();
		}
		// Shown once: the next visit goes to the summary.
		PrefsUtil.saveStringPrefs(Constants.FLAG_UNREAD_INFO_DATA, "");
	}

	@Override
	public String getRefer() {
		return null;
	}
}
