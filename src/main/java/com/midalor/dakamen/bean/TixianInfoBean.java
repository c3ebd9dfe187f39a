/*
 * One account entry with acid, name and number, all strings, so a long account number keeps every
 * digit.
 */
package com.midalor.dakamen.bean;

public class TixianInfoBean {

	private String acid;
	private String name;
	private String number;

	public String getAcid() {
		return acid;
	}

	public void setAcid(String acid) {
		this.acid = acid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
