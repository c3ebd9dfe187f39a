package com.midalor.dakamen.bean;

/**
 * 优惠券
 */
public class YouhuiquanBean {
}
