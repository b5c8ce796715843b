/*
 * Base adapter for topic-picking rows. getView inflates a row or reuses one, sets its selection
 * indicator from mSelectedCache, then hands the row to the subclass's setInfo to fill the name,
 * image and any click behaviour. Selection is held in the adapter rather than in the views, so it
 * survives scrolling and recycling. Subclasses write mSelectedCache and call mChangeListener,
 * which callers assign directly.
 */
package com.belvilor.android.vertical_exo.ui.invite.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.ui.adapters.AbsListAdapter;

public abstract class InviteBaseTypeAdapter<T> extends AbsListAdapter<T> {

    // Selected list positions mapped to their topic cid
    public SparseArray<String> mSelectedCache = new SparseArray<String>();

    /**
     * Optional callback that may stay null; the subclasses that toggle selection check it before
     * calling selectChange.
     */
    public OnSelectChangeListener mChangeListener;

    public InviteBaseTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row caches its three child views in a ViewHolder stored as the view tag, so a
        // recycled row skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_invite_type, null);
            holder.selectedImg = (ImageView) convertView.findViewById(R.id.iv_selected);
            holder.topicImg = (ImageView) convertView.findViewById(R.id.img_topic);
            holder.topicName = (TextView) convertView.findViewById(R.id.tv_topic_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final T item = mList.get(i);
        // Recycled rows keep their last indicator state, so it is set from the selection cache.
        holder.selectedImg.setVisibility(mSelectedCache.get(i) != null ? View.VISIBLE : View.GONE);
        setInfo(i, convertView, holder, item);
        return convertView;
    }

    public abstract void setInfo(int index, View convertView, ViewHolder holder, T item);

    public class ViewHolder {
        ImageView selectedImg;
        ImageView topicImg;
        TextView topicName;
    }

    public interface OnSelectChangeListener {
        public void selectChange();
    }
}
