/*
 * Serializable, with no fields beyond the version id.
 */
package com.midalor.dakamen.bean;

import java.io.Serializable;

/**
 * 咨询方的用户信息
 */
public class DakaQrUserInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
