/*
 * Wraps a single city string given to the constructor and read back through getmCity.
 */
package com.midalor.dakamen.bean;

public class ChangeCityEventType {
    private String mCity;
    public String getmCity() {
        return mCity;
    }

    public ChangeCityEventType(String city){
        mCity=city;
    }
}
