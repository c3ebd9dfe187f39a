/*
 * Shows the amount still owed for a consultation and lets the user pay it through an Alipay or
 * WeChat channel. Order data arrives as intent extras in onCreate. A button tap hands a
 * PaymentRequest to PaymentTask, which posts it as JSON off the main thread through postJson. The
 * returned charge text then goes to the WXPayEntryActivity component via startActivityForResult.
 * The payment buttons lose their click listener while a request is pending and get it back when
 * the request fails or onActivityResult runs; a "success" result posts a StepTwoPayEventType on
 * EventBus and closes the screen.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.midalor.dakamen.AppManager;
import com.midalor.dakamen.R;
import com.midalor.dakamen.bean.StepTwoPayEventType;
import com.midalor.dakamen.bean.TestBean;
import com.midalor.dakamen.utils.ApiParams;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * order pay
 */
public class Step2PayActivity extends Activity implements View.OnClickListener {

	/**
	 * Sent as the "channel" value of the request body; which one is used depends only on the
	 * button tapped.
	 */
	private static final String CHANNEL_WECHAT = "wx"; // wx pub
	private static final String CHANNEL_ALIPAY = "alipay"; // alipay wap
	private static final int REQUEST_CODE_PAYMENT = 1;

	private RelativeLayout alipay_btn, wechat_btn;
	private TextView haixu_money;
	private ProgressBar pay_step_bar;
	
