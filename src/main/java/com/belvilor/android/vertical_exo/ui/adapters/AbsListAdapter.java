package com.belvilor.android.vertical_exo.ui.adapters;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters: a live list of rows (never null), the inflater and the list
 * view showing them.
 */
public abstract class AbsListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList = new ArrayList<T>();
	private AbsListView mAbsView;

	public AbsListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The live list: changes to it show after notifyDataSetChanged().
	 */
	public List<T> getList() {
		return mList;
	}

	/**
	 * Replaces the rows (null means none); callers notify.
	 */
	public void setList(List<T> list) {
		// The caller's list is kept as is, not copied, so later changes to it show on the next
		// notify.
		mList = list == null ? new ArrayList<T>() : list;
	}

	/**
	 * Appends the rows; callers notify.
	 */
	public void addAll(List<? extends T> list) {
		if (list != null) {
			// A null list adds nothing.
			mList.addAll(list);
		}
	}

	public void clean() {
		// Clearing happens in place, so a list obtained from getList() is emptied too.
		mList.clear();
	}

	public void setAbsView(AbsListView absView) {
		mAbsView = absView;
	}

	public AbsListView getAbsView() {
		return mAbsView;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when rows are removed or inserted.
		return position;
	}
}
