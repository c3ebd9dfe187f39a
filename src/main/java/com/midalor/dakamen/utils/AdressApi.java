/*
 * Holds the server endpoint constants used across the app, plus helpers that build upload URLs.
 * Most endpoints are full HTTPS URLs under one shared API path. A few plain-HTTP web-client
 * constants serve as bases for pages and image paths. Callers POST to these constants directly, as
 * YuyueInfoActivity does with DINGDAN_DETAILS. The two static methods append query parameters to
 * the separate upload server address. The nested Param class holds request key names for login and
 * code requests.
 */
package com.midalor.dakamen.utils;

/**
 * 与服务器交互的所有接口文件
 */
public class AdressApi {

	/** 制作一个大咖页--访问账号设置界面 */
	public static final String MAKE_DAKA = "http://www.service.example/weclient/toBeKa.html";
	// 用户提交登陆信息
	public static final String LOGIN_USER = "https://www.service.example/api/v6/userLogin";
	// 大咖提交登陆信息
	public static final String LOGIN_DAKA = "https://www.service.example/api/v6/dakaLogin";
	// 大咖/用户换取自己的官网识别码
	public static final String YAOQINGMA = "https://www.service.example/api/v6/appointmentToMeet";
	// 获取验证码
	public static final String SEND_CODE = "https://www.service.example/api/v6/getVerificationCode";
	// 获得我的首页信息
	public static final String MY_INFO = "https://www.service.example/api/v6/myInformation";
	// 保存我的首页信息
	public static final String SAVE_MY_INFO = "https://www.service.example/api/v6/saveMyInformation";
	// 用户获得预约（陪我）列表
	public static final String YUYUE_LIST = "https://www.service.example/api/v6/consultList";
	// 获得大咖列表
	public static final String DAKA_LIST = "https://www.service.example/api/v6/investorList";
	// 获得大咖详情页面数据
	public static final String DAKA_DETAIL = "https://www.service.example/api/v6/investor";
	// 订单详情
	public static final String DINGDAN_DETAILS = "https://www.service.example/api/v6/consultDetails";
	// 大咖保存订单最终确认状态
	public static final String ORDER_CHANGE = "https://www.service.example/api/v6/confirmConsult";
	// 内部评价详情
	public static final String NEIBU_PINGJIA_DETAILS = "https://www.service.example/api/v6/findAppraiseInternal";
	// 内部评价提交
	public static final String NEIBU_PINGJIA_SUBMIT = "https://www.service.example/api/v6/saveAppraiseInternal";
	// 获得日程列表
	public static final String RICHENG_LIST = "https://www.service.example/api/v6/schedulesList";
	// 提交大咖新日程
	public static final String ADD_RICHNEG = "https://www.service.example/api/v6/saveSchedules";
	// 删除日程
	public static final String DELETE_RICHENG = "https://www.service.example/api/v6/delSchedules";
	// 领域日程
	public static final String LINGYUE_RICHNEG = "https://www.service.example/api/v6/otherSchedules";
	// 大咖日程回显
	public static final String RICHENG_HUIXIAN = "https://www.service.example/api/v6/getLastSchedules";
	// 获得用户优惠券列表
	public static final String YOUHUIQUAN_LIST = "https://www.service.example/api/v6/preferentialList";
	// 提交订单
	public static final String SAVE_ORDER = "https://www.service.example/api/v6/saveConsult";
	// 对大咖进行评价
	public static final String SAVE_PINGJIA = "https://www.service.example/api/v6/saveAppraise";
	// 获取评论列表
	public static final String PINGLUN_LIST = "https://www.service.example/api/v6/appraiseList";
	// 钱包
	public static final String WALLET = "https://www.service.example/api/v6/wallet";
	// 金额明细
	public static final String MINGXI = "https://www.service.example/api/v6/moneyRecordList";
	// 提现金额
	public static final String TIXIAN_INFO = "https://www.service.example/api/v6/cash";
	// 转出金额
	public static final String ZHUANCHU_JINE = "https://www.service.example/api/v6/saveCash";
	// 修改密码
	public static final String FIX_PWD = "https://www.service.example/api/v6/updatePassword";
	// 图文详情
	public static final String SHOW_PHOTO_ADD = "http://www.service.example/weclient";
	// 获取第二部分的支付信息
	public static final String ORDER_PAY = "https://www.service.example/api/v6/alipayWap";
	// 支付宝验证结果
	public static final String ZHIFU_YANZHENG = "https://www.service.example/api/v6/updateConsultMoney";
	// 恭喜支付成功接口
	public static final String GOPAY_STEP_ONE = "https://www.service.example/api/v6/saveThanks";
	// 切换身份（大咖与用户）
	public static final String QIEHUAN_SHENFEN = "https://www.service.example/api/v6/userTypeSwitch";
	// 直接支付接口
	public static final String ZHIJIE_ZHIFU = "https://www.service.example/api/v6/consultMoneyNoPay";
	// 主题列表
	public static final String TOPIC_LIST = "https://www.service.example/api/v6/topicAskList";
	// 点赞
	public static final String ZAN = "https://www.service.example/api/v6/agree";
	// 主题详情
	public static final String TOPIC_DETAILS = "https://www.service.example/api/v6/topicAsk";
	// 发布主题
	public static final String FABU_TOPIC = "https://www.service.example/api/v6/saveTopicAsk";
	// 发布评论
	public static final String FABU_PINGLUN = "https://www.service.example/api/v6/saveTopicAnswer";
	// 主题点赞
	public static final String TOPIC_ZAN = "https://www.service.example/api/v6/myTopicAgree";
	// 显示大图详情
	public static final String BIG_PHOTO = "http://www.service.example/weclient/img/thumbs_o/";
	// 显示中图详情
	public static final String FANG_PHOTO = "http://www.service.example/weclient/img/thumbs_x/";
	// 显示小图详情
	public static final String LITTLE_PHOTO = "http://www.service.example/weclient/img/thumbs_s/";

