/*
 * Displays the messages of one feedback session, received as the Serializable extra "msgSession",
 * and lets the user post a reply into it. onCreate reads the session, builds the list, requests
 * the history and then attaches listeners; the status view's retry callback reruns the same
 * history request. A reply is validated, then posted with app and device details. When the post
 * completes, the code either schedules a delayed polling message on the application handler or
 * saves the text locally through FeedbackDao, then closes the screen. The isSending flag is shared
 * by the click handler and the post callback so that a second tap cannot start another post while
 * one is pending.
 */
package com.belvilor.android.vertical_exo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.WaquApplication;
import com.belvilor.android.vertical_exo.config.Constants;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.content.FbMessageContent;
import com.belvilor.android.vertical_exo.feedback.FbMessageSession;
import com.belvilor.android.vertical_exo.feedback.Feedback;
import com.belvilor.android.vertical_exo.feedback.FeedbackDao;
import com.belvilor.android.vertical_exo.ui.adapters.FbReplyListAdapter;
import com.belvilor.android.vertical_exo.ui.extendviews.LoadStatusView;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows one feedback session's message history and posts a reply into it. Always finishes with
 * RESULT_OK, so the caller started with request code REQUEST_FLAG_FEEDBACK_CENTER can refresh.
 */
public class FeedbackSessionActivity extends BaseActivity implements View.OnClickListener, LoadStatusView.OnLoadErrorListener {

	private Button mSendBtn;
	private ListView mHisMsgLv;
	private EditText mContentEt;
	private LoadStatusView mLoadStatusView;
	private FbReplyListAdapter mAdapter;
	/**
	 * Set to true when a post starts and cleared in its completion callback; onClick ignores the
	 * send button while it is true.
	 */
	private boolean isSending;
	/**
	 * Session read from the launching intent; it is null when the extra is absent, and then no
	 * views or listeners are set up.
	 */
	private FbMessageSession mMessageSession;

	/**
	 * The session travels as a Serializable under the same key that onCreate reads back, and
	 * startActivityForResult lets the caller see REQUEST_FLAG_FEEDBACK_CENTER in onActivityResult.
	 */
	public static void invoke(Activity context, FbMessageSession fbMessageSession) {
		Intent intent = new Intent(context, FeedbackSessionActivity.class);
		intent.putExtra("msgSession", fbMessageSession);
		context.startActivityForResult(intent, Constants.REQUEST_FLAG_FEEDBACK_CENTER);
	}

