/*
 * Holds result, area and address as strings. Unlike the other replies here, it has no message
 * field.
 */
package com.midalor.dakamen.bean;

public class RichengHuixianBean {

	private String result;
	private String area;
	private String address;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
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
