/*
 * Carries two strings fixed at construction and exposed by getters only; the constructor takes
 * them in answer-to, then name, order.
 */
package com.midalor.dakamen.bean;

public class SelectWhoEventType {
	
	private String mAnswerTo;
	private String mName;

	public String getmAnswerTo() {
		return mAnswerTo;
	}

	public String getmName() {
		return mName;
	}

	public SelectWhoEventType(String mAnswerTo, String mName) {
		this.mAnswerTo = mAnswerTo;
		this.mName = mName;
	}

}
