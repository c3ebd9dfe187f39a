/*
 * Callback receiving the wheel and the index of the clicked item.
 */
package com.midalor.dakamen.date;

public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}