	public FbMessageSession getMessageSession() {
		return mMessageSession;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_feedback_session);
		mMessageSession = (FbMessageSession) getIntent().getSerializableExtra("msgSession");
		// Without a session the layout is shown but nothing is bound, so mSendBtn and the other
		// view fields stay null.
		if (mMessageSession != null) {
			initView();
			syncMessageList();
			// Listeners are attached after initView has looked up mSendBtn and mLoadStatusView,
			// which are null before that.
			registListener();
		}
	}

	private void initView() {
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(R.string.app_feedback);
		mSendBtn = (Button) findViewById(R.id.btn_fb_send);
		mHisMsgLv = (ListView) findViewById(R.id.lv_fb_reply_list);
		mContentEt = (EditText) findViewById(R.id.et_fb_reply_content);
		mLoadStatusView = (LoadStatusView) findViewById(R.id.lsv_load_session);
		mAdapter = new FbReplyListAdapter(this, mMessageSession);
		mHisMsgLv.setAdapter(mAdapter);
	}

	private void registListener() {
		mSendBtn.setOnClickListener(this);
		mLoadStatusView.setLoadErrorListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps from any other view are ignored, and so are taps while a send is pending.
		if (mSendBtn == v && !isSending) {
			sendMsg();
		}
	}

	@Override
	public void onError() {
		// Retry from the error status view reruns the same history request.
		syncMessageList();
	}

	@Override
	public void finish() {
		// The result is set before super.finish() so the caller receives it, whether the screen
		// closes through the back key or after a send.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	private void showLoading() {
		mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
	}

	private void finishLoading() {
		mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
	}

	/**
	 * Returns true only when StringUtil.isNull(info) is false and info has at most 500 characters,
	 * so 500 characters pass and 501 fail; each failure shakes the input field, and the too-long
	 * case also shows a short toast.
	 */
	private boolean checkInfo(String info) {
		boolean vaild = false;
		if (StringUtil.isNull(info)) {
			mContentEt.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
		} else if (info.length() > 500) {
			mContentEt.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
			CommonUtil.showToast(this,"内容过长", Toast.LENGTH_SHORT);
		} else {
			vaild = true;
		}
		return vaild;
	}

	private void sendMsg() {
		// A final local is kept so that the anonymous completion callback can save this exact text
		// if the post does not succeed.
		final String info = mContentEt.getEditableText().toString();
		if(checkInfo(info)){
			// The flag is set only after validation, so rejected text leaves the button usable.
			isSending = true;
			CommonUtil.showToast(this,"发送中...", Toast.LENGTH_SHORT);
			Map<String, String> params = new HashMap<String, String>();
			params.put("info", info);
			params.put("pageSource", getRefer());
			// Without a session, the post carries no sessId or messageId.
			if (mMessageSession != null) {
				params.put("sessId", mMessageSession.sessId);
				params.put("messageId", String.valueOf(mMessageSession.messageId));
			}
			params.put("platform", "and");
			params.put("appName", Config.PACKAGE_ID);
			params.put("version", Application.getInstance().getVersionName());
			// The device is described as brand and model joined by an underscore.
			params.put("mobileInfo", Build.BRAND + "_" + Build.MODEL);
			params.put("sysInfo", Build.VERSION.RELEASE);
			params.put("net", NetworkUtil.getNetMode());
			params.put("sid", DeviceUtil.getMacAddress());
			HttpRequester requester = new HttpRequester();
			requester.setParams(params);
			Analytics.getInstance().event("fsc", "refer:" + getRefer(), "type:" + mMessageSession.type);
			// The form parameters travel in the HttpRequester passed in the trailing argument
			// array, not in the URL.
			ServiceManager.getNetworkService().post("http://feedback.vendor.example/send.json", new RequestListener() {
				@Override
				public void onComplete(int resultCode, String result) {
					// The flag is cleared before the branch, so it is reset whatever the outcome.
					isSending = false;
					// Any other outcome, including a code other than HTTP_OK or a body without
					// "success":0, saves the text through FeedbackDao instead of dropping it. Result
					// is dereferenced here, so it must be non-null when the code is HTTP_OK.
					if(resultCode == HttpURLConnection.HTTP_OK && result.contains("\"success\":0")){
						// Message MSG_FEEDBACK_POLLING is posted after 60000 ms, which is one minute.
						WaquApplication.getInstance().mHandler.sendEmptyMessageDelayed(WaquApplication.MSG_FEEDBACK_POLLING, 60000);
					}else{
						// The locally stored copy keeps the session and message identifiers, which
						// ties it to this session.
						Feedback feed = new Feedback();
						feed.info = info;
						if (mMessageSession != null) {
							feed.sessId = mMessageSession.sessId;
							feed.messageId = String.valueOf(mMessageSession.messageId);
						}
						FeedbackDao.getInstance().save(feed);
					}
					// Both branches end the same way: a thank-you toast, a cleared input, a hidden
					// keyboard, and finish(), which reports RESULT_OK.
					CommonUtil.showToast(FeedbackSessionActivity.this, "谢谢你的反馈", Toast.LENGTH_SHORT);
					mContentEt.getEditableText().clear();
					// getSystemService can return null, hence the check before hiding the
					// keyboard.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(mContentEt.getWindowToken(), 0);
					}
					FeedbackSessionActivity.this.finish();
				}
			}, new Object[]{requester});
		}
	}

	/**
	 * Requests the session's messages with sessId and messageId as query parameters; it needs a
	 * non-null mMessageSession, which onCreate checks before the first call and before registering
	 * the retry listener that calls it again.
	 */
	private void syncMessageList() {
		showLoading();
		ParamBuilder params = new ParamBuilder();
		params.append("sessId", mMessageSession.sessId);
		params.append("messageId", mMessageSession.messageId);
		ServiceManager.getNetworkService().get(WaquAPI.parseGetUrl(params.getParamList(), "http://feedback.vendor.example/user_msg.json"), new RequestListener() {
			
			@Override
			public void onComplete(int resultCode, String result) {
				// This completion status is overwritten with the network-error status right after
				// when the code is not HTTP_OK.
				finishLoading();
				if(resultCode != HttpURLConnection.HTTP_OK){
					mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_NET_ERROR);
				}else{
					// A body that fails to parse, or an empty datas list, leaves the adapter
					// unchanged with the status at completion.
					FbMessageContent content = JsonUtil.fromJson(result, FbMessageContent.class);
					if (content != null && !CommonUtil.isEmpty(content.datas)) {
						mAdapter.setList(content.datas);
						mAdapter.notifyDataSetChanged();
						// Selects the last row, so with 8 messages index 7 is scrolled into view.
						mHisMsgLv.setSelection(content.datas.size() - 1);
					}
				}
			}
		});
	}

	@Override
	public String getRefer() {
		// Page code sent as pageSource with each reply and in the analytics refer field.
		return "pfbs";
	}
}
