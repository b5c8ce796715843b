package com.belvilor.android.vertical_exo.ui.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.ui.BaseActivity;

/**
 * 填写收款账号，确定后以"account"返回给调用方。
 */
public class InviteAccountInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the caller's onActivityResult; the result carries the account under
	 * "account".
	 */
	private static final int REQUEST_ACCOUNT = 110;

	private EditText mAccountEt;
	private Button mOkBtn;

	/**
	 * 入口
	 * @param activity
	 */
	public static void invoke(Activity activity) {
		Intent intent = new Intent(activity, InviteAccountInfoActivity.class);
		// Started for a result, so invoke needs an Activity rather than any Context.
		activity.startActivityForResult(intent, REQUEST_ACCOUNT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_invite_account);
		initView();
	}

	public void initView() {
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText("收款账号");

		mAccountEt = (EditText) findViewById(R.id.et_account);
		mOkBtn = (Button) findViewById(R.id.btn_ok);
		mOkBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Surrounding spaces are trimmed. An empty account shakes the field, and the screen stays
		// open with no result set.
		String account = mAccountEt.getEditableText().toString().trim();
		if (StringUtil.isNull(account)) {
			mAccountEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return;
		}
		Intent data = new Intent();
		data.putExtra("account", account);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public String getRefer() {
		return null;
	}
}
