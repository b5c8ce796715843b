package com.belvilor.android.vertical_exo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvilor.android.vertical_exo.R;

/**
 * 首次启动引导页：一页说明和一个开始按钮。
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_guide);
		findViewById(R.id.btn_guide_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The extras the launch screen handed over go on to the main screen.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtras(getIntent());
		startActivity(intent);
		// Finished, so backing out of the main screen does not return to the guide.
		finish();
	}

	@Override
	public String getRefer() {
		return "pguide";
	}
}
