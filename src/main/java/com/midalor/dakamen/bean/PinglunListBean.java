/*
 * Holds a reply's result and message, plus the reviews under appraise. That list fits
 * PinglunListAdapter.addAll, which throws if it is null.
 */
package com.midalor.dakamen.bean;

import java.util.ArrayList;

public class PinglunListBean {

	private String result;
	private String message;
	private ArrayList<PinglunBean> appraise;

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

	public ArrayList<PinglunBean> getAppraise() {
		return appraise;
	}

	public void setAppraise(ArrayList<PinglunBean> appraise) {
		this.appraise = appraise;
	}
}
