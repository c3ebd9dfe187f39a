/*
 * Holds one message string passed to the constructor and returned unchanged by getMsg.
 */
package com.midalor.dakamen.bean;

public class FixNickNameEventType {
    private String mMsg;
    public FixNickNameEventType(String msg){
        mMsg=msg;
    }
    public String getMsg(){
        return mMsg;
    }
}
