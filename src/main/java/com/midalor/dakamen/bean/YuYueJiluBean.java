/*
 * Carries nine strings for one record: consult_id, consult_status, real_name, company, position,
 * day, time, area and address. The accessors store and return them unchanged. Status, day and time
 * stay text, so code that sorts, compares or branches on them must parse them itself, and any
 * field never set stays null. YuYueJiluListBean holds these records in its list.
 */
package com.midalor.dakamen.bean;

public class YuYueJiluBean {

	private String consult_id;
	/**
	 * Kept as a raw string; no set of allowed values is checked here.
	 */
	private String consult_status;
	private String real_name;
	private String company;
	private String position;
	private String day;
	private String time;
	private String area;
	private String address;

	public String getConsult_id() {
		return consult_id;
	}

	public void setConsult_id(String consult_id) {
		this.consult_id = consult_id;
	}

	public String getConsult_status() {
		return consult_status;
	}

	public void setConsult_status(String consult_status) {
		this.consult_status = consult_status;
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

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
