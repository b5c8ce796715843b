/*
 * Puts a small overlay panel on top of an Activity, holding a mute toggle, a bubble image and a
 * numeric badge. The constructor inflates the layout, hides all three children and adds the panel
 * to the Activity's WindowManager in one step, so the panel is visible as soon as the object
 * exists. Callers then reveal parts through showMuteIv, showBubbleIv and setCount, attach click
 * handling through the two getters, and call remove to detach the window.
 */
package com.belvilor.android.vertical_exo.feedback;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.ui.SettingsActivity;

/**
 * 反馈中心浮动框
 *
 */
public class FbFloatingWs {
    /**
     * Owner whose WindowManager holds the panel, so the panel lives only as long as that
     * Activity's window.
     */
    private Activity mActivity;
    private WindowManager mWindowManager;
    private RelativeLayout mFloatLayout;
    private TextView mTipSizeTv;
    private ImageView mMuteIv;
    private ImageView mBubbleIv;

    public FbFloatingWs(Activity activity) {
        mActivity = activity;
        createView();
    }
    private void createView() {
        // 获取WindowManager
        mWindowManager = mActivity.getWindowManager();
        // Params for a panel that sizes to its content and is anchored at the bottom-right corner.
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key events and focus stay with the Activity below.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.RIGHT|Gravity.BOTTOM;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With RIGHT|BOTTOM gravity, x and y are offsets from the right and bottom edges: 10dp in
        // from the right and 80dp up from the bottom.
        wmParams.x = ScreenUtil.dip2px(mActivity, 10.0F);
        wmParams.y = ScreenUtil.dip2px(mActivity, 80.0F);
        mFloatLayout = (RelativeLayout)LayoutInflater.from(mActivity).inflate(R.layout.include_fb_floating_ws, null);
        mTipSizeTv = (TextView) mFloatLayout.findViewById(R.id.tv_tip_size);
        mMuteIv = (ImageView) mFloatLayout.findViewById(R.id.iv_mute);
        mBubbleIv = (ImageView) mFloatLayout.findViewById(R.id.iv_bubble);
        refreshMuteIv();
        // All children start hidden. Callers reveal them through showMuteIv, showBubbleIv and
        // setCount.
        mMuteIv.setVisibility(View.GONE);
        mTipSizeTv.setVisibility(View.GONE);
        mBubbleIv.setVisibility(View.GONE);
        mWindowManager.addView(mFloatLayout, wmParams);
    }

    /**
     * Reads the shared preference flag_pre_view_mute, which defaults to true, and shows ic_unmute
     * when it is true and ic_mute otherwise. Call it again after the flag changes.
     */
    public void refreshMuteIv() {
        mMuteIv.setImageResource(PrefsUtil.getBooleanPrefs("flag_pre_view_mute", true) ? R.drawable.ic_unmute : R.drawable.ic_mute);
    }

    public ImageView getMuteIv() {
        return mMuteIv;
    }

    public ImageView getBubbleIv() {
        return mBubbleIv;
    }

    /**
     * Zero hides the badge. Any other value is shown as plain text, for example 3 shows "3", and
     * so does a negative number.
     */
    public void setCount(int count) {
        if(count == 0) {
            mTipSizeTv.setVisibility(View.GONE);
        } else {
            mTipSizeTv.setVisibility(View.VISIBLE);
            mTipSizeTv.setText(String.valueOf(count));
        }
    }

    public void setVisibility(int visibility) {
        mFloatLayout.setVisibility(visibility);
    }

    public void showMuteIv() {
        // Even when asked, the mute icon shows only if SettingsActivity.previewable() is true;
        // otherwise it stays GONE.
        mMuteIv.setVisibility(SettingsActivity.previewable() ? View.VISIBLE : View.GONE);
    }

    public void showBubbleIv() {
        mBubbleIv.setVisibility(View.VISIBLE);
    }

    /**
     * removeView throws if the panel is not attached, for example on a second call. The exception
     * is logged, so remove can be called more than once.
     */
    public void remove() {
        if(mFloatLayout != null) {
            try {
                mWindowManager.removeView(mFloatLayout);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

}
