/*
 * Shows the payment screen for one consultation order and settles it either from the user's
 * balance alone or by handing the remaining amount to Step2PayActivity. The order arrives as a
 * serialized OrderBean in the launching intent, and the user id, token and user type come from
 * ACache. loadData and the coupon-selection event handler both compute the amount still due from
 * the consultation total, the chosen coupon and the available balance, and they store it in
 * haixuZhifu_str. Pressing pay calls payStepOne, whose server reply decides between a confirm
 * dialog that leads to zhijiePay and the second-step screen. EventBus links this screen to the
 * coupon picker and the second-step payment, so the activity registers in onCreate and unregisters
 * in onDestroy.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.midalor.dakamen.AppManager;
import com.midalor.dakamen.R;
import com.midalor.dakamen.bean.FinishEventType;
import com.midalor.dakamen.bean.OrderBean;
import com.midalor.dakamen.bean.OrderYouhuiquanBean;
import com.midalor.dakamen.bean.SelectYouhuiquanEventType;
import com.midalor.dakamen.bean.StepTwoPayEventType;
import com.midalor.dakamen.bean.ZhiFuYanZhengBean;
import com.midalor.dakamen.bean.ZhijieZhifuBean;
import com.midalor.dakamen.custom.MyAlertDialog;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Each network call builds a JSON body with ApiParams and fastjson, posts it through xUtils
 * HttpUtils, and shows pay_progress until a callback arrives.
 */
public class WaitPayActivity extends Activity implements View.OnClickListener{

	private TextView title;
	private TextView tips;
	private ImageView jindu_img;
	private ProgressBar pay_progress;
	private TextView dakaName,dakaCompany,dakaPosition,dakaMoney;
	private LinearLayout yuyueDeatilsLayout;

	private LinearLayout keyongyue_layout,zhifu_layout,youhuiquan_layout;
	private TextView yuzhiYouhuiquan,jianYouhuiquan,keyongYue,haixuZhifu;
	
	/**
	 * Whole-number amounts parsed from the order: the coupon value, the available balance and the
	 * consultation total.
	 */
	private int yuzhiYouhuiquanValue,keyongYueValue,yuYueJin;
	/**
	 * Defaults to "0" so the calculation in loadData still parses when the order carries no
	 * coupon.
	 */
	private String yuzhiYouhuiquan_str = "0";
	/**
	 * Only haixuZhifu_str gets the "0" default; keyongYue_str stays null until loadData reads the
	 * balance.
	 */
	private String keyongYue_str,haixuZhifu_str = "0";
	private TextView quZhifu;      //去支付
	
	private String userId;
	private String token;
	private String type;
	/**
	 * The id of the coupon sent to the server; it stays empty when the order has no coupons, and
	 * the coupon-selection event replaces it.
	 */
	private String pre_id = "";
	
	/**
	 * The order passed in under "pay_data", read by every method below; onCreate dereferences it
	 * directly, so the intent must carry it.
	 */
	private OrderBean bean;
	
