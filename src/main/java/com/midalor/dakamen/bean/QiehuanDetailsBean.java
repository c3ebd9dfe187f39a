/*
 * One entry of the QiehuanBean list: user id, access token, type, name and icon, all strings. Its
 * id, token and type line up with the three values that QiehuanShenfenEventType carries.
 */
package com.midalor.dakamen.bean;

public class QiehuanDetailsBean {

	private String user_id;
	private String access_token;
	private String type;
	private String name;
	private String icon;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
