/*
 * Immutable carrier of eight strings: a user id, sid, day, time, area, address, state and weekday.
 * They are set once through the constructor and read back through getters, and no setters exist,
 * so an instance cannot change after creation.
 */
package com.midalor.dakamen.bean;

public class AddRcEventType {
    private String mUserId;
    private String mSid;
    private String mDay;
    private String mTime;
    private String mArea;
    private String mAddress;
    private String mState;
    private String mWeekDay;

    /**
     * Arguments follow the field order. Because all eight are Strings, passing two of them in
     * swapped order still compiles.
     */
    public AddRcEventType(String mUserId, String mSid, String mDay, String mTime, String mArea, String mAddress, String mState, String mWeekDay) {
        this.mUserId = mUserId;
        this.mSid = mSid;
        this.mDay = mDay;
        this.mTime = mTime;
        this.mArea = mArea;
        this.mAddress = mAddress;
        this.mState = mState;
        this.mWeekDay = mWeekDay;
    }

    public String getmSid() {
        return mSid;
    }

    public String getmUserId() {
        return mUserId;
    }

    public String getmDay() {
        return mDay;
    }

    public String getmTime() {
        return mTime;
    }

    public String getmArea() {
        return mArea;
    }

    public String getmAddress() {
        return mAddress;
    }

    public String getmState() {
        return mState;
    }

    public String getmWeekDay() {
        return mWeekDay;
    }
}
