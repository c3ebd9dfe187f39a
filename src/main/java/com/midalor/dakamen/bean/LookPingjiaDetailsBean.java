/*
 * Holds one appraisal: the writer's real name and icon, then degree, feasible and content. All
 * five are strings, so any rating among them is not parsed here.
 */
package com.midalor.dakamen.bean;

public class LookPingjiaDetailsBean {

	private String real_name;
	private String icon;
	private String degree;
	private String feasible;
	private String content;

	/**
	 * The getters and setters return and store the values as they are, and null stays null.
	 */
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

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getFeasible() {
		return feasible;
	}

	public void setFeasible(String feasible) {
		this.feasible = feasible;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
