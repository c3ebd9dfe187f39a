/*
 * Carries four strings: user_id, real_name, company and position. The accessors store and return
 * them unchanged, and it implements Serializable so whole instances can go through Java
 * serialization.
 */
package com.midalor.dakamen.bean;

import java.io.Serializable;

public class YqForDakaBean implements Serializable {

	/**
	 * Serialized copies are matched against this fixed ID rather than one computed from the class
	 * shape, so compatible field changes keep old forms readable.
	 */
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String real_name;
	private String company;
	private String position;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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
}
