/*
 * Pairs a result string and a message string with an ArrayList of YuYueJiluBean records. The
 * setter keeps the given list reference and the getter returns it, or null when it was never set.
 */
package com.midalor.dakamen.bean;

import java.util.ArrayList;

public class YuYueJiluListBean {

	private String result;
	private String message;
	private ArrayList<YuYueJiluBean> list;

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

	public ArrayList<YuYueJiluBean> getList() {
		return list;
	}

	public void setList(ArrayList<YuYueJiluBean> list) {
		this.list = list;
	}
}
