/*
 * Serializable, but declares no fields besides the version id.
 */
package com.midalor.dakamen.bean;

import java.io.Serializable;

/**
 * 其它用户对接受订单一方的评价
 */
public class AppraiseBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
