/*
 * Explains the invite rules and lets the user move on to choosing invite topics, but only while
 * the user has at least one invite code left.
 */
package com.belvilor.android.vertical_exo.ui.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.ui.BaseActivity;
import com.belvilor.android.vertical_exo.ui.invite.handler.InviteCodeHandler;

/**
 * 有奖邀请规则
 */
public class InviteRuleActivity extends BaseActivity implements View.OnClickListener {

	private Button mInviteBtn;

	/**
	 * 入口
	 * @param context
	 */
	public static void invoke(Context context) {
		Intent intent = new Intent(context, InviteRuleActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_invite_rule);
		initView();
	}

	public void initView() {
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText("有奖邀请");

		mInviteBtn = (Button) findViewById(R.id.btn_invite);

		// Read once at creation, so the button state is not refreshed if the count changes while
		// this screen stays open.
		int count = InviteCodeHandler.getInviteCodeCount();

		if (count > 0) {
			mInviteBtn.setBackgroundResource(R.drawable.bg_btn_men);
			mInviteBtn.setEnabled(true);
		} else {
			mInviteBtn.setEnabled(false);
			mInviteBtn.setBackgroundResource(R.drawable.bg_btn_gray);
		}

		mInviteBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the invite button uses this listener, so any click opens the topic type screen.
		InviteSelectTypeActivity.invoke(this);
	}

	@Override
	public String getRefer() {
		return null;
	}
}
