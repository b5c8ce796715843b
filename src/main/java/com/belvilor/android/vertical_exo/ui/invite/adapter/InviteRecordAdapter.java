/*
 * Fills each invite-record row from an InvitesContent.InviteInfo. A row shows the date, the invite
 * and accept counts, the points earned and the body text. The rate is shown twice, as a percentage
 * label and in a ProgressCircleView. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.belvilor.android.vertical_exo.ui.invite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.utils.DateUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.ui.adapters.AbsListAdapter;
import com.belvilor.android.vertical_exo.ui.extendviews.ProgressCircleView;
import com.belvilor.android.vertical_exo.ui.invite.content.InvitesContent;

public class InviteRecordAdapter extends AbsListAdapter<InvitesContent.InviteInfo> {

    public InviteRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_invite_record, null);
            holder.createDate = (TextView) convertView.findViewById(R.id.tv_create_date);
            holder.inviteDesc = (TextView) convertView.findViewById(R.id.tv_invite_desc);
            holder.addIntegral = (TextView) convertView.findViewById(R.id.tv_add_integral);
            holder.relation = (TextView) convertView.findViewById(R.id.tv_relation);
            holder.friendShip = (TextView) convertView.findViewById(R.id.tv_friendship);
            holder.progress = (ProgressCircleView) convertView.findViewById(R.id.v_pcircle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InvitesContent.InviteInfo info = mList.get(i);
        holder.createDate.setText(DateUtil.formatDate(info.created, "yyyy-MM-dd"));
        // Both counts share one label, split by a vertical bar; recomNum 3 and acceptNum 1 give
        // the invite word with 3, then the bar, then the accept word with 1.
        holder.inviteDesc.setText("邀请" + info.recomNum + " | 接受" + info.acceptNum);
        holder.addIntegral.setText("+" + info.integral);
        holder.relation.setText(info.body);
        // rate is a numeric string read as a fraction, so "0.75" gives 75. The int cast truncates
        // toward zero, and a null or non-numeric rate makes Float.parseFloat throw, which fails
        // getView for that row.
        int value = (int) (Float.parseFloat(info.rate) * 100);
        // The newline puts the percentage above its caption, and the same value then goes to the
        // circle view.
        holder.friendShip.setText(value + "%\n了解度");
        holder.progress.setProgress(100, value);
        return convertView;
    }

    private class ViewHolder {
        TextView createDate;
        TextView inviteDesc;
        TextView addIntegral;
        TextView relation;
        TextView friendShip;
        ProgressCircleView progress;
    }
}
