/*
 * Collects the requester's details for booking a consultation and submits them as an order.
 * onCreate reads login values from ACache and a YqBean plus price from the intent, then runs
 * jieXiData, findById, init and loadData in that order. loadData needs views bound by findById and
 * strings copied by jieXiData. The next button checks the required fields, then nextStep posts the
 * form as JSON to saveConsult. Unless the result is "-1", it opens WaitPayActivity with the
 * returned OrderBean and the daka's name, company and position. This screen stays open until back
 * is pressed or a FinishEventType arrives on EventBus.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.midalor.dakamen.bean.YqBean;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * submit info activity
 */
public class SubmitInfoActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	private TextView nameTxt, money_tv; // daka name，need pay money
	private TextView phone, next;
	private EditText user_name, company, zhiwei, weixin, jianji, qingjiao, value;
	private ProgressBar nextProgressbar;
	
	private String userId, token;
	private String nick_name, icon_path;
	private YqBean bean;
	private String money;
	private String who;
	private String dakaName, userName, dakaCompany, dakaPosition, userCompany, userPhone, userWeixin;
	private String userJianjie, userQingjiao, userValue;
	private String position,time_place;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this); // each activity
		setContentView(R.layout.submit);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // status bar setting
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); // navigation bar setting

		// Registration enables onEventMainThread below; the matching unregister is in onDestroy.
		EventBus.getDefault().register(this);

		ACache mCache = ACache.get(this);
		token = mCache.getAsString("token");
		userId = mCache.getAsString("userId");
		nick_name = mCache.getAsString("nick_name");
		icon_path = mCache.getAsString("user_icon");

		// The intent must carry a YqBean whose daka and user parts are non-null, because jieXiData
		// calls through them without checks.
		bean = (YqBean) getIntent().getSerializableExtra("data");
		money = getIntent().getStringExtra("money");

		jieXiData();
		findById();
		init();
		loadData();
	}

	/**
	 * reads the order details passed in
	 */
	private void jieXiData() {
		dakaName = bean.getDaka().getReal_name();
		userName = bean.getUser().getReal_name();

		dakaCompany = bean.getDaka().getCompany();
		dakaPosition = bean.getDaka().getPosition();
		userCompany = bean.getUser().getCompany();
		userPhone = bean.getUser().getPhone();
		userWeixin = bean.getUser().getWeixin();
		userJianjie = bean.getUser().getIntroduction();
		userQingjiao = bean.getConsult_remark();
		userValue = bean.getUser().getBringValue();
		// The daka's user id, later sent as "who" to identify whom the consultation is with.
		who = bean.getDaka().getUser_id();
		position = bean.getUser().getPosition();
	}

	private void loadData() {

		// e.g. money "300" is shown as "￥300".
		money_tv.setText("￥" + money);
		nameTxt.setText("预约:拜见" + dakaName);

		user_name.setText(userName);
		company.setText(userCompany);
		// The position field is pre-filled from the user part of the bean, not the daka's.
		zhiwei.setText(position);
		phone.setText(userPhone);
		weixin.setText(userWeixin);
		jianji.setText(userJianjie);
		qingjiao.setText(userQingjiao);
		value.setText(userValue);
	}

	private void findById() {
		findViewById(R.id.back).setOnClickListener(this); // back
		nextProgressbar = (ProgressBar) findViewById(R.id.next_step_progress); // next step progress

		user_name = (EditText) findViewById(R.id.name_input); // name
		company = (EditText) findViewById(R.id.company_input); // company
		zhiwei = (EditText) findViewById(R.id.zhiwu_input); // zhiwu
		weixin = (EditText) findViewById(R.id.weixin_input);
		jianji = (EditText) findViewById(R.id.jianjie_input);
		qingjiao = (EditText) findViewById(R.id.qingjiao_input);
		value = (EditText) findViewById(R.id.value_input);
		nameTxt = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone_number_input);
		next = (TextView) findViewById(R.id.next_btn);
		money_tv = (TextView) findViewById(R.id.money);
	}

	private void init() {
		user_name.setOnTouchListener(this); // name
		company.setOnTouchListener(this); // company
		zhiwei.setOnTouchListener(this); // zhiwu
		weixin.setOnTouchListener(this);
		jianji.setOnTouchListener(this);
		qingjiao.setOnTouchListener(this);
		value.setOnTouchListener(this);

		next.setOnClickListener(this);
	}

	/**
	 * hide input
	 */
	private void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next_btn:
			hideInput();
			// Name, company, introduction and the consult remark are required; position, weixin
			// and value may be empty. Only an exact empty string fails, so text of spaces passes.
			if (!"".equals(user_name.getText().toString()) && !"".equals(company.getText().toString()) && !"".equals(jianji.getText().toString()) && !"".equals(qingjiao.getText().toString())) {
				nextStep();
			} else {
				Toast.makeText(getApplicationContext(), "请将信息填写完整！", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.name_input:
			user_name.setCursorVisible(true); // name
			break;
		case R.id.company_input:
			company.setCursorVisible(true); // company
			break;
		case R.id.zhiwu_input:
			zhiwei.setCursorVisible(true); // zhiwu
			break;
		case R.id.weixin_input:
			weixin.setCursorVisible(true);
			break;
		case R.id.jianjie_input:
			jianji.setCursorVisible(true);
			break;
		case R.id.qingjiao_input:
			qingjiao.setCursorVisible(true);
			break;
		case R.id.value_input:
			value.setCursorVisible(true);
			break;
		}
		return false;
	}

	private void nextStep() {
		nextProgressbar.setVisibility(View.VISIBLE);
		// Removing the listener blocks repeat submissions until a reply arrives; both callbacks
		// put it back.
		next.setOnClickListener(null);

		RequestParams params = new RequestParams();
		ApiParams.Builder builder = new ApiParams.Builder();

		builder.put("user_id", userId);
		builder.put("access_token", token);
		// openid and consult_id are sent empty and consult_quantity is fixed at "1".
		builder.put("openid", "");
		builder.put("who", who);

		builder.put("real_name", user_name.getText().toString());
		builder.put("company", company.getText().toString());
		builder.put("position", zhiwei.getText().toString());
		// The phone is taken from the bean rather than a form field, since it is shown in a
		// TextView.
		builder.put("phone", userPhone);
		builder.put("weixin", weixin.getText().toString());
		builder.put("introduction", jianji.getText().toString());

		// name and icon are the cached nickname and avatar of the logged-in user, not form input.
		builder.put("name", nick_name);
		builder.put("icon", icon_path);
		builder.put("bringValue", value.getText().toString());
		builder.put("consult_id", "");
		builder.put("consult_remark", qingjiao.getText().toString());
		builder.put("consult_price", money);
		builder.put("consult_quantity", "1");

		ApiParams apiParams = builder.build();

		String jsonString = JSON.toJSONString(apiParams);
		try {
			params.setBodyEntity(new StringEntity(jsonString, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.app.example/api/v6/saveConsult", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				next.setOnClickListener(SubmitInfoActivity.this);
				nextProgressbar.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "服务异常，请重试！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				nextProgressbar.setVisibility(View.GONE);
				next.setOnClickListener(SubmitInfoActivity.this);
				OrderBean bean = JSON.parseObject(responseInfo.result, OrderBean.class);
				String result = bean.getResult();
				// Only "-1" counts as failure; any other result, including a missing one, moves on
				// to WaitPayActivity.
				if ("-1".equals(result)) {
					Toast.makeText(getApplicationContext(), bean.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Intent mIntent = new Intent(getApplicationContext(), WaitPayActivity.class);
					Bundle mBundle = new Bundle();
					// The whole OrderBean travels as a Serializable extra under "pay_data" for
					// WaitPayActivity to read.
					mBundle.putSerializable("pay_data", bean);
					mBundle.putString("daka_name", dakaName);
					mBundle.putString("daka_company", dakaCompany);
					mBundle.putString("daka_position", dakaPosition);
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
				}
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * greenrobot EventBus calls this on the main thread for each posted FinishEventType, letting
	 * later steps close this screen.
	 */
	public void onEventMainThread(FinishEventType event) { // finish this activity events
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end share the "submit_order_info" label so Umeng pairs them.
		MobclickAgent.onPageStart("submit_order_info"); // label string
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("submit_order_info");
		MobclickAgent.onPause(this);
	}

}
