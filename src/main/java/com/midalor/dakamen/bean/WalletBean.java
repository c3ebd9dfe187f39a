/*
 * Carries five strings: result, message, remainder, income and cash. The accessors store and
 * return them unchanged. The three amount fields are text rather than numbers, so any arithmetic
 * or formatting has to parse them first, and each stays null until its setter runs.
 */
package com.midalor.dakamen.bean;

public class WalletBean {

	private String result;
	private String message;
	private String remainder;
	private String income;
	private String cash;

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

	public String getRemainder() {
		return remainder;
	}

	public void setRemainder(String remainder) {
		this.remainder = remainder;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}
}
