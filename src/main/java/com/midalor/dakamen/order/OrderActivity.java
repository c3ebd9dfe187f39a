/*
 * Order detail screen for one consult_id. It loads the order with the cached user id and token,
 * then show uses consult_status and whether the viewer is the order's userIdTo to decide which
 * text and buttons appear. The daka side can confirm the meeting, propose another time through
 * RiChengLyActivity, or write or view an internal appraisal. EventBus links the screen to others:
 * it posts OrderChangeEventType after changes, closes on LyEventType and reloads on a matching
 * NeibuPingjiaChangeEventType. It stays registered from onCreate to onDestroy.
 */
package com.midalor.dakamen.order;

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
import com.midalor.dakamen.bean.DingDanDetailsBean;
import com.midalor.dakamen.bean.LyEventType;
import com.midalor.dakamen.bean.NeibuPingjiaChangeEventType;
import com.midalor.dakamen.bean.OrderChangeEventType;
import com.midalor.dakamen.bean.TestBean;
import com.midalor.dakamen.ui.GoNeiBuPingJiaActivity;
import com.midalor.dakamen.ui.LookNeiBuPingJiaActivity;
import com.midalor.dakamen.ui.RiChengLyActivity;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.AdressApi;
import com.midalor.dakamen.utils.ApiParams;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 订单详情
 */
public class OrderActivity extends Activity implements View.OnClickListener {

	/**
	 * show uses the numeric consult_status directly as the index, so statuses 0 to 9 map to these
	 * texts.
	 */
	private static final String[] STATES = { "", "等待支付", "已支付,等待大咖确认", "大咖已确认,等待见面", "大咖发起另约时间",
			"取消约见", "确认见面，去评价", "已评价，等待用户评价", "已评价,等待大咖评价", "已完成" };

