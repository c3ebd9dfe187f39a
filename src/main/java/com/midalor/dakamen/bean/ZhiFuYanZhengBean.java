/*
 * Carries three strings: result, payMoney and message. The accessors store and return them
 * unchanged, and payMoney is text, so it must be parsed before any arithmetic.
 */
package com.midalor.dakamen.bean;

public class ZhiFuYanZhengBean {

	private String result;
	private String payMoney;
	private String message;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
