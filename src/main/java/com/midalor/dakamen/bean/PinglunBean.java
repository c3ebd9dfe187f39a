/*
 * One review: name, icon, stars, time and content. PinglunListAdapter parses stars with
 * Float.valueOf, so stars must hold a numeric string such as "3".
 */
package com.midalor.dakamen.bean;

public class PinglunBean {

	private String real_name;
	private String icon;
	private String stars;
	private String time;
	private String content;

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
