/*
 * Wraps a single message string fixed at construction and read back through getMsg.
 */
package com.midalor.dakamen.bean;

public class LyEventType {
    private String mMsg;
    public LyEventType(String msg){
        mMsg=msg;
    }
    public String getMsg(){
        return mMsg;
    }
}
