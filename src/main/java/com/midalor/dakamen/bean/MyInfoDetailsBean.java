/*
 * Holds a profile with eight string fields: login name, icon path, real name, company, position,
 * phone, weixin and introduction. The accessors store and return the values unchanged, and nothing
 * here checks format or length.
 */
package com.midalor.dakamen.bean;

public class MyInfoDetailsBean {

	private String user_name;
	private String user_iconPath;
	private String real_name;
	private String company;
	private String position;
	/**
	 * Phone is a String, so leading zeros and a plus sign are kept exactly as given.
	 */
	private String phone;
	private String weixin;
	private String introduction;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_iconPath() {
		return user_iconPath;
	}

	public void setUser_iconPath(String user_iconPath) {
		this.user_iconPath = user_iconPath;
	}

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
}
