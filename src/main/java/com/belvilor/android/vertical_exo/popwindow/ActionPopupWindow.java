/*
 * Builds a full-screen popup menu whose items are right-aligned text labels with icons, and
 * reveals them with a staggered animation. The constructor inflates the layout, creates the share,
 * delete and keep labels, and calls the overridable resetMenuContainer to choose which labels go
 * into the container. show() pins the window over the activity content and animates the menu area
 * and each entry of mMenuItemViews. Subclasses rebuild mMenuItemViews before calling show(),
 * because only views in that list are ever made visible.
 */
package com.belvilor.android.vertical_exo.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class ActionPopupWindow {

	protected Context mContext;
	protected PopupWindow mPopupWindow;
	
	protected ViewGroup mMenuContainer;
	protected ViewGroup mMenuArea;
	protected TextView mTvShare;
	protected TextView mTvDelete;
	protected TextView mTvKeep;

	protected List<View> mMenuItemViews;

	@SuppressLint("inflateParams")
	public ActionPopupWindow(Context context) {
		this.mContext = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.include_item_menu, null);

		// The window is sized MATCH_PARENT in both directions and is focusable, so it covers the
		// whole activity and takes input while open.
		mPopupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());

		//create default menu items, avoid null exception.
		mMenuContainer = (ViewGroup) view.findViewById(R.id.v_menu_container);
		mMenuArea = (ViewGroup) view.findViewById(R.id.v_menu_area);
		// The menu area is full screen, so a tap anywhere that no menu item consumes closes the
		// popup.
		mMenuArea.setOnClickListener(new ExOnclickListener());
		mTvShare = createMenuView(R.string.action_share, R.drawable.ic_item_share);
		mTvDelete = createMenuView(R.string.action_delete, R.drawable.ic_item_delete);
		mTvKeep = createMenuView(R.string.action_keep, R.drawable.ic_item_keep);

		// The list must exist before resetMenuContainer runs. That call runs inside this
		// constructor, so an override sees subclass fields before their initializers run; any
		// field the override assigns must have no initializer, or it would be overwritten
		// afterward.
		mMenuItemViews = new ArrayList<View>();
		resetMenuContainer();
	}
	
	private class ExOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if( mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
		}
	}

	/**
	 * Reset popwindow menu container.
	 * default: remove all child views and add mTvShare,mTvDelete
	 */
	protected void resetMenuContainer() {
		// mTvKeep is created but left out of the default list, so it stays off screen unless a
		// subclass adds it.
		mMenuItemViews.clear();
		mMenuItemViews.add(mTvShare);
		mMenuItemViews.add(mTvDelete);
		mMenuContainer.removeAllViews();
		for(View v:mMenuItemViews) {
			v.setVisibility(View.GONE);
			mMenuContainer.addView(v);
		}
	}

	/**
	 * start menu animation in order to mMenuItemViews.
	 */
	private void startMenuAnimation() {
		// Hiding and then re-showing the area restarts the 260 ms fade each time the popup opens.
		mMenuArea.setVisibility(View.GONE);
		AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
		fadeIn.setDuration(260L);
		mMenuArea.setVisibility(View.VISIBLE);
		mMenuArea.setAnimation(fadeIn);
		fadeIn.start();

		// Items appear one by one: the first at 160 ms, then 210 ms, 260 ms and so on, 50 ms
		// apart.
		int delay = 160;
		for(final View view:mMenuItemViews) {
			view.setVisibility(View.GONE);
			Message msg = new Message();
			msg.obj = view;
			mHandler.sendMessageDelayed(msg, delay);
			delay += 50;
		}
	}

	/**
	 * A default-constructed Handler is bound to the looper of the thread that creates this object,
	 * so delayed messages land there. msg.obj carries the view to reveal.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			View view = (View) msg.obj;
			view.setVisibility(View.VISIBLE);
			// Each item starts one parent width to the right and slides left to its laid-out place
			// over 200 ms.
			TranslateAnimation slideIn = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			slideIn.setDuration(200L);
			view.setAnimation(slideIn);
			slideIn.start();
		}
	};
	
	public void show() {
		// The context must be a BaseActivity, or this cast throws.
		View rootView = ((BaseActivity) mContext).findViewById(android.R.id.content);
		mPopupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
		startMenuAnimation();
	}

	protected TextView createMenuView(int resId, int rightDrawable) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Each item gets an 18 dp top margin and a 20 dp right margin.
		params.setMargins(0, ScreenUtil.dip2px(mContext, 18), ScreenUtil.dip2px(mContext, 20), 0);
		TextView tv = new TextView(mContext);
		tv.setLayoutParams(params);
		tv.setTextColor(mContext.getResources().getColor(R.color.text_a1));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.text_size_mid));
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawable, 0);
		tv.setCompoundDrawablePadding(ScreenUtil.dip2px(mContext, 10));
		tv.setGravity(Gravity.CENTER);
		tv.setText(resId);
		// Labels start hidden. The staggered animation in show() is what makes listed items
		// visible.
		tv.setVisibility(View.GONE);
		return tv;
	}
}
