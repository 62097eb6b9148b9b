package com.BelreTro.iNote.Common;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list that the caller owns and changes, then calls notifyDataSetChanged. Rows
 * are drawn by the subclass's getView from layoutID.
 */
public abstract class MyAdapter<T> extends BaseAdapter {

	protected Context myContext = null;
	protected int layoutID = 0;
	private List<T> myList = null;

	/**
	 * Only keeps its arguments, so it may run before the context is ready.
	 */
	public MyAdapter(Context context, int layout, List<T> list) {
		myContext = context;
		layoutID = layout;
		myList = list;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public T getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
