/*
 * Mutable holder of a result string, a message string and a list of YouhuiquanBean, each with a
 * plain getter and setter.
 */
package com.midalor.dakamen.bean;

import java.util.ArrayList;

/**
 * 解析优惠券对象
 *
 */
public class YouhuiquanListBean {
    private String result;
    /**
     * Returned by reference without copying; null until setPreferentialList is called.
     */
    private ArrayList<YouhuiquanBean> preferentialList;
    private String message;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ArrayList<YouhuiquanBean> getPreferentialList() {
        return preferentialList;
    }

    public void setPreferentialList(ArrayList<YouhuiquanBean> preferentialList) {
        this.preferentialList = preferentialList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
