/*
 * Loads and shows the user's wallet: the balance, the income and the withdrawn amount. It also
 * opens the statement, the withdrawal rules and the withdrawal screens. loadData posts the
 * credentials from ACache to the wallet endpoint and fills the three text views. The tag field
 * picks the loading indicator: a full-screen spinner with a no-network fallback for the first
 * load, or a small bar when a WalletEventType asks for a refresh. The balance text from the last
 * successful load decides whether a withdrawal may start.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.midalor.dakamen.bean.WalletBean;
import com.midalor.dakamen.bean.WalletEventType;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 我的钱包
 */
public class WalletActivity extends Activity implements View.OnClickListener{

	//加载框
	private LinearLayout mProgressBar;
	/**
	 * A small progress bar shown only for refreshes triggered by events, so the figures already on
	 * screen stay visible.
	 */
	private ProgressBar refresh_yue_bar;
	private TextView refresh;
	/**
	 * Shown only when the first load fails; its refresh button hides it again and retries.
	 */
	private RelativeLayout mNoNetwordlayout;
	
	private String userId;
	private String token;
	private String type;

	private TextView tixian,shouru,tixianguize;
	private TextView yue,mingxi;
	private TextView tixian_btn;
	
	/**
	 * Holds the balance text from the last successful load and stays null until one succeeds.
	 */
	private String yue_str;
	
	//0代表首次加载余额，1代表收到事件后刷新余额
	private int tag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_wallet);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		//注册本类为订阅者
		EventBus.getDefault().register(this);
		
		//得到缓存
		ACache mCache = ACache.get(this);
		userId = mCache.getAsString("userId");
		token = mCache.getAsString("token");
		type = mCache.getAsString("user_type");
		
		init();
		loadData();
	}
	
	private void init() {
		findViewById(R.id.back).setOnClickListener(this);
		mProgressBar = (LinearLayout) findViewById(R.id.spinner);
		refresh_yue_bar = (ProgressBar)findViewById(R.id.refresh_yue);
		
		refresh = (TextView) findViewById(R.id.nonetwork_refresh);
		refresh.setOnClickListener(this);
		
		mNoNetwordlayout = (RelativeLayout) findViewById(R.id.nonetwork_layout);
		
		shouru = (TextView) findViewById(R.id.shouru);
		tixian = (TextView) findViewById(R.id.tixian);
		yue = (TextView) findViewById(R.id.yue);
		
		mingxi = (TextView) findViewById(R.id.mingxi_txt);
		mingxi.setOnClickListener(this);
		
		tixianguize = (TextView) findViewById(R.id.tixianguize);
		tixianguize.setOnClickListener(this);
		
		tixian_btn = (TextView) findViewById(R.id.tixian_btn);
		tixian_btn.setOnClickListener(this);
	}
	
	private void loadData(){
		// A tag of 0 uses the full-screen spinner and a tag of 1 uses the small bar. Any other
		// value sent by an event shows neither indicator.
		if(tag==0){
			mProgressBar.setVisibility(View.VISIBLE);
		}else if(tag == 1){
			refresh_yue_bar.setVisibility(View.VISIBLE);
		}
		RequestParams params = new RequestParams();
		
		// The request carries the cached user id, token and user type, serialized as JSON.
		String url = "https://www.consult-api.example/api/v6/wallet";
		ApiParams.Builder builder = new ApiParams.Builder();
			builder.put("user_id", userId);
			builder.put("access_token", token);
			builder.put("type", type);
			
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
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "服务异常，请重试！", Toast.LENGTH_SHORT).show();
				// Only a failed first load swaps the page for the no-network layout. A failed
				// refresh keeps the old figures and only hides the small bar.
				if(tag==0){
					mProgressBar.setVisibility(View.GONE);
					mNoNetwordlayout.setVisibility(View.VISIBLE);
				}else if(tag == 1){
					refresh_yue_bar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if(tag==0){
					mProgressBar.setVisibility(View.GONE);
				}else if(tag == 1){
					refresh_yue_bar.setVisibility(View.GONE);
				}
				WalletBean detailBean = JSON.parseObject(response.result, WalletBean.class);
				String result = detailBean.getResult();
				// Only "-1" is treated as an error. Any other result fills the views, so the
				// response must then carry the remainder, income and cash.
				if("-1".equals(result)){
					Toast.makeText(getApplicationContext(), detailBean.getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					// Stored for the check on the withdrawal button.
					yue_str = detailBean.getRemainder().toString();
					yue.setText(detailBean.getRemainder().toString());
					shouru.setText(detailBean.getIncome().toString());
					tixian.setText(detailBean.getCash().toString());
					
				}
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {   
		
		case R.id.back:   
			this.finish(); 
			break;
			
		case R.id.mingxi_txt:
			Intent mingxiIntent = new Intent(getApplicationContext(), MingXiActivity.class);
			startActivity(mingxiIntent);
			break;
			
		case R.id.tixianguize:
			Intent intent = new Intent(this,TixianGuiZeActivity.class);
			startActivity(intent);
			break;
			
		case R.id.tixian_btn:
			// Only the exact text "0.00" blocks a withdrawal. Any other text, including a null
			// value before the first load succeeds, opens TixianActivity.
			if("0.00".equals(yue_str)){
				Toast.makeText(this, "没有可提现余额！", Toast.LENGTH_SHORT).show();
			}else{
				Intent tixianIntent = new Intent(getApplicationContext(), TixianActivity.class);
				startActivity(tixianIntent);
			}
			
			break;
			
		case R.id.nonetwork_refresh:
			// Hides the error layout before retrying; tag is still 0, so the full-screen spinner
			// appears again.
			mNoNetwordlayout.setVisibility(View.GONE);
			loadData();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * An event sent from elsewhere in the app triggers a reload. Its value stays in tag, so later
	 * retries use the same indicator.
	 */
	public void onEventMainThread(WalletEventType event) {
		tag = event.getmMsg();
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page to Umeng analytics under "walletActivity", paired with the calls in
		// onPause.
		MobclickAgent.onPageStart("walletActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("walletActivity");
		MobclickAgent.onPause(this);
	}
}
