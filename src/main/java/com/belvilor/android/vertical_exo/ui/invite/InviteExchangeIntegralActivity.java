/*
 * Shows the reward total carried in from the invite summary, fills in the payout account from the
 * server, and lets the user submit an exchange. onCreate reads the summary, builds the views from
 * it, then starts the account lookup in the background. The account can also be replaced by a
 * result returned from the account screen. Submitting posts the displayed points total with a
 * timestamped hash, and the screen closes only when the server reply contains "true".
 */
package com.belvilor.android.vertical_exo.ui.invite;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.ui.BaseActivity;
import com.belvilor.android.vertical_exo.ui.invite.content.InviteSummaryContent;
import com.belvilor.android.vertical_exo.ui.invite.content.PayInfoContent;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑换积分
 */
public class InviteExchangeIntegralActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvPayAccount, mTvMoney, mTvIntegral;
	private Button mSubmitBtn;

	/**
	 * Set from the "summary" extra in initData and read by initView, so initData must run first.
	 */
	private InviteSummaryContent.Summary mSummary;
	/**
	 * Kept so exchangeIntegral can tell whether a submission is still running.
	 */
	private ExchangeTask mExchangeTask;

	/**
	 * 入口
	 * @param context
	 * @param summary
	 */
	public static void invoke(Context context, InviteSummaryContent.Summary summary) {
		Intent intent = new Intent(context, InviteExchangeIntegralActivity.class);
		intent.putExtra("summary", summary);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_invite_itegral_get);
		initData();
		initView();
		getPayInfo();
	}

	public void initData() {
		mSummary = (InviteSummaryContent.Summary) getIntent().getSerializableExtra("summary");
	}

	public void initView() {
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText("提取奖励");
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		mTvIntegral = (TextView) findViewById(R.id.tv_integral);
		mTvPayAccount = (TextView) findViewById(R.id.tv_pay_account);
		mSubmitBtn = (Button) findViewById(R.id.btn_submit);

		// The points shown, and later sent, are the sum of both reward kinds.
		int totalIntegral = mSummary.hitIntegral + mSummary.instalIntegral;

		mTvIntegral.setText(String.valueOf(totalIntegral));

		// Points convert to yuan at 100 per unit, with two decimals: 250 points shows "￥2.50".
		mTvMoney.setText("￥" + String.format("%.2f", totalIntegral / 100.0));

		mTvPayAccount.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		System.out.println("result code = " + requestCode);
		// Only a returned Intent updates the account; a result without data leaves the
		// server-supplied value in place.
		if (data != null) {
			String account = data.getStringExtra("account");
			mTvPayAccount.setText(account);
		}
	}

	@Override
	public void onClick(View v) {
		if (mTvPayAccount == v) {
			InviteAccountInfoActivity.invoke(this);
		} else if (mSubmitBtn == v) {
			exchangeIntegral();
		}
	}

	@Override
	public String getRefer() {
		return null;
	}

	private void getPayInfo() {

		final ParamBuilder pb = new ParamBuilder();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String url = WaquAPI.parseGetUrl(pb.getParamList(),
						String.format("http://api.example/v2_1/m/and/v/%s/topicwithvideo.json",
								PrefsUtil.getProfile()));
				System.out.println("pay url = " + url);
				return ServiceManager.getNetworkService().getSync(url);
			}

			@Override
			protected void onPostExecute(String s) {
				PayInfoContent content = JsonUtil.fromJson(s, PayInfoContent.class);
				// A failed parse or an empty list keeps whatever account text is already shown;
				// otherwise the first entry is used.
				if (content == null || CommonUtil.isEmpty(content.datas)) {
					return;
				}
				PayInfoContent.PayInfo info = content.datas.get(0);
				mTvPayAccount.setText(info.account);
			}
		}.execute();
	}

	private void exchangeIntegral() {
		// A new task starts only when none exists or the previous one finished, so taps while a
		// request is running are ignored; an AsyncTask instance cannot be executed twice.
		if (mExchangeTask == null || mExchangeTask.getStatus() == AsyncTask.Status.FINISHED) {
			mExchangeTask = new ExchangeTask();
			mExchangeTask.execute();
		}
	}

	private class ExchangeTask extends AsyncTask<Void, Void, String> {

		ProgressDialog pd = null;

		private HttpRequester getRequester() {
			// Falls back to the device MAC address when no login id is stored.
			String sid = PrefsUtil.getStringPrefs("login_uid", "");
			if (TextUtils.isEmpty(sid)) {
				sid = DeviceUtil.getMacAddress();
			}
			String ts = String.valueOf(System.currentTimeMillis());
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", sid);
			// The integral parameter is read from the on-screen text, so it matches the total set
			// by initView.
			map.put("integral", mTvIntegral.getText().toString());
			map.put("ts", ts);
			// The same ts value goes into both the parameter and the hash input, so both come from
			// one clock read.
			map.put("hash", Config.generalPbKey(Application.getInstance().getPackageName() + PrefsUtil.getProfile() + ts));
			HttpRequester requester = new HttpRequester();
			requester.setParams(map);
			return requester;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(mContext);
			pd.setMessage("正在兑换积分");
			// Showing a dialog on a finishing activity can throw, hence this check; the same check
			// guards the dismiss in onPostExecute.
			if (!mContext.isFinishing()) {
				pd.show();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = String.format("http://api.example/v2_1/m/and/%s/exIntegral.json", PrefsUtil.getProfile());
			return ServiceManager.getNetworkService().post(url, getRequester());
		}

		@Override
		protected void onPostExecute(String str) {
			if (pd != null && !mContext.isFinishing()) {
				pd.dismiss();
				pd = null;
			}
			// Success is judged by a plain substring match on the raw reply, and a null reply also
			// lands in the error toast.
			if (str != null && str.contains("true")) {
				finish();
			} else {
				Toast.makeText(mContext, "网络错误，请重试", Toast.LENGTH_LONG).show();
			}
		}
	}
}
