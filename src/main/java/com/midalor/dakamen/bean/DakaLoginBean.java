package com.midalor.dakamen.bean;

public class DakaLoginBean {

	private String result;
	private String message;
	private String user_id;
	private String access_token;
	private String user_type;
	private String user_name;
	private String user_iconPath;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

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

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_iconPath() {
		return user_iconPath;
	}

	public void setUser_iconPath(String user_iconPath) {
		this.user_iconPath = user_iconPath;
	}
}
