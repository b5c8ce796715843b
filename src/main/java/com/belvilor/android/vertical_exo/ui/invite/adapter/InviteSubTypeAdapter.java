/*
 * Topic rows whose icon tap only toggles selection. A tap stores or removes the topic cid in
 * mSelectedCache under the row position, flips the indicator, and notifies the change listener if
 * one is set. Unlike the accept adapters it sends no like or unlike, so the selection stays in the
 * adapter until a caller reads mSelectedCache.
 */
package com.belvilor.android.vertical_exo.ui.invite.adapter;

import android.content.Context;
import android.view.View;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.ImageUtil;

public class InviteSubTypeAdapter extends InviteBaseTypeAdapter<Topic> {

    public InviteSubTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public void setInfo(final int index, View convertView, final ViewHolder holder, final Topic topic) {
        holder.topicName.setText(topic.name);
        ImageUtil.loadImage(String.format("http://img.host.example/topics/icon/%s.jpg", topic.cid), holder.topicImg);
        // Reattached on every bind so that the captured index matches the row being shown.
        holder.topicImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedCache.get(index) == null) {
                    mSelectedCache.put(index, topic.cid);
                    holder.selectedImg.setVisibility(View.VISIBLE);
                } else {
                    mSelectedCache.delete(index);
                    holder.selectedImg.setVisibility(View.GONE);
                }
                if (mChangeListener != null) {
                    mChangeListener.selectChange();
                }
            }
        });
    }
}
