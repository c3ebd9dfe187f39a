/*
 * Serializable record of one order. It holds its id, number, status, price, quantity, times,
 * remark and meeting day, time, area and address. It also holds two sets of person fields, text
 * counts, lists of appraisals, thanks and top appraisers, payment amounts, a result and message,
 * and one nested internal-appraisal object. Every member is a plain getter or setter with no
 * validation or copying. The bean only stores what callers put in it.
 */
package com.midalor.dakamen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DingDanDetailsBean implements Serializable {
	/**
	 * Fixing serialVersionUID at 1L keeps data serialized earlier readable after compatible field
	 * changes. Changing the value makes such data fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String consult_id;//订单id
	private String consult_number;//订单编号
	/**
	 * The status is text, so comparisons must use string equality rather than numeric checks.
	 */
	private String consult_status;//状态
	/**
	 * Price, quantity and the pre_money, rem_money and pay_money amounts are all strings;
	 * arithmetic on them needs parsing plus handling of null or malformed text.
	 */
	private String consult_price;//价格
	private String consult_quantity;//数量
	private String consult_payTime;//支付时间
	private String consult_remark;//订单备注
	private String consult_confirmTime;//确定时间
	private String day;//日期
	private String time;//时间段
	private String area;//面聊区域
	private String address;//详细地址
	private String phone;//咨询方的手机号码
	private String type;//消息类型   
	private String weixin;//用户的微信号码
	
	/**
	 * real_name, user_iconPath, company, position, phone and weixin form one person's set of
	 * fields. The user_-prefixed fields below form the consulting side's set. getUser_iconPath and
	 * getUser_user_iconPath therefore return different people's icons, so pick the accessor for
	 * the side being shown.
	 */
	private String real_name;//用户名称
	private String user_iconPath;//用户头像
	private String company;//公司
	private String position;//职位
	
	
	//咨询方的详细资料
	private String user_real_name;//用户名称
	private String user_user_iconPath;//用户头像
	private String user_phone;//用户电话号码
	/**
	 * user_type, user_weixin, user_company, user_position and user_bringValue belong to the same
	 * consulting-side set as user_real_name.
	 */
	private String user_type;
	private String user_weixin;
	private String user_company;
	private String user_position;
	private String user_introduction ;//个人简介
	private String user_bringValue;
	
	/**
	 * The two ids name the two parties of the order; the bean does not check that they are set or
	 * that they differ.
	 */
	private String consult_userIdFrom;//咨询一方的id
	private String consult_userIdTo;//被咨询的一方的id
	private String simple;
	//其它用户对接受订单的一方的评价
	private ArrayList<AppraiseBean> appraise;
	/**
	 * These counts are stored apart from the appraise and thanks lists, and nothing here keeps
	 * them equal to the lists' sizes.
	 */
	private String consult_CNT;
	private String thanks_CNT;
	private String selfAppraise_CNT;
	//用户谢谢自己的具体人
	private ArrayList<ThanksBean> thanks;
	
	/**
	 * Holds DakaQrUserInfoBean items, a different element type from the AppraiseBean entries in
	 * appraise.
	 */
	private ArrayList<DakaQrUserInfoBean> appraiseTop;

    private String result;//返回码
    private String message;//提示信息

    private String pre_money;//预付款
    private String rem_money;//余款
    private String pay_money;//支付
	
	/**
	 * A single nested NeiBuPingLunBean carrying an internal type and id, null until
	 * setAppraiseInternal runs.
	 */
	private NeiBuPingLunBean appraiseInternal;

	public NeiBuPingLunBean getAppraiseInternal() {
		return appraiseInternal;
	}

	public void setAppraiseInternal(NeiBuPingLunBean appraiseInternal) {
		this.appraiseInternal = appraiseInternal;
	}

	public String getPre_money() {
		return pre_money;
	}

	public void setPre_money(String pre_money) {
		this.pre_money = pre_money;
	}

	public String getRem_money() {
		return rem_money;
	}

	public void setRem_money(String rem_money) {
		this.rem_money = rem_money;
	}

	public String getPay_money() {
		return pay_money;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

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

	public String getConsult_userIdTo() {
		return consult_userIdTo;
	}

	public void setConsult_userIdTo(String consult_userIdTo) {
		this.consult_userIdTo = consult_userIdTo;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getUser_iconPath() {
		return user_iconPath;
	}

	public void setUser_iconPath(String user_iconPath) {
		this.user_iconPath = user_iconPath;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getConsult_userIdFrom() {
		return consult_userIdFrom;
	}

	public void setConsult_userIdFrom(String consult_userIdFrom) {
		this.consult_userIdFrom = consult_userIdFrom;
	}

	public String getUser_real_name() {
		return user_real_name;
	}

	public void setUser_real_name(String user_real_name) {
		this.user_real_name = user_real_name;
	}

	public String getUser_user_iconPath() {
		return user_user_iconPath;
	}

	public void setUser_user_iconPath(String user_user_iconPath) {
		this.user_user_iconPath = user_user_iconPath;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getUser_weixin() {
		return user_weixin;
	}

	public void setUser_weixin(String user_weixin) {
		this.user_weixin = user_weixin;
	}

	public String getUser_company() {
		return user_company;
	}

	public void setUser_company(String user_company) {
		this.user_company = user_company;
	}

	public String getUser_position() {
		return user_position;
	}

	public void setUser_position(String user_position) {
		this.user_position = user_position;
	}

	public String getUser_introduction() {
		return user_introduction;
	}

	public void setUser_introduction(String user_introduction) {
		this.user_introduction = user_introduction;
	}

	public String getUser_bringValue() {
		return user_bringValue;
	}

	public void setUser_bringValue(String user_bringValue) {
		this.user_bringValue = user_bringValue;
	}

	public String getConsult_id() {
		return consult_id;
	}

	public void setConsult_id(String consult_id) {
		this.consult_id = consult_id;
	}

	public String getConsult_number() {
		return consult_number;
	}

	public void setConsult_number(String consult_number) {
		this.consult_number = consult_number;
	}

	public String getConsult_status() {
		return consult_status;
	}

	public void setConsult_status(String consult_status) {
		this.consult_status = consult_status;
	}

	public String getConsult_price() {
		return consult_price;
	}

	public void setConsult_price(String consult_price) {
		this.consult_price = consult_price;
	}

	public String getConsult_quantity() {
		return consult_quantity;
	}

	public void setConsult_quantity(String consult_quantity) {
		this.consult_quantity = consult_quantity;
	}

	public String getConsult_payTime() {
		return consult_payTime;
	}

	public void setConsult_payTime(String consult_payTime) {
		this.consult_payTime = consult_payTime;
	}

	public String getConsult_remark() {
		return consult_remark;
	}

	public void setConsult_remark(String consult_remark) {
		this.consult_remark = consult_remark;
	}

	public String getConsult_confirmTime() {
		return consult_confirmTime;
	}

	public void setConsult_confirmTime(String consult_confirmTime) {
		this.consult_confirmTime = consult_confirmTime;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The list getters and setters hand over the stored ArrayList itself, so changes through a
	 * returned list alter this bean.
	 */
	public ArrayList<AppraiseBean> getAppraise() {
		return appraise;
	}

	public void setAppraise(ArrayList<AppraiseBean> appraise) {
		this.appraise = appraise;
	}

	public ArrayList<ThanksBean> getThanks() {
		return thanks;
	}

	public void setThanks(ArrayList<ThanksBean> thanks) {
		this.thanks = thanks;
	}

	public String getSelfAppraise_CNT() {
		return selfAppraise_CNT;
	}

	public void setSelfAppraise_CNT(String selfAppraise_CNT) {
		this.selfAppraise_CNT = selfAppraise_CNT;
	}

	public String getThanks_CNT() {
		return thanks_CNT;
	}

	public void setThanks_CNT(String thanks_CNT) {
		this.thanks_CNT = thanks_CNT;
	}

	public String getConsult_CNT() {
		return consult_CNT;
	}

	public void setConsult_CNT(String consult_CNT) {
		this.consult_CNT = consult_CNT;
	}

	public ArrayList<DakaQrUserInfoBean> getAppraiseTop() {
		return appraiseTop;
	}

	public void setAppraiseTop(ArrayList<DakaQrUserInfoBean> appraiseTop) {
		this.appraiseTop = appraiseTop;
	}

	public String getSimple() {
		return simple;
	}

	public void setSimple(String simple) {
		this.simple = simple;
	}

}
