/*
 * Lets the user view and edit their profile. It loads the profile for the cached user id from
 * myInformation, fills the editable fields and the read-only phone label, and keeps the loaded
 * values in string fields. Saving requires nickname, real name, company, position and introduction
 * to be non-empty, then posts every field to saveMyInformation, sending the phone and icon path
 * back from the loaded values. On success it broadcasts the new nickname over EventBus and closes;
 * a failed load shows the no-network layout, whose refresh reloads the profile.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.midalor.dakamen.bean.FixNickNameEventType;
import com.midalor.dakamen.bean.MyInfoBean;
import com.midalor.dakamen.bean.SaveMyInfoBean;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class UserInfoActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	private TextView save_btn, no_net_refresh;
	private ProgressBar save_progress;
	private EditText nick_name, user_name, company, zhiwei, weixin, jianjie;
	private TextView user_phone;
	private String userId, token;
	/**
	 * Values from the last successful load; of these, only icon_path_str and user_phone_str are
	 * read later, as the icon and phone that saveInfo sends.
	 */
	private String nicke_name_str, icon_path_str, user_name_str, user_company_str, user_zhiwei_str,
			user_phone_str, user_weixin_str, user_jianjie_str;

	private LinearLayout mProgressBar = null;
	private RelativeLayout mNoNetwordlayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.user_info);
		// 设置全屏沉浸模式
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		ACache mCache = ACache.get(this);
		// 获取本地缓存中的userId和token
		token = mCache.getAsString("token");
		userId = mCache.getAsString("userId");

		// Views must be looked up before init attaches listeners to them and before loadMyInfo's
		// callback fills them.
		findById();
		init();
		loadMyInfo();
	}

	private void findById() {
		findViewById(R.id.back).setOnClickListener(this);
		mProgressBar = (LinearLayout) findViewById(R.id.spinner);

		mNoNetwordlayout = (RelativeLayout) findViewById(R.id.nonetwork_layout);

		save_progress = (ProgressBar) findViewById(R.id.save_progress);
		nick_name = (EditText) findViewById(R.id.nick_name_input);
		user_name = (EditText) findViewById(R.id.name_input);
		company = (EditText) findViewById(R.id.company_input);
		zhiwei = (EditText) findViewById(R.id.zhiwu_input);
		weixin = (EditText) findViewById(R.id.weixin_input);
		jianjie = (EditText) findViewById(R.id.jianjie_input);
		user_phone = (TextView) findViewById(R.id.phone_number_input);
		save_btn = (TextView) findViewById(R.id.save_user_info);
		no_net_refresh = (TextView) findViewById(R.id.nonetwork_refresh);

	}

	private void init() {
		// Every editable field gets the touch listener; the phone number is a plain TextView and
		// gets none.
		nick_name.setOnTouchListener(this);
		user_name.setOnTouchListener(this);
		company.setOnTouchListener(this);
		zhiwei.setOnTouchListener(this);
		weixin.setOnTouchListener(this);
		jianjie.setOnTouchListener(this);
		save_btn.setOnClickListener(this);
		// The back button's listener was already set in findById.
		no_net_refresh.setOnClickListener(this);
	}

	/**
	 * 收起键盘
	 */
	private void hideInput() {
		// 收起键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.nonetwork_refresh:
			// 重新加载数据并且隐藏主页面无网络情况的ui
			mNoNetwordlayout.setVisibility(View.GONE);
			loadMyInfo();
			break;
		case R.id.save_user_info:
			hideInput();
			// WeChat is the only editable field that may be left empty.
			if ("".equals(nick_name.getText().toString())
					|| "".equals(user_name.getText().toString())
					|| "".equals(company.getText().toString())
					|| "".equals(zhiwei.getText().toString())
					|| "".equals(jianjie.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请将信息填写完整！",
						Toast.LENGTH_SHORT).show();
			} else {
				saveInfo();
			}
			break;
		}
	}

	/**
	 * Makes the cursor visible in whichever field is touched. Returning false lets the touch carry
	 * on to the field's own handling, so the field still takes focus.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.nick_name_input:
			nick_name.setCursorVisible(true);
			break;
		case R.id.name_input:
			user_name.setCursorVisible(true);
			break;
		case R.id.company_input:
			company.setCursorVisible(true);
			break;
		case R.id.zhiwu_input:
			zhiwei.setCursorVisible(true);
			break;
		case R.id.weixin_input:
			weixin.setCursorVisible(true);
			break;
		case R.id.jianjie_input:
			jianjie.setCursorVisible(true);
			break;
		}
		return false;
	}

	private void loadMyInfo() {
		// The spinner stays up until a callback runs; a failure hides it and shows the no-network
		// layout instead.
		mProgressBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();

		ApiParams.Builder builder = new ApiParams.Builder();
		// Only the user id is sent for this read, with no access token.
		builder.put("user_id", userId);
		ApiParams apiParams = builder.build();

		String jsonString = JSON.toJSONString(apiParams);
		try {
			params.setBodyEntity(new StringEntity(jsonString, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.api-service.example/api/v6/myInformation", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "服务异常，请重试！", Toast.LENGTH_SHORT)
								.show();
						mProgressBar.setVisibility(View.GONE);
						mNoNetwordlayout.setVisibility(View.VISIBLE);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mProgressBar.setVisibility(View.GONE);
						MyInfoBean detailBean = JSON.parseObject(responseInfo.result,
								MyInfoBean.class);
						String result = detailBean.getResult();
						// "-1" marks a refusal; the server's message is shown and the fields stay
						// empty.
						if ("-1".equals(result)) {
							Toast.makeText(getApplicationContext(),
									detailBean.getMessage(), Toast.LENGTH_SHORT).show();
						} else {
							// 填充输入框，并保存返回的原始数据
							// 昵称
							nicke_name_str = detailBean.getUser().getUser_name();
							// Each value is both shown and kept, so saveInfo can return the phone
							// and icon unchanged.
							nick_name.setText(nicke_name_str);
							// 未加载网络图片
							icon_path_str = detailBean.getUser().getUser_iconPath();
							// 真实姓名
							user_name_str = detailBean.getUser().getReal_name();
							user_name.setText(user_name_str);
							// 所属机构
							user_company_str = detailBean.getUser().getCompany();
							company.setText(user_company_str);
							// 职位
							user_zhiwei_str = detailBean.getUser().getPosition();
							zhiwei.setText(user_zhiwei_str);
							// 手机号
							user_phone_str = detailBean.getUser().getPhone();
							// The phone goes to a TextView, so the user cannot edit it here;
							// saveInfo sends this loaded value instead.
							user_phone.setText(user_phone_str);
							// 个人微信
							user_weixin_str = detailBean.getUser().getWeixin();
							weixin.setText(user_weixin_str);
							// 经纪人简介
							user_jianjie_str = detailBean.getUser()
									.getIntroduction();
							jianjie.setText(user_jianjie_str);
						}
					}
				});
	}

	private void saveInfo() {
		// The save button is disarmed during the request and re-armed in both callbacks, so the
		// user can try again after a refusal or a failure.
		save_progress.setVisibility(View.VISIBLE);
		save_btn.setOnClickListener(null);
		RequestParams params = new RequestParams();

		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		// phone and icon come from the values kept by loadMyInfo rather than from any input field.
		builder.put("phone", user_phone_str);
		builder.put("real_name", user_name.getText().toString());
		builder.put("company", company.getText().toString());
		builder.put("position", zhiwei.getText().toString());
		builder.put("weixin", weixin.getText().toString());
		builder.put("introduction", jianjie.getText().toString());
		// The nickname field is sent under "name", while the real name goes under "real_name".
		builder.put("name", nick_name.getText().toString());
		builder.put("icon", icon_path_str);
		builder.put("openid", "");

		ApiParams apiParams = builder.build();
		String jsonString = JSON.toJSONString(apiParams);
		try {
			params.setBodyEntity(new StringEntity(jsonString, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.api-service.example/api/v6/saveMyInformation",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						save_btn.setOnClickListener(UserInfoActivity.this);
						save_progress.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "服务异常，请重试！", Toast.LENGTH_SHORT)
								.show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						save_progress.setVisibility(View.GONE);
						// The button is re-armed before the response is parsed, so a "-1" result
						// also allows another save.
						save_btn.setOnClickListener(UserInfoActivity.this);
						SaveMyInfoBean detailBean = JSON.parseObject(
								responseInfo.result, SaveMyInfoBean.class);
						String result = detailBean.getResult();
						if ("-1".equals(result)) {
							Toast.makeText(getApplicationContext(),
									detailBean.getMessage(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "修改成功！", Toast.LENGTH_SHORT)
									.show();
							// 发送EventBus事件
							EventBus.getDefault().post(
									new FixNickNameEventType(nick_name.getText()
											.toString()));
							// The screen closes only after the nickname event has been posted with
							// the text that was saved.
							finish();
						}
					}
				});
	}

	public void onResume() {
		super.onResume();
		// This page name matches the onPageEnd call in onPause so the two are paired.
		MobclickAgent.onPageStart("user_info"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("user_info"); // 结束页面统计
		MobclickAgent.onPause(this);
	}
}
