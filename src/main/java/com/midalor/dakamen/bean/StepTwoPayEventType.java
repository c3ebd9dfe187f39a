/*
 * Wraps one message string supplied at construction and returned unchanged by getMsg.
 */
package com.midalor.dakamen.bean;

/**
 * 支付
 *
 */
public class StepTwoPayEventType {

	private String mMsg;

	public StepTwoPayEventType(String msg) {
		this.mMsg = msg;
	}

	public String getMsg() {
		return mMsg;
	}

}
