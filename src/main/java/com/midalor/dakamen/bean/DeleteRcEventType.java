/*
 * Carries a sid string and an int refresh value, both fixed at construction and read only through
 * getters.
 */
package com.midalor.dakamen.bean;

public class DeleteRcEventType {
    private String mSid;
    /**
     * Held as an int rather than a boolean; the meaning of each value is decided by whoever builds
     * and reads the object.
     */
    private int mIsRefresh;

    public DeleteRcEventType(String sid,int isrefresh){
        mSid=sid;
        mIsRefresh=isrefresh;
    }
    public String getmSid() {
        return mSid;
    }
    public int getmIsRefresh() {
        return mIsRefresh;
    }
}
