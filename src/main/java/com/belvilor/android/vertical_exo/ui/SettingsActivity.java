package com.belvilor.android.vertical_exo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.config.Constants;
import com.belvilor.android.vertical_exo.ui.invite.handler.InviteHandler;

/**
 * 设置：列表预览、自动播放下一个，以及有奖邀请入口。
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Pref key of the list preview switch.
	 */
	private static final String FLAG_PRE_VIEW = "flag_pre_view";

	private CheckBox mPreviewCb;
	private CheckBox mAutoPlayNextCb;
	private TextView mInviteTv;

	public static void invoke(Activity activity) {
		activity.startActivity(new Intent(activity, SettingsActivity.class));
	}

	/**
	 * Whether videos in lists play a preview; on unless the user turned it off.
	 */
	public static boolean previewable() {
		// Defaults to on when the user has never set it.
		return PrefsUtil.getBooleanPrefs(FLAG_PRE_VIEW, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_settings);
		initView();
	}

	private void initView() {
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(R.string.menu_settings);

		mPreviewCb = (CheckBox) findViewById(R.id.cb_preview);
		mAutoPlayNextCb = (CheckBox) findViewById(R.id.cb_auto_play_next);
		mInviteTv = (TextView) findViewById(R.id.tv_invite);

		// Both boxes are checked before their listeners are attached, so setting their start state
		// writes nothing back to prefs.
		mPreviewCb.setChecked(previewable());
		// The default must match the one in PlayActivity.onPlayCompletion, or the box would show a
		// state that is not the one applied.
		mAutoPlayNextCb.setChecked(PrefsUtil.getBooleanPrefs(Constants.FLAG_AUTO_PLAY_NEXT, true));

		mPreviewCb.setOnCheckedChangeListener(this);
		mAutoPlayNextCb.setOnCheckedChangeListener(this);
		mInviteTv.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each change is saved at once; there is no confirm step.
		if (buttonView == mPreviewCb) {
			PrefsUtil.saveBooleanPrefs(FLAG_PRE_VIEW, isChecked);
		} else if (buttonView == mAutoPlayNextCb) {
			PrefsUtil.saveBooleanPrefs(Constants.FLAG_AUTO_PLAY_NEXT, isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mInviteTv) {
			InviteHandler.openInvite(this);
		}
	}

	@Override
	public String getRefer() {
		return "psettings";
	}
}
