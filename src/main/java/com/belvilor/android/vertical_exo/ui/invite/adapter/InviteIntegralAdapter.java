/*
 * Binds each IntegralContent.Integral to a row with three fields: the creation date as
 * year-month-day, a fixed description and the points gained. Rows are reused through a ViewHolder
 * kept in the view tag, so child views are looked up only when a row is first inflated.
 */
package com.belvilor.android.vertical_exo.ui.invite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.utils.DateUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.ui.adapters.AbsListAdapter;
import com.belvilor.android.vertical_exo.ui.invite.content.IntegralContent;

public class InviteIntegralAdapter extends AbsListAdapter<IntegralContent.Integral>{

    public InviteIntegralAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_invite_integral, null);
            holder.createDate = (TextView) convertView.findViewById(R.id.tv_create_date);
            holder.integralDesc = (TextView) convertView.findViewById(R.id.tv_integral_desc);
            holder.addIntegral = (TextView) convertView.findViewById(R.id.tv_add_integral);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IntegralContent.Integral integral = mList.get(i);
        holder.createDate.setText(DateUtil.formatDate(integral.created, "yyyy-MM-dd"));
        // The description is a constant, shown the same on every row whatever the entry holds.
        holder.integralDesc.setText("推荐成功，兴趣命中率100%");
        // The plus sign is joined on by string concatenation, so an increase of 20 shows as "+20".
        holder.addIntegral.setText("+" + integral.increase);
        return convertView;
    }

    private class ViewHolder {
        TextView createDate;
        TextView integralDesc;
        TextView addIntegral;
    }
}
