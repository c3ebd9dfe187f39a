/*
 * Serializable holder of result, consult_remark and message strings plus one YqForDakaBean and one
 * YqForUserBean, each with a plain getter and setter.
 */
package com.midalor.dakamen.bean;

import java.io.Serializable;

public class YqBean implements Serializable {

	/**
	 * Fixed serial version; for default serialization to succeed, the nested YqForDakaBean and
	 * YqForUserBean objects, when non-null, must themselves be serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String result;
	private String consult_remark;
	private YqForDakaBean daka;
	private YqForUserBean user;
	private String message;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getConsult_remark() {
		return consult_remark;
	}

	public void setConsult_remark(String consult_remark) {
		this.consult_remark = consult_remark;
	}

	public YqForDakaBean getDaka() {
		return daka;
	}

	public void setDaka(YqForDakaBean daka) {
		this.daka = daka;
	}

	public YqForUserBean getUser() {
		return user;
	}

	public void setUser(YqForUserBean user) {
		this.user = user;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
