/*
 * Holds one int flag set at construction, readable only through getmIsRefresh.
 */
package com.midalor.dakamen.bean;

public class RefreshEventType {
	
	private int mIsRefresh;

	public int getmIsRefresh() {
		return mIsRefresh;
	}

	public RefreshEventType(int mIsRefresh) {
		this.mIsRefresh = mIsRefresh;
	}

}