	/**
	 * Holds the same prefix that every api/v6 constant above spells out in full. Those constants
	 * do not concatenate it, so changing HOST_NAME alone does not move them.
	 */
	public static final String HOST_NAME = "https://www.service.example/api/v6/";

	/**
	 * 上传服务地址
	 */
	public static final String UPLODAD_PHOTO_ADD = "http://www.service.example:8677";

	/**
	 * Joins the upload base, the updateIcon path and two query parameters by plain concatenation.
	 * For example, token "t1" and userId "42" give the upload base followed by
	 * "/updateIcon?access_token=t1&user_id=42". Nothing is URL-encoded, so the arguments must
	 * already be valid inside a query string.
	 */
	public static String uploadUserAvatar(String token, String userId) {
		return UPLODAD_PHOTO_ADD + "/updateIcon?access_token=" + token + "&user_id=" + userId;
	}

	/**
	 * Builds the query the same way as uploadUserAvatar, using the saveTopicAsk path and two extra
	 * parameters, topic_content and imageItem. These are appended unencoded, so spaces, "&" or "="
	 * in the topic text change the query that the server receives.
	 */
	public static String uploadTopic(String token, String userId, String topicContent, String imageItem) {
		return UPLODAD_PHOTO_ADD + "/saveTopicAsk?access_token=" + token + "&user_id=" + userId + "&topic_content=" + topicContent + "&imageItem=" + imageItem;
	}

	/**
	 * 登陆时的请求参数
	 */
	public static final class Param {
		/**
		 * The value is the JSON or form key name, not the data itself.
		 */
		public static final String LOGIN_NUMBER = "phone";
		public static final String LOGIN_PWD = "password";
		public static final String LOGIN_CODE = "code";
		/**
		 * Uses the same "phone" key as LOGIN_NUMBER, so both login and send-code requests name the
		 * phone field identically.
		 */
		public static final String SEND_PHONE_NUMBER = "phone";
	}

}
