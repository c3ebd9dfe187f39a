/*
 * Supplies a wheel's item count, item views and an empty-item view, each able to reuse a
 * convertView, plus DataSetObserver registration for data changes.
 */
package com.midalor.dakamen.date;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);

	View getEmptyItem(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