	private String daka_name,daka_company,daka_position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with AppManager, which keeps track of the open activities.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_wait_pay);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		//注册本类为订阅者
		EventBus.getDefault().register(this);
		
		//得到缓存
		ACache mCache = ACache.get(this);
		// These cached credentials go into every request this screen sends.
		userId = mCache.getAsString("userId");
		token = mCache.getAsString("token");
		type = mCache.getAsString("user_type");
		
		//得到上个页面传来的数据
	    bean = (OrderBean) getIntent().getSerializableExtra("pay_data");
	    daka_name = getIntent().getStringExtra("daka_name");
	    daka_company = getIntent().getStringExtra("daka_company");
	    daka_position = getIntent().getStringExtra("daka_position");
	    // The first coupon in the order is preselected, so its id is sent unless the user picks
	    // another one.
	    if(bean.getPreferential().size() > 0){
	    	pre_id = ((OrderYouhuiquanBean) bean.getPreferential().get(0)).getPre_id();
	    }
	    
		// init must run before loadData, because loadData writes into the views that init looks
		// up.
		init();
		loadData();
		
	}
	private void init() {
		title = (TextView) findViewById(R.id.wait_pay);
		tips = (TextView)findViewById(R.id.yuyue_tips);
		jindu_img = (ImageView)findViewById(R.id.yuyue_img);
		findViewById(R.id.back).setOnClickListener(this);
		pay_progress = (ProgressBar) findViewById(R.id.pay_progress);
		
		dakaName = (TextView) findViewById(R.id.daka_name);
		dakaCompany = (TextView) findViewById(R.id.daka_company);
		dakaPosition = (TextView) findViewById(R.id.daka_position);
		dakaMoney = (TextView) findViewById(R.id.daka_money);
		yuyueDeatilsLayout = (LinearLayout) findViewById(R.id.daka_yueyue_details);
		yuyueDeatilsLayout.setOnClickListener(this);

		keyongyue_layout = (LinearLayout) findViewById(R.id.keyongyue_layout);
		zhifu_layout = (LinearLayout) findViewById(R.id.zhifu_layout);
		yuzhiYouhuiquan = (TextView) findViewById(R.id.show_youhuiquan_txt);
		yuzhiYouhuiquan.setOnClickListener(this);
		jianYouhuiquan = (TextView) findViewById(R.id.final_youhuiquan);
		keyongYue = (TextView) findViewById(R.id.keyong_yue);
		haixuZhifu = (TextView) findViewById(R.id.haixu_zhifu);
		
		//支付
		quZhifu = (TextView) findViewById(R.id.pay_btn);
		quZhifu.setOnClickListener(this);
		
		youhuiquan_layout = (LinearLayout) findViewById(R.id.youhuiquan_layout);
	}
	
	//加载数据
	private void loadData(){
	    dakaName.setText(daka_name);
	    
		dakaCompany.setText(daka_company);
		dakaPosition.setText(daka_position);
		dakaMoney.setText("￥"+bean.getConsult().getConsult_total());

		//可用余额
		keyongYue_str = bean.getRemainder().toString();
		// Integer.valueOf expects both the total and the balance to be whole-number strings and
		// throws on anything else, such as a decimal amount.
		yuYueJin = Integer.valueOf(bean.getConsult().getConsult_total());
		keyongYueValue = Integer.valueOf(keyongYue_str);

		//显示第一张优惠券
		if(bean.getPreferential().size() > 0){
			youhuiquan_layout.setVisibility(View.VISIBLE);
			yuzhiYouhuiquan_str = ((OrderYouhuiquanBean) bean.getPreferential().get(0)).getPrice().toString();
			yuzhiYouhuiquan.setText(yuzhiYouhuiquan_str+"元优惠券 >");
			jianYouhuiquan.setText("- ¥ "+yuzhiYouhuiquan_str);
		}else{
			youhuiquan_layout.setVisibility(View.GONE);
		}
		
		keyongYue.setText("¥ "+keyongYue_str);

		//常量转化
		yuzhiYouhuiquanValue = Integer.valueOf(yuzhiYouhuiquan_str);
		// Example: a total of 100, a coupon of 20 and a balance of 90 give 90 >= 80, so 0 is still
		// due and the button reads "支付". With a balance of 50 the else branch stores 100 - 20 - 50
		// = 30 and the button reads "去支付".
		if(keyongYueValue >= (yuYueJin-yuzhiYouhuiquanValue)){
			haixuZhifu.setText(haixuZhifu_str + "元");
			quZhifu.setText("支付");
		}else{
			//计算还需支付
			haixuZhifu_str = String.valueOf(yuYueJin-yuzhiYouhuiquanValue-keyongYueValue);
			haixuZhifu.setText(haixuZhifu_str + "元");
			quZhifu.setText("去支付");
		}
		
	}
	
	//支付第一步
	private void payStepOne() {
		pay_progress.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		
		// The first step sends the consultation id, the user type and the chosen pre_id, and the
		// server replies with the amount left to pay.
		String url = "https://www.consult-api.example/api/v6/updateConsultMoney";
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("consult_id", bean.getConsult().getConsult_id());
		builder.put("type", type);
		builder.put("pre_id", pre_id);
		// The balance amount and the paid amount are sent as empty strings; the amount is taken
		// from the server's reply, not from the local calculation.
		builder.put("rem_money", "");
		builder.put("pay_money", "");
		
		ApiParams apiParams = builder.build();
		String jsonString = JSON.toJSONString(apiParams);
		try {
			// The body is the JSON of the parameters, encoded as UTF-8; if the encoding were
			// rejected, the request would still be sent without this body.
			params.setBodyEntity(new StringEntity(jsonString, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "服务异常，请重试！", Toast.LENGTH_SHORT).show();
				pay_progress.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				pay_progress.setVisibility(View.GONE);
				ZhiFuYanZhengBean z_bean = JSON.parseObject(response.result, ZhiFuYanZhengBean.class);
				String result = z_bean.getResult();
				// A result of "0" means the server accepted the step; any other value only shows
				// the server's message.
				if("0".equals(result)){
					
					// A payMoney of "0" means the balance covers the order, so the user only
					// confirms and zhijiePay settles it without the second step.
					if("0".equals(z_bean.getPayMoney())){
						MyAlertDialog dialog2 = new MyAlertDialog(WaitPayActivity.this).builder()
								.setTitle("提示").setMsg("确定使用余额支付吗？").setNegativeButton("取消", new View.OnClickListener() {			
									// Cancel does nothing beyond closing the dialog, and the order
									// stays unpaid.
									@Override
									public void onClick(View arg0) {
										
									}
								});
							dialog2.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									zhijiePay();
								}
							});
							dialog2.show();
					}else{
						// Passes the locally computed haixuZhifu_str as the amount. Success comes
						// back from that screen as a StepTwoPayEventType and is handled in
						// onEventMainThread below.
						Intent intent = new Intent(WaitPayActivity.this, Step2PayActivity.class);
						intent.putExtra("consult_total", haixuZhifu_str);
						intent.putExtra("order_user_id", bean.getUser_id());
						intent.putExtra("order_token", bean.getAccess_token());
						intent.putExtra("consult_number", bean.getConsult().getConsult_number());
						intent.putExtra("order_daka_name", bean.getDaka_name());
						startActivity(intent);
					}
					
				}else{
					Toast.makeText(WaitPayActivity.this, z_bean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}});
		
	}
	
	//直接支付，不需要第二步
	private void zhijiePay() {
		pay_progress.setVisibility(View.VISIBLE);
		
		RequestParams params = new RequestParams();
		
		// Settles from the balance alone, so only the user, the token and the consultation id are
		// sent.
		String url = "https://www.consult-api.example/api/v6/consultMoneyNoPay";
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("consult_id", bean.getConsult().getConsult_id());
		ApiParams apiParams = builder.build();
		String jsonString = JSON.toJSONString(apiParams);
		try {
			params.setBodyEntity(new StringEntity(jsonString, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "服务异常，请重试！", Toast.LENGTH_SHORT).show();
				pay_progress.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				pay_progress.setVisibility(View.GONE);
				// This local bean holds the payment response and hides the order field of the same
				// name inside this callback.
				ZhijieZhifuBean bean = JSON.parseObject(response.result, ZhijieZhifuBean.class);
				String result = bean.getResult();
				if("0".equals(result)){
					Toast.makeText(WaitPayActivity.this, "恭喜，支付成功！", Toast.LENGTH_SHORT).show();
					// FinishEventType(1) tells other EventBus subscribers that the payment went
					// through. The lines after it switch this screen to the paid state, as
					// onEventMainThread(StepTwoPayEventType) does.
					EventBus.getDefault().post(new FinishEventType(1));
					jindu_img.setImageResource(R.drawable.user_yuyue_all);
					tips.setVisibility(View.GONE);
					youhuiquan_layout.setVisibility(View.GONE);
					keyongyue_layout.setVisibility(View.GONE);
					zhifu_layout.setVisibility(View.GONE);
					title.setText("已支付");
				}else{
					Toast.makeText(WaitPayActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}});
	}
	@Override
	public void onClick(View arg0) {
		// Each case is keyed on a view id wired up in init.
		switch (arg0.getId()) {   
		case R.id.back:   
			this.finish(); 
			break;
			
		case R.id.daka_yueyue_details:
			Intent intent = new Intent(this,YuyueInfoActivity.class);
			intent.putExtra("consult_id", bean.getConsult().getConsult_id());
			startActivity(intent);
			break;
			
		case R.id.show_youhuiquan_txt:
			//优惠券页面
			Intent intent2 = new Intent(this, YouHuiQuanActivity.class);
			// The "1" type and the "pay" channel are passed to YouHuiQuanActivity. The chosen
			// coupon returns as a SelectYouhuiquanEventType.
			intent2.putExtra("youhuiquan_type", "1");
			intent2.putExtra("channel", "pay");
			startActivity(intent2);
			break;
			
		// Each press starts a new first-step request; nothing here blocks a repeated press while
		// one is in flight.
		case R.id.pay_btn:
			//支付第一步
			payStepOne();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Pairs with the register call in onCreate, so that a destroyed activity no longer
		// receives events.
		EventBus.getDefault().unregister(this);
	}
	
	//支付成功返回消息
	public void onEventMainThread(StepTwoPayEventType event) {
		// Runs when the second-step payment reports success. It hides the progress image, the tips
		// and all the amount rows, then retitles the screen as paid.
		jindu_img.setImageResource(R.drawable.user_yuyue_all);
		tips.setVisibility(View.GONE);
		youhuiquan_layout.setVisibility(View.GONE);
		keyongyue_layout.setVisibility(View.GONE);
		zhifu_layout.setVisibility(View.GONE);
		title.setText("已支付");
		
		//提示框
		MyAlertDialog dialog = new MyAlertDialog(this).builder()
				.setTitle("提示").setMsg("恭喜，支付成功！").setNegativeButton("留在本页", new View.OnClickListener() {			
					@Override
					public void onClick(View arg0) {
						// Both buttons post FinishEventType(1). Only the positive button also
						// closes this screen.
						EventBus.getDefault().post(new FinishEventType(1));
					}
				});
			dialog.setPositiveButton("前去查看", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//关闭当前页面
					EventBus.getDefault().post(new FinishEventType(1));
					finish();
				}
			});
			dialog.show();
			
	}
	
	//选择优惠券返回消息
	public void onEventMainThread(SelectYouhuiquanEventType event) {
		// Repeats the calculation in loadData, but with the coupon id and price taken from the
		// event, so the amount due and the label of the pay button follow the user's choice.
		pre_id = event.getPre_id();
		//可用余额
		keyongYue_str = bean.getRemainder().toString();
		yuYueJin = Integer.valueOf(bean.getConsult().getConsult_total());
		keyongYueValue = Integer.valueOf(keyongYue_str);

		//显示所选优惠券
		if(bean.getPreferential().size() > 0){
			// Whether the coupon row is shown still depends on the order's coupon list, not on the
			// event.
			youhuiquan_layout.setVisibility(View.VISIBLE);
			yuzhiYouhuiquan_str = event.getPre_price();
			yuzhiYouhuiquan.setText(yuzhiYouhuiquan_str+"元优惠券 >");
			jianYouhuiquan.setText("- ¥ "+yuzhiYouhuiquan_str);
		}else{
			youhuiquan_layout.setVisibility(View.GONE);
		}
		
		keyongYue.setText("¥ "+keyongYue_str);

		//常量转化
		yuzhiYouhuiquanValue = Integer.valueOf(yuzhiYouhuiquan_str);
		// haixuZhifu_str is reset to "0" here, so a shortfall left from an earlier coupon is not
		// carried over to the second step once the balance covers the rest.
		if(keyongYueValue >= (yuYueJin-yuzhiYouhuiquanValue)){
			haixuZhifu_str = "0";
			haixuZhifu.setText(haixuZhifu_str + "元");
			quZhifu.setText("支付");
		}else{
			//计算还需支付
			haixuZhifu_str = String.valueOf(yuYueJin-yuzhiYouhuiquanValue-keyongYueValue);
			haixuZhifu.setText(haixuZhifu_str + "元");
			quZhifu.setText("去支付");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page to Umeng analytics under "wait_pay", paired with the calls in onPause.
		MobclickAgent.onPageStart("wait_pay");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("wait_pay");
		MobclickAgent.onPause(this);
	}
}
