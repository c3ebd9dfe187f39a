/*
 * Supplies a wheel's item count, each item as text, and a maximum length.
 */
package com.midalor.dakamen.date;

public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
