/*
 * An event that carries a user id, a token and a type. They are set only in the constructor and
 * read only through getters.
 */
package com.midalor.dakamen.bean;

/**
 * 切换身份
 */
public class QiehuanShenfenEventType {
	private String mUserId;
	private String mToken;
	private String mType;

	public QiehuanShenfenEventType(String userId, String token, String type) {
		mUserId = userId;
		mToken = token;
		mType = type;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getToken() {
		return mToken;
	}

	public String getType() {
		return mType;
	}
}
