/*
 * Subclasses reach the rows only through getItem and getCount. addAll and clear change the list
 * without calling notifyDataSetChanged, so the caller must call it to redraw the list.
 */
package com.midalor.dakamen.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over an ArrayList; subclasses build the rows.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	private final ArrayList<T> mList = new ArrayList<T>();

	public void addAll(List<T> list) {
		// A null argument throws here, because ArrayList.addAll does not accept null.
		mList.addAll(list);
	}

	public void clear() {
		mList.clear();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position is used as its id.
		return position;
	}
}
