package com.belvilor.android.vertical_exo.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.vertical_exo.R;

/**
 * 单按钮自定义对话框：背景图、图标、标题、内容和一个确认按钮。
 */
public class SingleDialog extends Dialog {

	public SingleDialog(Context context) {
		super(context);
	}

	/**
	 * Collects the dialog's parts; create() builds it. Back or an outside tap (when cancelable)
	 * only dismisses, the listener is called by the button alone.
	 */
	public static class Builder {
		/**
		 * Must be an activity context, or the dialog cannot be shown.
		 */
		private Context mContext;
		private String mTitle;
		private String mMessage;
		private String mBgUrl;
		private String mIconUrl;
		/**
		 * 0 means no resource icon.
		 */
		private int mIconResId;
		private boolean mCancelable = true;
		private int mPositiveTextRes;
		private DialogInterface.OnClickListener mPositiveListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setBgUrl(String bgUrl) {
			mBgUrl = bgUrl;
			return this;
		}

		public Builder setIconUrl(String iconUrl) {
			mIconUrl = iconUrl;
			return this;
		}

		public Builder setIconResId(int iconResId) {
			mIconResId = iconResId;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener l) {
			mPositiveTextRes = textResId;
			mPositiveListener = l;
			return this;
		}

		public SingleDialog create() {
			final SingleDialog dialog = new SingleDialog(mContext);
			// Must come before setContentView, or requestWindowFeature throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_single);
			dialog.setCancelable(mCancelable);
			// Outside taps follow the same flag as back.
			dialog.setCanceledOnTouchOutside(mCancelable);

			ImageView bgIv = (ImageView) dialog.findViewById(R.id.iv_dialog_bg);
			ImageView iconIv = (ImageView) dialog.findViewById(R.id.iv_dialog_icon);
			TextView titleTv = (TextView) dialog.findViewById(R.id.tv_dialog_title);
			TextView messageTv = (TextView) dialog.findViewById(R.id.tv_dialog_message);
			Button positiveBtn = (Button) dialog.findViewById(R.id.btn_dialog_positive);

			if (!TextUtils.isEmpty(mBgUrl)) {
				// Loaded asynchronously: the layout's background stays until the image arrives,
				// and for good if the load fails.
				ImageUtil.loadImage(mBgUrl, bgIv);
			}
			// A resource icon wins over a url; with neither, the icon view is hidden.
			if (mIconResId != 0) {
				iconIv.setImageResource(mIconResId);
			} else if (!TextUtils.isEmpty(mIconUrl)) {
				ImageUtil.loadImage(mIconUrl, iconIv);
			} else {
				iconIv.setVisibility(View.GONE);
			}
			titleTv.setText(mTitle);
			messageTv.setText(mMessage);
			// 0 keeps the layout's button text.
			if (mPositiveTextRes != 0) {
				positiveBtn.setText(mPositiveTextRes);
			}
			positiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss, so it still sees the dialog open.
					if (mPositiveListener != null) {
						mPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					dialog.dismiss();
				}
			});
			return dialog;
		}
	}
}
