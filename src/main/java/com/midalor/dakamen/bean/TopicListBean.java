/*
 * Carries a result string, a message string and an ArrayList of TopicBean entries. The accessors
 * store and return each value as given, with no checks or defaults, so a list never set stays
 * null.
 */
package com.midalor.dakamen.bean;

import java.util.ArrayList;

public class TopicListBean {

	private String result;
	private String message;
	/**
	 * The setter keeps the caller's list reference, so later changes to that list show through
	 * this getter.
	 */
	private ArrayList<TopicBean> topicAskList;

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

	public ArrayList<TopicBean> getTopicAskList() {
		return topicAskList;
	}

	public void setTopicAskList(ArrayList<TopicBean> topicAskList) {
		this.topicAskList = topicAskList;
	}
}
