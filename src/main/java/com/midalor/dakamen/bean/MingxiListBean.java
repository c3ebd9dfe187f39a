/*
 * Pairs a result code and message with a list of MingxiBean records through plain getters and
 * setters.
 */
package com.midalor.dakamen.bean;

import java.util.ArrayList;

/**
 * 交易明细bean
 */
public class MingxiListBean {
	
	private String result ;
	private String message ;
	
	/**
	 * The list is stored and returned as the same ArrayList without copying, and it is null until
	 * setMoneyRecordList runs.
	 */
	private ArrayList<MingxiBean> moneyRecordList;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public ArrayList<MingxiBean> getMoneyRecordList() {
		return moneyRecordList;
	}

	public void setMoneyRecordList(ArrayList<MingxiBean> moneyRecordList) {
		this.moneyRecordList = moneyRecordList;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	} 

}
