/*
 * Holds a reply's result and message, plus the schedule rows as a list of RichengBean. That list
 * suits RichengListAdapter.addAll, which throws on null.
 */
package com.midalor.dakamen.bean;

import java.util.List;

public class RichengListBean {

	private String result;
	private String message;
	private List<RichengBean> list;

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

	public List<RichengBean> getList() {
		return list;
	}

	public void setList(List<RichengBean> list) {
		this.list = list;
	}
}
