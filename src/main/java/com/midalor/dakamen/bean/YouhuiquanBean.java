/*
 * Carries five strings: pre_id, price, title, end_time and state. The accessors store and return
 * them unchanged. Nothing is parsed, so a price or end time stays text and has to be converted
 * before comparing or computing; unset fields are null.
 */
package com.midalor.dakamen.bean;

/**
 * 优惠券
 */
public class YouhuiquanBean {

	private String pre_id;
	private String price;
	private String title;
	private String end_time;
	private String state;

	public String getPre_id() {
		return pre_id;
	}

	public void setPre_id(String pre_id) {
		this.pre_id = pre_id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
