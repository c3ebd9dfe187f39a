/*
 * Holds one message string set in the constructor and read back through getMsg.
 */
package com.midalor.dakamen.bean;

public class MyTabRedIconEventType {
    private String mMsg;
    public MyTabRedIconEventType(String msg){
        mMsg=msg;
    }
    public String getMsg(){
        return mMsg;
    }
}
