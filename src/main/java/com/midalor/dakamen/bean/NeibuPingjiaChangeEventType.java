/*
 * Carries an id and a tag string, both fixed in the constructor and read back through getters.
 */
package com.midalor.dakamen.bean;

public class NeibuPingjiaChangeEventType {
    private String mId;
    private String mTag;



    public String getmTag() {
        return mTag;
    }

    public String getmId() {
        return mId;
    }

    /**
     * The constructor takes id first and tag second; both are Strings, so passing them in swapped
     * order still compiles.
     */
    public NeibuPingjiaChangeEventType(String id,String Tag){
        mId=id;
        mTag=Tag;
    }
}
