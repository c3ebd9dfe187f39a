/*
 * Mutable pair of strings, internal_type and internal_id, each with a getter and setter and both
 * null until set. DingDanDetailsBean holds one as its appraiseInternal.
 */
package com.midalor.dakamen.bean;

public class NeiBuPingLunBean{

	private String internal_type;
	private String internal_id;
	public String getInternal_type() {
		return internal_type;
	}
	public void setInternal_type(String internal_type) {
		this.internal_type = internal_type;
	}
	public String getInternal_id() {
		return internal_id;
	}
	public void setInternal_id(String internal_id) {
		this.internal_id = internal_id;
	}
}
