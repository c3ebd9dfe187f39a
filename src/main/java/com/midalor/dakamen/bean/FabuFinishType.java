/*
 * Holds one int refresh value given to the constructor and read back through getmIsRefresh.
 */
package com.midalor.dakamen.bean;

public class FabuFinishType {
    private int mIsRefresh;

    public int getmIsRefresh() {
        return mIsRefresh;
    }

    public FabuFinishType(int isrefresh){
        mIsRefresh=isrefresh;
    }
}
