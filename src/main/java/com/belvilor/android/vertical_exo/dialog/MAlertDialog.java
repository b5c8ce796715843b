/*
 * Static helpers that build and show a dialog in one call and return it, or return null when the
 * context is an Activity that is already finishing. Each AlertDialog overload gets a confirm
 * button wired to the caller's listener and a cancel button with no listener. The showCustomAlert
 * overloads build the app's SingleDialog instead, with a background image URL and one action
 * button. Callers must check the result for null before using it.
 */
package com.belvilor.android.vertical_exo.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.components.SingleDialog;

public class MAlertDialog {

	/**
	 * Variant with an icon resource. The dialog stays cancelable, so back or a tap outside also
	 * closes it without calling l.
	 */
	public static AlertDialog showAlert(Context context, String titile, String msg, int iconRes, DialogInterface.OnClickListener l) {
		AlertDialog dialog = null;
		// A non-Activity context always passes this check. For an Activity, showing a window while
		// it finishes can fail, so nothing is built and null is returned.
		if(!(context instanceof Activity) || !((Activity)context).isFinishing()) {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
			mBuilder.setIcon(iconRes);
			mBuilder.setMessage(msg);
			mBuilder.setTitle(titile);
			mBuilder.setPositiveButton(R.string.app_sure, l);
			// A null listener means the cancel button only closes the dialog.
			mBuilder.setNegativeButton(R.string.app_cancel, null);
			dialog = mBuilder.create();
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Same as the String-message variant, but msg is a string resource id that the builder
	 * resolves.
	 */
	public static AlertDialog showAlert(Context context, String titile, int msg, DialogInterface.OnClickListener l) {
		AlertDialog dialog = null;
		if(!(context instanceof Activity) || !((Activity)context).isFinishing()) {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
			mBuilder.setMessage(msg);
			mBuilder.setTitle(titile);
			mBuilder.setPositiveButton(R.string.app_sure, l);
			mBuilder.setNegativeButton(R.string.app_cancel, null);
			dialog = mBuilder.create();
			dialog.show();
		}
		return dialog;
	}

	public static AlertDialog showAlert(Context context, String titile, String msg, DialogInterface.OnClickListener l) {
		AlertDialog dialog = null;
		if(!(context instanceof Activity) || !((Activity)context).isFinishing()) {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
			mBuilder.setMessage(msg);
			mBuilder.setTitle(titile);
			mBuilder.setPositiveButton(R.string.app_sure, l);
			mBuilder.setNegativeButton(R.string.app_cancel, null);
			dialog = mBuilder.create();
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Variant with the caller's text on the confirm button. setCancelable(false) means back and
	 * outside taps do nothing, so only the two buttons close it.
	 */
	public static AlertDialog showAlert(Context context, String titile, String msg, String btnYes, DialogInterface.OnClickListener l) {
		AlertDialog dialog = null;
		if(!(context instanceof Activity) || !((Activity)context).isFinishing()) {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
			mBuilder.setMessage(msg);
			mBuilder.setTitle(titile);
			mBuilder.setCancelable(false);
			mBuilder.setPositiveButton(btnYes, l);
			mBuilder.setNegativeButton(R.string.app_cancel, null);
			dialog = mBuilder.create();
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Builds a SingleDialog whose icon is loaded from iconUrl. It has only a positive button,
	 * labelled from actionBtnRes, and stays cancelable.
	 */
	public static SingleDialog showCustomAlert(Context context, String title, String msg, int actionBtnRes, String bgUrl, String iconUrl, DialogInterface.OnClickListener l) {
		SingleDialog dialog = null;
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			SingleDialog.Builder mBuilder = new SingleDialog.Builder(context);
			mBuilder.setTitle(title);
			mBuilder.setMessage(msg);
			mBuilder.setBgUrl(bgUrl);
			mBuilder.setIconUrl(iconUrl);
			mBuilder.setCancelable(true);
			mBuilder.setPositiveButton(actionBtnRes, l);
			dialog = mBuilder.create();
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Same as the URL variant, but the icon comes from a local drawable id.
	 */
	public static SingleDialog showCustomAlert(Context context, String title, String msg, int actionBtnRes, String bgUrl, int iconResId, DialogInterface.OnClickListener l) {
		SingleDialog dialog = null;
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			SingleDialog.Builder mBuilder = new SingleDialog.Builder(context);
			mBuilder.setTitle(title);
			mBuilder.setMessage(msg);
			mBuilder.setBgUrl(bgUrl);
			mBuilder.setIconResId(iconResId);
			mBuilder.setCancelable(true);
			mBuilder.setPositiveButton(actionBtnRes, l);
			dialog = mBuilder.create();
			dialog.show();
		}
		return dialog;
	}
}
