/*
 * Carries result, message and a list of DakaBean. getList returns the stored list itself, which
 * fits DakaListAdapter.addAll directly. A null list would throw there.
 */
package com.midalor.dakamen.bean;

import java.util.List;

public class DakaListBean {

	private String result;
	private String message;
	private List<DakaBean> list;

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

	public List<DakaBean> getList() {
		return list;
	}

	public void setList(List<DakaBean> list) {
		this.list = list;
	}
}
