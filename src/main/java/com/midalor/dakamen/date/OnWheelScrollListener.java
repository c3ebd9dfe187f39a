/*
 * Callback pair for a wheel's scrolling start and scrolling finish.
 */
package com.midalor.dakamen.date;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
