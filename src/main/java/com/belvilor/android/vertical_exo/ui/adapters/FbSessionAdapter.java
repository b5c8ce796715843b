package com.belvilor.android.vertical_exo.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.utils.DateUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.feedback.FbMessageSession;

/**
 * 反馈会话列表：每行显示标题、最后一条消息、时间和新回复数。
 */
public class FbSessionAdapter extends AbsListAdapter<FbMessageSession> {

	public FbSessionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with no parent means the root's layout_ attributes are not applied.
			convertView = mInflater.inflate(R.layout.list_item_fb_session, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_fb_title);
			holder.message = (TextView) convertView.findViewById(R.id.tv_fb_message);
			holder.time = (TextView) convertView.findViewById(R.id.tv_fb_time);
			holder.newCount = (TextView) convertView.findViewById(R.id.tv_fb_new_count);
			convertView.setTag(holder);
		} else {
			// A recycled row brings its holder in the tag, which skips the view lookups.
			holder = (ViewHolder) convertView.getTag();
		}
		FbMessageSession session = mList.get(position);
		holder.title.setText(session.title);
		holder.message.setText(session.message);
		holder.time.setText(DateUtil.formatDate(session.createTime, "yyyy-MM-dd HH:mm"));
		// A count of zero or less hides the badge. GONE must be set explicitly because a recycled
		// row may still show another session's badge.
		if (session.newCount > 0) {
			holder.newCount.setVisibility(View.VISIBLE);
			holder.newCount.setText(String.valueOf(session.newCount));
		} else {
			holder.newCount.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView message;
		TextView time;
		TextView newCount;
	}
}
