/*
 * One schedule entry. RichengListAdapter shows day, week, time, area and address. It passes all
 * six fields to RiChengEditActivity under keys of the same names, and sends the sid in
 * DeleteRcEventType.
 */
package com.midalor.dakamen.bean;

public class RichengBean {

	/**
	 * sid is the only field the delete event uses to name the entry.
	 */
	private String sid;
	private String day;
	private String week;
	private String time;
	private String area;
	private String address;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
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
