package com.belvilor.android.vertical_exo.ui.invite;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.ui.BaseActivity;
import com.belvilor.android.vertical_exo.ui.invite.handler.InviteCodeHandler;

import java.util.List;

/**
 * 发送邀请：用一个邀请码把选中的话题发给服务器，成功后分享邀请文字。
 */
public class InviteShareActivity extends BaseActivity implements View.OnClickListener {

	private TextView mCodeTv;
	private TextView mTypesTv;
	private Button mShareBtn;

	/**
	 * "typeName:cid,cid,..." as built by InviteSelectSubTypeActivity.
	 */
	private String mTypes;
	private String mCode;
	private boolean isSent;
	private SendInviteTask mSendTask;

	/**
	 * 入口
	 * @param context
	 * @param types "typeName:cid,cid,..."
	 */
	public static void invoke(Context context, String types) {
		Intent intent = new Intent(context, InviteShareActivity.class);
		intent.putExtra("types", types);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_invite_share);
		// The types extra must contain ':' or the title substring in initView throws.
		mTypes = getIntent().getStringExtra("types");
		// Without a remaining code, the screen closes at once; otherwise the first code is used
		// for this invite.
		List<String> codes = InviteCodeHandler.getInviteCode();
		if (CommonUtil.isEmpty(codes)) {
			Toast.makeText(this, "邀请码已用完", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mCode = codes.get(0);
		initView();
		// The invite is sent as soon as the screen opens, and a success shares right away.
		sendInvite();
	}

	public void initView() {
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText("发送邀请");

		mCodeTv = (TextView) findViewById(R.id.tv_invite_code);
		mTypesTv = (TextView) findViewById(R.id.tv_invite_types);
		mShareBtn = (Button) findViewById(R.id.btn_share);

		mCodeTv.setText(mCode);
		// Only the type name before ':' shows, e.g. "Name:12,34" shows Name.
		mTypesTv.setText(mTypes.substring(0, mTypes.indexOf(':')));
		mShareBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mShareBtn) {
			// Before the server took the invite, the button sends it again.
			if (isSent) {
				share();
			} else {
				sendInvite();
			}
		}
	}

	private void sendInvite() {
		// At most one send runs at a time; a tap while one is pending does nothing.
		if (mSendTask == null || mSendTask.getStatus() == AsyncTask.Status.FINISHED) {
			mSendTask = new SendInviteTask();
			mSendTask.execute();
		}
	}

	/**
	 * Shares the invitation text through any app that takes ACTION_SEND text.
	 */
	private void share() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, "我在用「" + getString(R.string.app_name) + "」看视频，安装后输入邀请码 " + mCode + " 一起来看吧！");
		startActivity(Intent.createChooser(send, "分享邀请"));
	}

	@Override
	public String getRefer() {
		return null;
	}

	private class SendInviteTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			ParamBuilder pb = new ParamBuilder();
			pb.append("code", mCode);
			pb.append("types", mTypes);
			// The profile fills the SEND_INVITE format; code and types go as parameters.
			String url = WaquAPI.parseGetUrl(pb.getParamList(), String.format(WaquAPI.SEND_INVITE, PrefsUtil.getProfile()));
			return ServiceManager.getNetworkService().getSync(url);
		}

		@Override
		protected void onPostExecute(String s) {
			// Success is any reply containing "true"; a null reply counts as a failure.
			if (s != null && s.contains("true")) {
				// From here on, the button shares instead of sending.
				isSent = true;
				mShareBtn.setText("分享邀请");
				// The code is used up now: fetch the remaining ones.
				InviteCodeHandler.refreshCode();
				share();
			} else {
				mShareBtn.setText("重新发送");
				Toast.makeText(InviteShareActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
