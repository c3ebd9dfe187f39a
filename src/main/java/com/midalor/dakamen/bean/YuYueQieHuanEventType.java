/*
 * Wraps one message string given to the constructor and returned unchanged by getMsg.
 */
package com.midalor.dakamen.bean;

/**
 * 预约tab切换
 * 
 */
public class YuYueQieHuanEventType {

	private String mMsg;

	public YuYueQieHuanEventType(String msg) {
		this.mMsg = msg;
	}

	public String getMsg() {
		return mMsg;
	}

}
