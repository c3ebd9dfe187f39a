/*
 * One preferential entry with an id and a price, both strings. It is Serializable, so it can sit
 * inside a serialized OrderBean.
 */
package com.midalor.dakamen.bean;

import java.io.Serializable;

public class OrderYouhuiquanBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String pre_id;
	private String price;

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
}
