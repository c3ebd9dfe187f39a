/*
 * Shows the signed-in user's balance, fetched with one POST to AdressApi.WALLET. onCreate reads
 * the user id, token and user_type from ACache, wires three clicks and calls loadData. loadData
 * sends those values as a UTF-8 JSON body; the callback either fills yue or toasts the server's
 * message. A failed request reveals the no-network layout, and its refresh button hides that
 * layout and calls loadData again. onResume and onPause report the page start and end to
 * MobclickAgent under one fixed page name.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.AdressApi;
import com.midalor.dakamen.utils.ApiParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 用户的钱包：余额和资金明细
 */
public class WalletForUserActivity extends Activity implements View.OnClickListener {

	private View mProgressBar, mNoNetwordlayout;
	private TextView yue;
	/**
	 * Read once in onCreate and reused by every retry, so a token written to ACache later is not
	 * picked up until the activity is created again.
	 */
	private String userId, token, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_wallet_user);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		ACache mCache = ACache.get(this);
		userId = mCache.getAsString("userId");
		token = mCache.getAsString("token");
		type = mCache.getAsString("user_type");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.mingxi_layout).setOnClickListener(this);
		findViewById(R.id.nonetwork_refresh).setOnClickListener(this);
		mProgressBar = findViewById(R.id.spinner);
		mNoNetwordlayout = findViewById(R.id.nonetwork_layout);
		yue = (TextView) findViewById(R.id.yue);
		// Runs after the findViewById calls because loadData and its callbacks use mProgressBar,
		// yue and mNoNetwordlayout.
		loadData();
	}

	private void loadData() {
		mProgressBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("type", type);
		// UTF-8 is a charset every Java platform must support, so this catch is not expected to
		// run.
		try {
			params.setBodyEntity(new StringEntity(JSON.toJSONString(builder.build()), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, AdressApi.WALLET, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the spinner is hidden and the retry layout is shown. yue keeps
				// whatever it showed before.
				Toast.makeText(getApplicationContext(), "服务异常，请重试！", Toast.LENGTH_SHORT).show();
				mProgressBar.setVisibility(View.GONE);
				mNoNetwordlayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				mProgressBar.setVisibility(View.GONE);
				WalletBean bean = JSON.parseObject(response.result, WalletBean.class);
				// Only the exact string "-1" counts as an error here. Any other result value, null
				// included, goes to the branch that shows getRemainder.
				if ("-1".equals(bean.getResult())) {
					Toast.makeText(getApplicationContext(), bean.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					yue.setText(bean.getRemainder());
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
		case R.id.mingxi_layout:
			startActivity(new Intent(this, MingXiActivity.class));
			break;
		case R.id.nonetwork_refresh:
			// The retry layout is hidden before reposting, so only the spinner shows while the new
			// request runs.
			mNoNetwordlayout.setVisibility(View.GONE);
			loadData();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("walletForUserActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("walletForUserActivity");
		MobclickAgent.onPause(this);
	}
}
