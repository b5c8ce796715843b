/*
 * Lets the user pick topics within one category and builds the invite text passed on to the share
 * screen. The category name and its topic list arrive in the intent. The adapter tracks picks in
 * mSelectedCache and calls selectChange after each change, which recolours the commit button. A
 * commit with fewer than three picks only shows a toast.
 */
package com.belvilor.android.vertical_exo.ui.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.ui.BaseActivity;
import com.belvilor.android.vertical_exo.ui.invite.adapter.InviteBaseTypeAdapter;
import com.belvilor.android.vertical_exo.ui.invite.adapter.InviteSubTypeAdapter;

import java.util.ArrayList;

/**
 * 选择邀请话题子分类
 */
public class InviteSelectSubTypeActivity extends BaseActivity implements View.OnClickListener, InviteBaseTypeAdapter.OnSelectChangeListener {

	private InviteSubTypeAdapter mAdapter;
	private Button mCommitBtn;
	private GridView mGvTopics;
	private TextView mTypeNameTv;

	private String mTypeName;
	/**
	 * Travels through the intent as a Serializable and is cast back without a type check in
	 * initData.
	 */
	private ArrayList<Topic> mTopics;

	/**
	 * 入口
	 * @param context
	 * @param typeName
	 * @param topics
	 */
	public static void invoke(Context context, String typeName, ArrayList<Topic> topics) {
		Bundle bundle = new Bundle();
		bundle.putString("typeName", typeName);
		bundle.putSerializable("topics", topics);
		Intent intent = new Intent(context, InviteSelectSubTypeActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_invite_select_sub_type);
		initData();
		initView();
	}

	public void initData() {
		Bundle bundle = getIntent().getExtras();
		mTypeName = bundle.getString("typeName");
		mTopics = (ArrayList<Topic>) bundle.getSerializable("topics");
	}

	public void initView() {
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText("有奖邀请");

		mCommitBtn = (Button) findViewById(R.id.btn_invite_commit);
		mGvTopics = (GridView) findViewById(R.id.gv_topics);
		mTypeNameTv = (TextView) findViewById(R.id.tv_type_name);

		mAdapter = new InviteSubTypeAdapter(this);
		// Registers this activity so the adapter's selection changes reach selectChange.
		mAdapter.mChangeListener = this;
		mAdapter.setList(mTopics);
		mGvTopics.setAdapter(mAdapter);

		mTypeNameTv.setText(mTypeName);

		mCommitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (mAdapter.mSelectedCache.size() < 3) {
			Toast.makeText(this, "请至少选择3个类型", Toast.LENGTH_SHORT).show();
		}else{
			StringBuilder sb = new StringBuilder();
			// Produces "name:a,b,c". With type "Sport" and picks a, b and c, the loop yields
			// "Sport:a,b,c," and the trailing comma is removed below.
			sb.append(mTypeName).append(":");
			for (int i = 0, len = mAdapter.mSelectedCache.size(); i < len; i++) {
				sb.append(mAdapter.mSelectedCache.valueAt(i)).append(",");
			}

			// The builder always holds at least the name and colon, so this always trims the last
			// character, the final comma.
			if(sb.length() > 0){
				sb.delete(sb.length()-1, sb.length());
			}

			InviteShareActivity.invoke(this, sb.toString());
		}
	}

	@Override
	public void selectChange() {
		int res = R.drawable.bg_btn_men;
		String profile = PrefsUtil.getProfile();
		// The enabled colour follows the current profile, and the men style is the default for any
		// other value.
		if ("general_women".equals(profile)) {
			res = R.drawable.bg_btn_women;
		} else if ("general_aged".equals(profile)) {
			res = R.drawable.bg_btn_aged;
		} else if ("general_child".equals(profile)) {
			res = R.drawable.bg_btn_child;
		}
		// Below three picks the button looks gray but stays clickable; onClick enforces the
		// minimum itself.
		if (mAdapter.mSelectedCache.size() < 3) {
			mCommitBtn.setBackgroundResource(R.drawable.bg_btn_gray);
		} else {
			mCommitBtn.setBackgroundResource(res);
		}
	}

	@Override
	public String getRefer() {
		return null;
	}
}
