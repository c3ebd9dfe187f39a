/*
 * Carries seven strings: real_name, company, position, phone, weixin, introduction and bringValue.
 * The accessors store and return them unchanged. It is Serializable with a fixed version ID, so
 * whole instances can go through Java serialization. No field is validated, so phone stays free
 * text and unset fields are null.
 */
package com.midalor.dakamen.bean;

import java.io.Serializable;

public class YqForUserBean implements Serializable {

	/**
	 * Java serialization checks stored copies against this fixed ID instead of one derived from
	 * the fields.
	 */
	private static final long serialVersionUID = 1L;
	private String real_name;
	private String company;
	private String position;
	private String phone;
	private String weixin;
	private String introduction;
	private String bringValue;

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getBringValue() {
		return bringValue;
	}

	public void setBringValue(String bringValue) {
		this.bringValue = bringValue;
	}
}
