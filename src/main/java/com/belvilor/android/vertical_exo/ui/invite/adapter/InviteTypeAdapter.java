/*
 * Binds a TopicGroupContent to each row: an image whose address is built from the group's
 * category, and the group name.
 */
package com.belvilor.android.vertical_exo.ui.invite.adapter;

import android.content.Context;
import android.view.View;

import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.vertical_exo.ui.invite.content.TopicGroupContent;

public class InviteTypeAdapter extends InviteBaseTypeAdapter<TopicGroupContent> {

    public InviteTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public void setInfo(final int index, View convertView, final ViewHolder holder, final TopicGroupContent group) {
        System.out.println("img = " + String.format("http://vss.host.example/topics/agg/%s.png", group.category));
        // No click handler is attached, so the indicator here shows only what other code puts in
        // mSelectedCache.
        ImageUtil.loadImage(String.format("http://vss.host.example/topics/agg/%s.png", group.category), holder.topicImg);
        holder.topicName.setText(group.name);
    }
}
