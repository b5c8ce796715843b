package com.belvilor.android.vertical_exo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.auth.AuthHandler;
import com.belvilor.android.vertical_exo.auth.AuthInfo;
import com.belvilor.android.vertical_exo.auth.OnLoginListener;
import com.belvilor.android.vertical_exo.auth.thirdparty.SinaAuth;
import com.belvilor.android.vertical_exo.auth.thirdparty.TencentAuth;
import com.belvilor.android.vertical_exo.ui.invite.handler.InviteCodeHandler;

public class LoginActivity extends BaseActivity implements View.OnClickListener, OnLoginListener{

	private TextView mQQTv, mSNTv, mWXTv;

	private AuthHandler mAuthHandler;

	public static void invoke(Context context){
		context.startActivity(new Intent(context, LoginActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_login);
		mAuthHandler = new AuthHandler();
		initView();
	}

	public void initView(){
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(R.string.menu_login);

		mQQTv = (TextView) findViewById(R.id.tv_qq_login);
		mWXTv = (TextView) findViewById(R.id.tv_wx_login);
		mSNTv = (TextView) findViewById(R.id.tv_sn_login);
		mQQTv.setOnClickListener(this);
		mWXTv.setOnClickListener(this);
		mSNTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference; each maps to one login type, and other views do
		// nothing.
		if(v == mQQTv){
			mAuthHandler.login(this, AuthHandler.AuthType.QQ_AUTH, this);
		} else if(v == mWXTv){
			mAuthHandler.login(this, AuthHandler.AuthType.WX_AUTH, this);
		} else if(v == mSNTv){
			mAuthHandler.login(this, AuthHandler.AuthType.SINA_AUTH, this);
		}
	}

	@Override
	public void loginSuccess(AuthInfo authInfo) {
		// Login details are kept in preferences under the login_ keys before the invite code is
		// refreshed.
		PrefsUtil.saveStringPrefs("login_uid", authInfo.uid);
		PrefsUtil.saveStringPrefs("login_nickname", authInfo.nickname);
		PrefsUtil.saveStringPrefs("login_sns", authInfo.type);
		PrefsUtil.saveStringPrefs("login_logo", authInfo.profileUrl);
		InviteCodeHandler.refreshCode();
		Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void loginFail() {
		Toast.makeText(this, "登录失败，请从新登录", Toast.LENGTH_SHORT).show();
		// The screen closes on failure too, so the user has to open it again to retry.
		finish();
	}

	@Override
	public String getRefer() {
		// No refer is reported for this screen.
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Results go to both third-party handlers, each of which may ignore request codes that are
	  // not its own, before the base class.
	  SinaAuth.getInstance(this).onActivityResult(requestCode, resultCode, data);
	  TencentAuth.getInstance(this).onActivityResult(requestCode, resultCode, data);
	  super.onActivityResult(requestCode, resultCode, data);
	}

}
