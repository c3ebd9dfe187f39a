/*
 * Wraps a single message string fixed at construction and returned unchanged by getMsg.
 */
package com.midalor.dakamen.bean;

public class MyTabTopicRedIconEventType {
    private String mMsg;
    public MyTabTopicRedIconEventType(String msg){
        mMsg=msg;
    }
    public String getMsg(){
        return mMsg;
    }
}
