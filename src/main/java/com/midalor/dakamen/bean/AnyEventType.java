/*
 * Holds one message string set at construction and returned by getMsg.
 */
package com.midalor.dakamen.bean;

public class AnyEventType {
    private String mMsg;
    public AnyEventType(String msg){
        mMsg=msg;
    }
    public String getMsg(){
        return mMsg;
    }
}