	private String consult_total;
	private String order_user_id, order_token, consult_number, order_daka_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this); // each activity
		setContentView(R.layout.activity_pay_step_two);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // status bar setting
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); // navigation bar setting

		// getStringExtra returns null for a missing extra, so an absent amount is displayed as
		// "null元" by init.
		consult_total = getIntent().getStringExtra("consult_total");
		order_user_id = getIntent().getStringExtra("order_user_id");
		order_token = getIntent().getStringExtra("order_token");
		consult_number = getIntent().getStringExtra("consult_number");
		order_daka_name = getIntent().getStringExtra("order_daka_name");
		
		init();
	}

	private void init() {
		findViewById(R.id.back).setOnClickListener(this); // back

		alipay_btn = (RelativeLayout) findViewById(R.id.alipay_btn); // alipay pay
		alipay_btn.setOnClickListener(this);

		wechat_btn = (RelativeLayout) findViewById(R.id.wechat_btn); // wechat pay
		wechat_btn.setOnClickListener(this);
		
		pay_step_bar = (ProgressBar) findViewById(R.id.pay_step_bar);
		
		haixu_money = (TextView) findViewById(R.id.haixu_money);
		// The amount is shown as passed in with 元 appended, e.g. "199" becomes "199元".
		haixu_money.setText(consult_total + "元");
	}

	/**
	 * Posts the same order fields as PaymentTask to the same endpoint, but through xUtils with a
	 * callback. A result of "0" is treated as success and posts the same StepTwoPayEventType; any
	 * other result shows the server's message.
	 */
	private void Test() {
		pay_step_bar.setVisibility(View.VISIBLE);

		RequestParams params = new RequestParams();
		ApiParams.Builder builder = new ApiParams.Builder();

		builder.put("channel", "alipay");
		builder.put("amount", consult_total);
		builder.put("user_id", order_user_id);
		builder.put("access_token", order_token);
		builder.put("consult_number", consult_number);
		builder.put("teacher", order_daka_name);
		builder.put("remark", "预约时间价格");
		ApiParams apiParams = builder.build();

		// The body is the fastjson text of apiParams in UTF-8; if the encoding is rejected, the
		// request still goes out without this body entity.
		String jsonString = JSON.toJSONString(apiParams);
		try {
			params.setBodyEntity(new StringEntity(jsonString, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.app.example/api/v6/alipayWap", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "服务异常，请重试！", Toast.LENGTH_SHORT).show();
				pay_step_bar.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The spinner is hidden before parsing, so it goes away for both the success and
				// the error branch.
				pay_step_bar.setVisibility(View.GONE);
				TestBean z_bean = JSON.parseObject(arg0.result, TestBean.class);
				String result = z_bean.getResult();
				if ("0".equals(result)) {
					EventBus.getDefault().post(new StepTwoPayEventType(""));
					finish();
				} else {
					Toast.makeText(Step2PayActivity.this, z_bean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * Restores the listeners that PaymentTask.onPreExecute removed, for every returning request
	 * code and result, so the buttons work again after the payment screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// re-enable the payment buttons
		alipay_btn.setOnClickListener(this);
		wechat_btn.setOnClickListener(this);
		/**
		 * pay result: "success" - 支付成功, "fail" - 支付失败,
		 * "cancel" - 取消支付, "invalid" - 未安装相应的支付控件
		 */
		if (requestCode == REQUEST_CODE_PAYMENT) {

			// Only RESULT_OK is read for "pay_result"; other result codes, and pay_result values
			// outside the four listed, just return with the buttons re-enabled.
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				if (result.equalsIgnoreCase("success")) {
					EventBus.getDefault().post(new StepTwoPayEventType(""));

					finish();
				} else if (result.equalsIgnoreCase("fail")) {
					Toast.makeText(getApplicationContext(), "很抱歉，支付失败", Toast.LENGTH_SHORT).show();
				} else if (result.equalsIgnoreCase("cancel")) {
					Toast.makeText(getApplicationContext(), "用户取消支付", Toast.LENGTH_SHORT).show();
				} else if (result.equalsIgnoreCase("invalid")) {
					Toast.makeText(getApplicationContext(), "未安装支付控件", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Blocking OkHttp POST with a new client per call, so it must run off the main thread; here it
	 * is called only from doInBackground. The body text is returned whatever the HTTP status, and
	 * network errors surface as IOException.
	 */
	private static String postJson(String url, String json) throws IOException {
		MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

		RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
		Request request = new Request.Builder()
				.url(url)
				.post(body)
				.build();

		OkHttpClient client = new OkHttpClient();
		Response response = client.newCall(request).execute();
		return response.body().string();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.alipay_btn:
			// Both buttons send identical fields apart from the channel; the remark is fixed text.
			new PaymentTask().execute(new PaymentRequest(CHANNEL_ALIPAY, consult_total, order_user_id, order_token, consult_number, order_daka_name, "预约时间价格"));
			break;

		case R.id.wechat_btn:
			new PaymentTask().execute(new PaymentRequest(CHANNEL_WECHAT, consult_total, order_user_id, order_token, consult_number, order_daka_name, "预约时间价格"));
			break;
		default:
			break;
		}
	}

	// request body for a charge
	class PaymentRequest {
		/**
		 * Gson turns these field names directly into JSON keys, so renaming a field changes the
		 * request body the server receives.
		 */
		String channel;
		String amount;
		String user_id;
		String access_token;
		String consult_number;
		String remark;
		String teacher;

		/**
		 * The argument order is consultNumber, teacher, remark, which differs from the field
		 * order; onClick passes order_daka_name before the remark to match it.
		 */
		public PaymentRequest(String channel, String amount, String user_id, String access_token, String consultNumber, String teacher, String remark) {
			super();
			this.channel = channel;
			this.amount = amount;
			this.user_id = user_id;
			this.access_token = access_token;
			this.consult_number = consultNumber;
			this.remark = remark;
			this.teacher = teacher;
		}
	}

	// fetches the charge in the background, then starts the payment screen
	class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

		/**
		 * Clearing both listeners stops a second tap from starting another charge request while
		 * this one runs.
		 */
		@Override
		protected void onPreExecute() {
			pay_step_bar.setVisibility(View.VISIBLE);
			alipay_btn.setOnClickListener(null);
			wechat_btn.setOnClickListener(null);
		}

		@Override
		protected String doInBackground(PaymentRequest... pr) {
			// Stays null when postJson throws, and onPostExecute treats null as the
			// network-failure case.
			String data = null;
			String url = "https://www.app.example/api/v6/alipayWap";
			// Only the first request is used; onClick always passes exactly one.
			String json = new Gson().toJson(pr[0]);
			try {
				data = postJson(url, json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			pay_step_bar.setVisibility(View.GONE);
            // On failure the listeners are restored here because onActivityResult will not run;
            // any non-null body, even an error reply, is forwarded as a charge.
            if (data == null) {
            	Toast.makeText(getApplicationContext(), "请求出错，请检查网络连接！", Toast.LENGTH_SHORT).show();
                alipay_btn.setOnClickListener(Step2PayActivity.this);
        		wechat_btn.setOnClickListener(Step2PayActivity.this);
                return;
            }
            Log.d("charge", data);
            // The charge JSON is passed on unparsed to the activity named packageName +
            // ".wxapi.WXPayEntryActivity"; with application id com.midalor.dakamen that is
            // com.midalor.dakamen.wxapi.WXPayEntryActivity.
            Intent intent = new Intent();
            String packageName = getPackageName();
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            // Key under which the payment screen reads the unparsed charge JSON.
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
            Step2PayActivity.this.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end use the same "pay_step2" label in onResume and onPause so Umeng can
		// pair them.
		MobclickAgent.onPageStart("pay_step2"); // label string
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("pay_step2");
		MobclickAgent.onPause(this);
	}

}
