/*
 * Profile screen for the daka whose id arrives in the intent. loadData posts user_id and who to
 * DAKA_DETAIL, and showData fills the fields and builds the appraisal rows. The main button has
 * two roles chosen by the "from" extra. From my_page it opens RiChengListActivity; otherwise yuyue
 * fetches a YqBean from YAOQINGMA and passes it, with the price, to SubmitInfoActivity. The page
 * closes on FinishEventType, and its title and avatar come straight from the intent, so they show
 * before the request returns.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.midalor.dakamen.AppManager;
import com.midalor.dakamen.R;
import com.midalor.dakamen.adapter.PinglunListAdapter;
import com.midalor.dakamen.bean.DakaDetailBean;
import com.midalor.dakamen.bean.FinishEventType;
import com.midalor.dakamen.bean.YqBean;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.AdressApi;
import com.midalor.dakamen.utils.ApiParams;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 大咖详情：访客可预约，从"我的"进入的大咖看自己的日程
 */
public class DakaDetailActivity extends Activity implements View.OnClickListener {

	private String userId, token, dakaId;
	/**
	 * True only when the "from" extra is exactly "my_page"; it relabels the button and changes its
	 * action.
	 */
	private boolean myPage;
	/**
	 * Null until the first successful load; yuyue's success reads the price from it.
	 */
	private DakaDetailBean detail;
	private ScrollView scrollView;
	private LinearLayout mProgressBar, pingjiaLayout;
	private RelativeLayout mNoNetwordlayout;
	private TextView name, company, position, city, money, jianjie, yuyueBtn;
	private ProgressBar yuyueProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.daka_detail);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		ACache mCache = ACache.get(this);
		userId = mCache.getAsString("userId");
		token = mCache.getAsString("token");
		dakaId = getIntent().getStringExtra("dakaId");
		myPage = "my_page".equals(getIntent().getStringExtra("from"));
		init();
		loadData();
		// The bus registration is undone in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/** A paid booking closes the page, so the records tab behind it shows. */
	public void onEventMainThread(FinishEventType event) {
		finish();
	}

	private void init() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.nonetwork_refresh).setOnClickListener(this);
		findViewById(R.id.look_more).setOnClickListener(this);
		((TextView) findViewById(R.id.top_title)).setText(getIntent().getStringExtra("dakaName"));
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("dakaImg"), (ImageView) findViewById(R.id.my_icon));
		scrollView = (ScrollView) findViewById(R.id.scroll);
		mProgressBar = (LinearLayout) findViewById(R.id.spinner);
		mNoNetwordlayout = (RelativeLayout) findViewById(R.id.nonetwork_layout);
		pingjiaLayout = (LinearLayout) findViewById(R.id.pingjia_layout);
		name = (TextView) findViewById(R.id.name);
		company = (TextView) findViewById(R.id.company);
		position = (TextView) findViewById(R.id.position);
		city = (TextView) findViewById(R.id.keyue_city);
		money = (TextView) findViewById(R.id.keyue_money);
		jianjie = (TextView) findViewById(R.id.daka_xiangqing);
		yuyueProgress = (ProgressBar) findViewById(R.id.yuBtn_progress);
		yuyueBtn = (TextView) findViewById(R.id.yuyue_btn);
		yuyueBtn.setOnClickListener(this);
		if (myPage) {
			yuyueBtn.setText("我的日程");
		}
	}

	/**
	 * Serialises the builder's parameters as a UTF-8 JSON body; both requests here use it.
	 */
	private static RequestParams body(ApiParams.Builder builder) {
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(JSON.toJSONString(builder.build()), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}

	private void loadData() {
		// The error layout is hidden here, so the refresh button can call loadData directly.
		mNoNetwordlayout.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		// The detail request sends no access token; yuyue adds one.
		builder.put("who", dakaId);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, AdressApi.DAKA_DETAIL, body(builder), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				mProgressBar.setVisibility(View.GONE);
				mNoNetwordlayout.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), "服务异常，请重试！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				mProgressBar.setVisibility(View.GONE);
				DakaDetailBean bean = JSON.parseObject(info.result, DakaDetailBean.class);
				// Only "0" counts as success; any other result shows the server message.
				if ("0".equals(bean.getResult())) {
					detail = bean;
					showData();
				} else {
					Toast.makeText(getApplicationContext(), bean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void showData() {
		name.setText(detail.getReal_name());
		company.setText(detail.getCompany());
		position.setText(detail.getPosition());
		city.setText(detail.getCity());
		money.setText("￥" + detail.getPrice_meet());
		jianjie.setText(detail.getIntroduction());
		// Old rows are cleared so that a reload does not add the same appraisals twice.
		pingjiaLayout.removeAllViews();
		if (detail.getAppraise() != null) {
			PinglunListAdapter adapter = new PinglunListAdapter(this);
			adapter.addAll(detail.getAppraise());
			// The adapter only builds rows, each with a null convert view, and they are added
			// straight into the layout inside the ScrollView.
			for (int i = 0; i < adapter.getCount(); i++) {
				pingjiaLayout.addView(adapter.getView(i, null, pingjiaLayout));
			}
		}
		// The content stays hidden until the first successful load.
		scrollView.setVisibility(View.VISIBLE);
	}

	// 预约：取预约人信息后填写
	private void yuyue() {
		yuyueProgress.setVisibility(View.VISIBLE);
		// The button is ignored until a callback restores the listener.
		yuyueBtn.setOnClickListener(null);
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("who", dakaId);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, AdressApi.YAOQINGMA, body(builder), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				yuyueProgress.setVisibility(View.GONE);
				yuyueBtn.setOnClickListener(DakaDetailActivity.this);
				Toast.makeText(getApplicationContext(), "服务异常，请重试！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				yuyueProgress.setVisibility(View.GONE);
				yuyueBtn.setOnClickListener(DakaDetailActivity.this);
				YqBean bean = JSON.parseObject(info.result, YqBean.class);
				if ("0".equals(bean.getResult())) {
					Intent intent = new Intent(DakaDetailActivity.this, SubmitInfoActivity.class);
					// The YqBean goes as an intent extra, so it is Serializable or Parcelable.
					intent.putExtra("data", bean);
					// The price comes from the loaded detail.
					intent.putExtra("money", detail.getPrice_meet());
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), bean.getMessage(), Toast.LENGTH_SHORT).show();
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
			// Retries the detail request; loadData hides the error layout.
			loadData();
			break;
		case R.id.look_more:
			Intent intent = new Intent(this, PinglunListActivity.class);
			// Opens the full appraisal list for the same daka.
			intent.putExtra("dakaId", dakaId);
			startActivity(intent);
			break;
		case R.id.yuyue_btn:
			// From the "my" page the button opens the schedule list and sends no request.
			if (myPage) {
				startActivity(new Intent(this, RiChengListActivity.class));
			} else {
				yuyue();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page name is "daka_detail", paired with onPause.
		MobclickAgent.onPageStart("daka_detail");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("daka_detail");
		MobclickAgent.onPause(this);
	}
}
