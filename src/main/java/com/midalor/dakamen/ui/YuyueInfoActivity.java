/*
 * Shows the details of one consult order, whose id arrives as the "consult_id" intent extra, and
 * reads userId, token and user_type from ACache in onCreate. init binds the views, then loadData
 * POSTs the user id, token and order id as a JSON body to the order-details endpoint. The success
 * callback fills the views from a DingDanDetailsBean. The failure callback swaps the content for a
 * no-network panel, whose refresh button calls loadData again.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.midalor.dakamen.bean.DingDanDetailsBean;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.AdressApi;
import com.midalor.dakamen.utils.ApiParams;
import com.midalor.dakamen.utils.CommonTools;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Handles both the back button and the no-network refresh button through onClick.
 */
public class YuyueInfoActivity extends Activity implements View.OnClickListener{

	/**
	 * Filled in onCreate before loadData runs; userId, token and consult_id go into every request
	 * body.
	 */
	private String userId;
	private String token;
	private String consult_id;
	private String userType;


	private RelativeLayout titleLayout;
	private ScrollView scrollView;
	private TextView refresh;
	private TextView userName_company_position;
	private TextView dakaName;
	private TextView dakaCompany;
	private TextView dakaRiqi;
	private TextView dakaPlace;
	private TextView userJianjie;
	private TextView userQingjiao;
	private TextView userValue;
	private LinearLayout mProgressBar = null;
	private RelativeLayout mNoNetwordlayout;
	private LinearLayout kexuanLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_yuyue_info);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// Can be null if the starting intent has no "consult_id" extra; the value is sent as-is.
		consult_id=getIntent().getStringExtra("consult_id");
		
		ACache mCache=ACache.get(this);
		token=mCache.getAsString("token");
		userId=mCache.getAsString("userId");
		userType=mCache.getAsString("user_type");
		
		// Must run before loadData, because loadData and its callbacks use the view fields that
		// init assigns.
		init();

		
		loadData();
	}
	
	private void init() {
		titleLayout=(RelativeLayout) findViewById(R.id.title);
		scrollView=(ScrollView) findViewById(R.id.scroll);
		refresh=(TextView) findViewById(R.id.nonetwork_refresh);
		refresh.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		mProgressBar=(LinearLayout) findViewById(R.id.spinner);
		mNoNetwordlayout=(RelativeLayout) findViewById(R.id.nonetwork_layout);
		
		kexuanLayout=(LinearLayout) findViewById(R.id.kexuan);
		dakaName=(TextView) findViewById(R.id.daka_name);
		dakaCompany=(TextView) findViewById(R.id.daka_company);
		userName_company_position=(TextView) findViewById(R.id.user_name_company_position);
		dakaRiqi=(TextView) findViewById(R.id.daka_riqi);
		dakaPlace=(TextView) findViewById(R.id.daka_place);
		userJianjie=(TextView) findViewById(R.id.jianjie_input);
		userQingjiao=(TextView) findViewById(R.id.qingjiao_input);
		userValue=(TextView) findViewById(R.id.value_input);
	}

	//获取数据
	private void loadData(){
		// Hidden again in both onFailure and onSuccess.
		mProgressBar.setVisibility(View.VISIBLE);
		RequestParams params=new RequestParams();
		ApiParams.Builder builder=new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("consult_id", consult_id);
		ApiParams apiParams = builder.build();
		// ApiParams is a HashMap, so fastjson writes it as one JSON object with the keys user_id,
		// access_token and consult_id.
		String text = JSON.toJSONString(apiParams);
		try {
			StringEntity entity = new StringEntity(text, "utf-8");
			// If encoding fails, the exception is only printed and the request goes out with no
			// body entity.
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, AdressApi.DINGDAN_DETAILS, params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				// Hides the title bar and the scroll content so that only the no-network panel
				// shows.
				Toast.makeText(getApplicationContext(), "服务异常，请重试！", Toast.LENGTH_SHORT).show();
				mProgressBar.setVisibility(View.GONE);
				mNoNetwordlayout.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				mProgressBar.setVisibility(View.GONE);
				
				// Restores the title bar and content that an earlier failure may have hidden.
				titleLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				
				DingDanDetailsBean bean=JSON.parseObject(info.result, DingDanDetailsBean.class);
				
				String result=bean.getResult();
				// A result of "-1" marks a server-side error; the views keep their layout defaults
				// and only the message is shown.
				if ("-1".equals(result)) {
					CommonTools.showErreoToast(getApplicationContext(), bean.getMessage());
					Toast.makeText(getApplicationContext(), bean.getMessage(), Toast.LENGTH_SHORT).show();
				}else {
					dakaName.setText(bean.getReal_name()+" "+bean.getPosition());
					dakaCompany.setText(bean.getCompany());
					// A non-empty day means a time has been set: for example, day "Mon" and time
					// "14:00" show as "Mon<tab>14:00" with the area visible. Otherwise the area
					// row is hidden and a waiting text is shown.
					if (bean.getDay()!=null&&!"".equals(bean.getDay())) {
						dakaPlace.setVisibility(View.VISIBLE);
						dakaRiqi.setText(bean.getDay()+"\t"+bean.getTime());
						dakaPlace.setText(bean.getArea());
					}else {
						dakaPlace.setVisibility(View.GONE);
						dakaRiqi.setText("等待大咖确认");
					}
					userName_company_position.setText(bean.getUser_real_name()+"\t\t"+bean.getUser_company()+"\t\t"+bean.getUser_position());
					userJianjie.setText(bean.getUser_introduction());
					userQingjiao.setText(bean.getConsult_remark());
					// Only an empty string hides the optional kexuan block; any other value is
					// passed to setText.
					if (!"".equals(bean.getUser_bringValue())) {
						userValue.setText(bean.getUser_bringValue());
					}else if ("".equals(bean.getUser_bringValue())) {
						kexuanLayout.setVisibility(View.GONE);
					}
					
				}
					
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.nonetwork_refresh:
			// Hidden before the retry; onFailure shows it again if the new request also fails.
			mNoNetwordlayout.setVisibility(View.GONE);
			loadData();
			break;
		default:
			break;
		}
	}
	
	//友盟统计
	public void onResume() {  
		super.onResume();  
		// The page name must match the onPageEnd call in onPause so the analytics SDK pairs start
		// and end.
		MobclickAgent.onPageStart("yuyue_info");  
		MobclickAgent.onResume(this);
	}  
	public void onPause() {  
		super.onPause();  
		MobclickAgent.onPageEnd("yuyue_info"); 
		MobclickAgent.onPause(this);
	}
}