	private String userId;
	private String token;
	private String consult_id;
	/**
	 * Non-empty means the order already has an internal appraisal; it is set by show or by the
	 * appraisal event.
	 */
	private String internal_id;
	/**
	 * The last loaded order, which the lingyue and pingjia click handlers read.
	 */
	private DingDanDetailsBean order;
	private LinearLayout mProgressBar;
	private RelativeLayout mNoNetwordlayout;
	private ProgressBar queren_progress;
	private TextView status_msg, name, time_place, xiangjian, lingyue, pingjia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.order_statue);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		EventBus.getDefault().register(this);
		ACache mCache = ACache.get(this);
		token = mCache.getAsString("token");
		userId = mCache.getAsString("userId");
		consult_id = getIntent().getStringExtra("consult_id");
		init();
		loadData();
	}

	private void init() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.nonetwork_refresh).setOnClickListener(this);
		mProgressBar = (LinearLayout) findViewById(R.id.spinner);
		mNoNetwordlayout = (RelativeLayout) findViewById(R.id.nonetwork_layout);
		queren_progress = (ProgressBar) findViewById(R.id.queren_jianmian_progress);
		status_msg = (TextView) findViewById(R.id.status_msg);
		name = (TextView) findViewById(R.id.name);
		time_place = (TextView) findViewById(R.id.time_place);
		xiangjian = (TextView) findViewById(R.id.xiangjian);
		xiangjian.setOnClickListener(this);
		lingyue = (TextView) findViewById(R.id.lingyue_jianmian);
		lingyue.setOnClickListener(this);
		pingjia = (TextView) findViewById(R.id.pingjia_layout);
		pingjia.setOnClickListener(this);
	}

	/**
	 * Builds the JSON body with user_id, access_token and consult_id, shared by loadData and
	 * confirm.
	 */
	private RequestParams params() {
		RequestParams params = new RequestParams();
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("consult_id", consult_id);
		try {
			params.setBodyEntity(new StringEntity(JSON.toJSONString(builder.build()), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}

	private void loadData() {
		mProgressBar.setVisibility(View.VISIBLE);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, AdressApi.DINGDAN_DETAILS, params(), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "服务异常，请重试！", Toast.LENGTH_SHORT).show();
				mProgressBar.setVisibility(View.GONE);
				mNoNetwordlayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				mProgressBar.setVisibility(View.GONE);
				DingDanDetailsBean bean = JSON.parseObject(info.result, DingDanDetailsBean.class);
				// A result of "-1" marks an error whose message is shown. Any other result is
				// displayed as an order.
				if ("-1".equals(bean.getResult())) {
					Toast.makeText(getApplicationContext(), bean.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					show(bean);
				}
			}
		});
	}

	private void show(DingDanDetailsBean bean) {
		order = bean;
		String state = bean.getConsult_status();
		// True when the current user is the order's userIdTo. That side sees the other party's
		// user_ fields, and the other side sees the daka's fields.
		boolean daka = userId.equals(bean.getConsult_userIdTo());
		status_msg.setText(STATES[Integer.parseInt(state)]);
		if (daka) {
			name.setText(bean.getUser_real_name() + "  " + bean.getUser_company() + "  " + bean.getUser_position());
		} else {
			name.setText(bean.getReal_name() + "  " + bean.getCompany() + "  " + bean.getPosition());
		}
		// A null or empty day means no time and place have been set yet.
		if (bean.getDay() != null && !"".equals(bean.getDay())) {
			time_place.setText(bean.getDay() + "  " + bean.getTime() + "\n" + bean.getArea() + "  " + bean.getAddress());
		} else {
			time_place.setText("时间: 待确认    地点: 待确认");
		}
		// The confirm and lingyue actions appear only for the daka at status 2.
		int ask = daka && "2".equals(state) ? View.VISIBLE : View.GONE;
		xiangjian.setVisibility(ask);
		lingyue.setVisibility(ask);
		// internal_id is only overwritten when the order carries an appraisal, so a value set
		// earlier by the event is kept.
		if (bean.getAppraiseInternal() != null) {
			internal_id = bean.getAppraiseInternal().getInternal_id();
		}
		// matches tests the whole string. So "6" or "8" shows the button to the daka, "68" does
		// not, and an existing appraisal shows it at any status.
		pingjia.setVisibility(daka && (state.matches("[68]") || appraised()) ? View.VISIBLE : View.GONE);
		pingjia.setText(appraised() ? "查看内部评价" : "内部评价该用户");
	}

	private boolean appraised() {
		return internal_id != null && !"".equals(internal_id);
	}

	private void confirm() {
		queren_progress.setVisibility(View.VISIBLE);
		// The click listener is removed until the response arrives, so repeated taps cannot send
		// the change twice.
		xiangjian.setOnClickListener(null);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, AdressApi.ORDER_CHANGE, params(), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				xiangjian.setOnClickListener(OrderActivity.this);
				queren_progress.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "服务异常，请重试！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				xiangjian.setOnClickListener(OrderActivity.this);
				queren_progress.setVisibility(View.GONE);
				TestBean bean = JSON.parseObject(info.result, TestBean.class);
				if ("-1".equals(bean.getResult())) {
					Toast.makeText(getApplicationContext(), bean.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					// Other screens are told the order changed, and a reload then shows the new
					// status.
					EventBus.getDefault().post(new OrderChangeEventType(1));
					loadData();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.nonetwork_refresh:
			// loadData does not hide the error layout itself, so it is hidden here before the
			// retry.
			mNoNetwordlayout.setVisibility(View.GONE);
			loadData();
			break;
		case R.id.xiangjian:
			confirm();
			break;
		case R.id.lingyue_jianmian:
			intent = new Intent(this, RiChengLyActivity.class);
			intent.putExtra("consult_id", consult_id);
			// These buttons are visible only after show has stored order, so order is set here.
			intent.putExtra("user_real_name", order.getUser_real_name());
			intent.putExtra("user_weixin", order.getUser_weixin());
			intent.putExtra("user_phone", order.getUser_phone());
			startActivity(intent);
			break;
		case R.id.pingjia_layout:
			if (!appraised()) {
				intent = new Intent(this, GoNeiBuPingJiaActivity.class);
				intent.putExtra("consult_id", consult_id);
				// The appraisal targets the order's From user. The tag is consult_id so that the
				// NeibuPingjiaChangeEventType sent back can be matched below.
				intent.putExtra("to_userid", order.getConsult_userIdFrom());
				intent.putExtra("name", order.getUser_real_name());
				intent.putExtra("icon", order.getUser_user_iconPath());
				intent.putExtra("tag", consult_id);
			} else {
				intent = new Intent(this, LookNeiBuPingJiaActivity.class);
				intent.putExtra("internal_id", internal_id);
			}
			startActivity(intent);
			break;
		}
	}

	public void onEventMainThread(LyEventType event) {
		finish();
	}

	public void onEventMainThread(NeibuPingjiaChangeEventType event) {
		// Only an event whose tag equals this consult_id is handled. The label updates at once,
		// other screens are notified, and a reload refreshes the rest.
		if (consult_id.equals(event.getmTag())) {
			internal_id = event.getmId();
			pingjia.setText("查看内部评价");
			EventBus.getDefault().post(new OrderChangeEventType(1));
			loadData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate so the bus drops this activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics pair: onPageStart and onResume here, onPageEnd and onPause in onPause.
		MobclickAgent.onPageStart("order");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("order");
		MobclickAgent.onPause(this);
	}
}
