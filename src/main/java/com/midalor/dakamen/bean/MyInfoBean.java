/*
 * Holds a reply's result and message, plus the user's profile as a MyInfoDetailsBean. The profile
 * is null until set.
 */
package com.midalor.dakamen.bean;

public class MyInfoBean {

	private String result;
	private String message;
	private MyInfoDetailsBean user;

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

	public MyInfoDetailsBean getUser() {
		return user;
	}

	public void setUser(MyInfoDetailsBean user) {
		this.user = user;
	}
}
