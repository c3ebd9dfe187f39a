package com.midalor.dakamen.bean;

/**
 * The reply of dakaLogin, which has the keys of userLogin's.
 */
public class DakaLoginBean extends LoginBean {
}
