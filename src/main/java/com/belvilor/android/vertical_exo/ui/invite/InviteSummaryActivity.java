package com.belvilor.android.vertical_exo.ui.invite;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.ui.BaseActivity;
import com.belvilor.android.vertical_exo.ui.invite.content.InviteSummaryContent;
import com.belvilor.android.vertical_exo.ui.invite.handler.InviteCodeHandler;

/**
 * 邀请概况：邀请人数、剩余邀请次数和积分，以及邀请、记录、积分明细和兑换的入口。
 */
public class InviteSummaryActivity extends BaseActivity implements View.OnClickListener {

	private TextView mInviteCountTv, mUsableCountTv, mIntegralTv, mUsableIntegralTv;
	private TextView mHistoryTv, mIntegralHistoryTv;
	private Button mInviteBtn, mExchangeBtn;

	/**
	 * Kept from the last answer; the exchange button passes on its integral.
	 */
	private InviteSummaryContent mContent;

	/**
	 * 入口
	 * @param context
	 */
	public static void invoke(Context context) {
		Intent intent = new Intent(context, InviteSummaryActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_invite_summary);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so an exchange or a sent invite shows at once.
		refreshInviteBtn();
		requestData();
	}

	public void initView() {
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText("有奖邀请");

		mInviteCountTv = (TextView) findViewById(R.id.tv_invite_count);
		mUsableCountTv = (TextView) findViewById(R.id.tv_usable_count);
		mIntegralTv = (TextView) findViewById(R.id.tv_integral);
		mUsableIntegralTv = (TextView) findViewById(R.id.tv_usable_integral);
		mHistoryTv = (TextView) findViewById(R.id.tv_invite_history);
		mIntegralHistoryTv = (TextView) findViewById(R.id.tv_integral_history);
		mInviteBtn = (Button) findViewById(R.id.btn_invite);
		mExchangeBtn = (Button) findViewById(R.id.btn_exchange);

		// Exchange needs the summary, so it waits for the answer.
		mExchangeBtn.setEnabled(false);

		mHistoryTv.setOnClickListener(this);
		mIntegralHistoryTv.setOnClickListener(this);
		mInviteBtn.setOnClickListener(this);
		mExchangeBtn.setOnClickListener(this);
	}

	/**
	 * As on the rule screen, inviting needs a remaining invite code.
	 */
	private void refreshInviteBtn() {
		if (InviteCodeHandler.getInviteCodeCount() > 0) {
			mInviteBtn.setBackgroundResource(R.drawable.bg_btn_men);
			mInviteBtn.setEnabled(true);
		} else {
			mInviteBtn.setEnabled(false);
			mInviteBtn.setBackgroundResource(R.drawable.bg_btn_gray);
		}
	}

	private void showSummary(InviteSummaryContent content) {
		mContent = content;
		mInviteCountTv.setText(String.valueOf(content.invateCount));
		mUsableCountTv.setText(String.valueOf(content.usableCount));
		// The counts always show; the points, and enabling exchange, only when the answer holds
		// integral data.
		if (content.integral != null) {
			InviteSummaryContent.Summary summary = content.integral;
			// Total points are hit plus install points, e.g. 30 and 50 show 80; the usable points
			// show separately.
			mIntegralTv.setText(String.valueOf(summary.hitIntegral + summary.instalIntegral));
			mUsableIntegralTv.setText(String.valueOf(summary.usable));
			mExchangeBtn.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mInviteBtn) {
			InviteSelectTypeActivity.invoke(this);
		} else if (v == mHistoryTv) {
			InviteHistoryActivity.invoke(this);
		} else if (v == mIntegralHistoryTv) {
			InviteIntegralActivity.invoke(this);
		} else if (v == mExchangeBtn) {
			InviteExchangeIntegralActivity.invoke(this, mContent.integral);
		}
	}

	public void requestData() {
		// A new request starts on every resume, and earlier ones are not cancelled.
		new RequestTask().execute();
	}

	@Override
	public String getRefer() {
		return null;
	}

	private class RequestTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			ParamBuilder pb = new ParamBuilder();
			String url = WaquAPI.parseGetUrl(pb.getParamList(), String.format(WaquAPI.INVITE_INFO, PrefsUtil.getProfile()));
			return ServiceManager.getNetworkService().getSync(url);
		}

		@Override
		protected void onPostExecute(String s) {
			// When fromJson gives null, the screen keeps its previous values.
			InviteSummaryContent content = JsonUtil.fromJson(s, InviteSummaryContent.class);
			if (content != null) {
				showSummary(content);
			}
		}
	}
}
