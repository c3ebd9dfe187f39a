/*
 * Holds the result and message, plus internal_id, a string the reply returns alongside them. The
 * accessors do no checks.
 */
package com.midalor.dakamen.bean;

public class SubmitNeiBuBean {

	private String result;
	private String message;
	private String internal_id;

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

	public String getInternal_id() {
		return internal_id;
	}

	public void setInternal_id(String internal_id) {
		this.internal_id = internal_id;
	}
}
