/*
 * Holds one int flag set at construction and exposed only through a getter.
 */
package com.midalor.dakamen.bean;

public class OrderChangeEventType {

	private int mIsRefresh;

	public int getmIsRefresh() {
		return mIsRefresh;
	}

	public OrderChangeEventType(int mIsRefresh) {
		this.mIsRefresh = mIsRefresh;
	}

}
