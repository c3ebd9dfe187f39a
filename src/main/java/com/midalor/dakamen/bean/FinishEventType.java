/*
 * Wraps a single int refresh value fixed at construction and exposed only through getmIsRefresh.
 */
package com.midalor.dakamen.bean;

public class FinishEventType {
    private int mIsRefresh;

    public int getmIsRefresh() {
        return mIsRefresh;
    }

    public FinishEventType(int isrefresh){
        mIsRefresh=isrefresh;
    }
}
