/*
 * Holds one int value set by the constructor and read through getmMsg.
 */
package com.midalor.dakamen.bean;

public class WalletEventType {
	private int mMsg;

	public WalletEventType(int msg) {
		this.mMsg = msg;
	}

	public int getmMsg() {
		return mMsg;
	}
}
