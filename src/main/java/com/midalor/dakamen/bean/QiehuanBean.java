/*
 * Holds a reply's result and message, plus a list named user of QiehuanDetailsBean entries. The
 * list is returned as stored, without a copy.
 */
package com.midalor.dakamen.bean;

import java.util.ArrayList;

public class QiehuanBean {

	private String result;
	private String message;
	private ArrayList<QiehuanDetailsBean> user;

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

	public ArrayList<QiehuanDetailsBean> getUser() {
		return user;
	}

	public void setUser(ArrayList<QiehuanDetailsBean> user) {
		this.user = user;
	}
}
