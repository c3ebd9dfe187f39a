/*
 * Holds a reply's result and message, plus one LookPingjiaDetailsBean under the name
 * appraiseInteral. That spelling is used in the field and in both accessors.
 */
package com.midalor.dakamen.bean;

public class LookPingjiaBean {

	private String result;
	private String message;
	private LookPingjiaDetailsBean appraiseInteral;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public LookPingjiaDetailsBean getAppraiseInteral() {
		return appraiseInteral;
	}

	public void setAppraiseInteral(LookPingjiaDetailsBean appraiseInteral) {
		this.appraiseInteral = appraiseInteral;
	}
}
