/*
 * Holds a reply's result and message, plus the remainder as a string and the accounts as a list of
 * TixianInfoBean. That list is declared as an ArrayList, is null until set, and is returned
 * without copying.
 */
package com.midalor.dakamen.bean;

import java.util.ArrayList;

public class TixianInfoListBean {

	private String result;
	private String message;
	private String remainder;
	private ArrayList<TixianInfoBean> account;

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

	public String getRemainder() {
		return remainder;
	}

	public void setRemainder(String remainder) {
		this.remainder = remainder;
	}

	public ArrayList<TixianInfoBean> getAccount() {
		return account;
	}

	public void setAccount(ArrayList<TixianInfoBean> account) {
		this.account = account;
	}
}
