/*
 * Carries three strings: result, message and address. The accessors store and return them
 * unchanged, with no parsing or checks, and a field never set stays null.
 */
package com.midalor.dakamen.bean;

public class UploadIconBean {

	private String result;
	private String message;
	private String address;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
