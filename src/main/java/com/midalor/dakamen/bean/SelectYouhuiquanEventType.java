/*
 * Pairs two strings, pre_id and pre_price, set once by the constructor and exposed through
 * getters; the price stays a string and is never parsed here.
 */
package com.midalor.dakamen.bean;

public class SelectYouhuiquanEventType {
    private String pre_id;
    private String pre_price;

    public SelectYouhuiquanEventType(String pre_id, String pre_price) {
        this.pre_id = pre_id;
        this.pre_price = pre_price;
    }

    public String getPre_id() {
        return pre_id;
    }

    public String getPre_price() {
        return pre_price;
    }

}
