package com.belvilor.android.vertical_exo.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.utils.DateUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.feedback.FbMessage;
import com.belvilor.android.vertical_exo.feedback.FbMessageSession;

/**
 * 反馈会话的消息列表，按时间先后排列：每行显示发送方、内容和时间。
 */
public class FbReplyListAdapter extends AbsListAdapter<FbMessage> {

	/**
	 * owner value of a message the user wrote; any other value is a reply.
	 */
	private static final int OWNER_USER = 1;

	/**
	 * The rows need only the messages; each reply carries its own title.
	 */
	public FbReplyListAdapter(Context context, FbMessageSession session) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with no parent means the root's layout_ attributes are not applied.
			convertView = mInflater.inflate(R.layout.list_item_fb_reply, null);
			holder.owner = (TextView) convertView.findViewById(R.id.tv_fb_owner);
			holder.message = (TextView) convertView.findViewById(R.id.tv_fb_message);
			holder.time = (TextView) convertView.findViewById(R.id.tv_fb_time);
			convertView.setTag(holder);
		} else {
			// A recycled row brings its holder in the tag, which skips the view lookups.
			holder = (ViewHolder) convertView.getTag();
		}
		FbMessage msg = mList.get(position);
		// The user's own messages show as 我; replies show the title they carry.
		holder.owner.setText(msg.owner == OWNER_USER ? "我" : msg.title);
		holder.message.setText(msg.message);
		// The time is shown to the minute, with seconds dropped.
		holder.time.setText(DateUtil.formatDate(msg.createTime, "yyyy-MM-dd HH:mm"));
		return convertView;
	}

	private class ViewHolder {
		TextView owner;
		TextView message;
		TextView time;
	}
}
