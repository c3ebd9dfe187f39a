/*
 * Serializable, but holds no fields beyond the version id.
 */
package com.midalor.dakamen.bean;

import java.io.Serializable;

/**
 * 感谢自己的用户
 */
public class ThanksBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
