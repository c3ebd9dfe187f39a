/*
 * Holds an order reply: result and message, the user's id and token, the daka name, a remainder,
 * the consult details and a list of preferential entries. It implements Serializable, so Java
 * serialization also needs each object held in its non-transient fields to be serializable.
 */
package com.midalor.dakamen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String result;
	private String message;
	private String user_id;
	private String access_token;
	private String daka_name;
	/**
	 * remainder is kept as a string, so any arithmetic on it needs parsing first.
	 */
	private String remainder;
	private OrderResultBean consult;
	/**
	 * Declared as ArrayList, which is itself Serializable. It is null until set.
	 */
	private ArrayList<OrderYouhuiquanBean> preferential;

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

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getDaka_name() {
		return daka_name;
	}

	public void setDaka_name(String daka_name) {
		this.daka_name = daka_name;
	}

	public String getRemainder() {
		return remainder;
	}

	public void setRemainder(String remainder) {
		this.remainder = remainder;
	}

	public OrderResultBean getConsult() {
		return consult;
	}

	public void setConsult(OrderResultBean consult) {
		this.consult = consult;
	}

	public ArrayList<OrderYouhuiquanBean> getPreferential() {
		return preferential;
	}

	public void setPreferential(ArrayList<OrderYouhuiquanBean> preferential) {
		this.preferential = preferential;
	}
}
