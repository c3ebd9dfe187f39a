/*
 * One money record as MingxiListAdapter reads it: type "1" is money in and any other value is
 * money out. The money string is shown unparsed with a sign, next to the time and remark.
 */
package com.midalor.dakamen.bean;

public class MingxiBean {

	private String type;
	private String money;
	private String time;
	private String remark;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
