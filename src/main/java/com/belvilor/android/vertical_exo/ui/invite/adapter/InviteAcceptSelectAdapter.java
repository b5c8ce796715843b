/*
 * Fills each Topic row with its name and icon, and lets a tap on the icon flip the row between
 * selected and unselected. Selecting records the cid in mSelectedCache under the row position,
 * shows the indicator and sends a like. Unselecting removes the entry, hides the indicator and
 * sends an unlike. The optional change listener hears of every flip.
 */
package com.belvilor.android.vertical_exo.ui.invite.adapter;

import android.content.Context;
import android.view.View;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.vertical_exo.components.TopicLike;
import com.belvilor.android.vertical_exo.ui.BaseActivity;

public class InviteAcceptSelectAdapter extends InviteBaseTypeAdapter<Topic> {

    public InviteAcceptSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public void setInfo(final int index, View convertView, final ViewHolder holder, final Topic topic) {
        holder.topicName.setText(topic.name);
        ImageUtil.loadImage(String.format("http://img.host.example/topics/icon/%s.jpg", topic.cid), holder.topicImg);
        // The handler is set again on each bind so it always refers to the current position;
        // clicks throw if the adapter was built with a Context that is not a BaseActivity.
        holder.topicImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedCache.get(index) == null) {
                    mSelectedCache.put(index, topic.cid);
                    holder.selectedImg.setVisibility(View.VISIBLE);
                    TopicLike.doLike(topic, false, ((BaseActivity) mContext).getRefer());
                } else {
                    mSelectedCache.delete(index);
                    holder.selectedImg.setVisibility(View.GONE);
                    TopicLike.doUnlike(topic, false, ((BaseActivity) mContext).getRefer());
                }
                if (mChangeListener != null) {
                    mChangeListener.selectChange();
                }
            }
        });
    }
}
