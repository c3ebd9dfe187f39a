/*
 * Loads the user's coupons once, in onCreate, and shows them in a ListView through an anonymous
 * ArrayListAdapter. loadData posts user_id and token from ACache to AdressApi.YOUHUIQUAN_LIST. A
 * reply with result "0" and a non-empty preferentialList is appended to the adapter. Result "0"
 * with no coupons shows the empty layout, and any other result toasts the server message. The pay
 * flag, fixed in onCreate, decides whether onItemClick does anything. A selection leaves through
 * EventBus rather than an activity result, so the caller must be subscribed when the event is
 * posted.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.midalor.dakamen.adapter.ArrayListAdapter;
import com.midalor.dakamen.bean.SelectYouhuiquanEventType;
import com.midalor.dakamen.bean.YouhuiquanBean;
import com.midalor.dakamen.bean.YouhuiquanListBean;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.AdressApi;
import com.midalor.dakamen.utils.ApiParams;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 优惠券：channel "list" 只展示，"pay" 点选一张可用券回传给支付页
 */
public class YouHuiQuanActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View mProgressBar, mNoDataLayout;
	/**
	 * True only when the "channel" extra is exactly "pay". A missing extra gives false, which
	 * leaves every row inert.
	 */
	private boolean pay;
	private ArrayListAdapter<YouhuiquanBean> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_youhuiquan);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		pay = "pay".equals(getIntent().getStringExtra("channel"));
		findViewById(R.id.back).setOnClickListener(this);
		mProgressBar = findViewById(R.id.spinner);
		mNoDataLayout = findViewById(R.id.no_youhuiquan_layout);
		// Every bound row sets all four text views, so a recycled convertView never shows values
		// left over from an earlier row.
		adapter = new ArrayListAdapter<YouhuiquanBean>() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(YouHuiQuanActivity.this).inflate(R.layout.youhuiquan_list_item, parent, false);
				}
				// For example, a coupon with price "50" shows "￥50" in youhuiquan_money.
				YouhuiquanBean info = getItem(position);
				((TextView) convertView.findViewById(R.id.youhuiquan_money)).setText("￥" + info.getPrice());
				((TextView) convertView.findViewById(R.id.youhuiquan_title)).setText(info.getTitle());
				((TextView) convertView.findViewById(R.id.youxiao_riqi)).setText("有效期至 " + info.getEnd_time());
				((TextView) convertView.findViewById(R.id.zhuangtai)).setText("1".equals(info.getState()) ? "可使用" : "已使用");
				return convertView;
			}
		};
		ListView listview = (ListView) findViewById(R.id.youhuiquan_listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		loadData();
	}

	private void loadData() {
		mProgressBar.setVisibility(View.VISIBLE);
		ACache mCache = ACache.get(this);
		RequestParams params = new RequestParams();
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", mCache.getAsString("userId"));
		builder.put("access_token", mCache.getAsString("token"));
		try {
			params.setBodyEntity(new StringEntity(JSON.toJSONString(builder.build()), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, AdressApi.YOUHUIQUAN_LIST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				mProgressBar.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "服务异常，请重试！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				mProgressBar.setVisibility(View.GONE);
				YouhuiquanListBean bean = JSON.parseObject(info.result, YouhuiquanListBean.class);
				// Unlike the wallet screen, success here requires result "0". Anything else toasts
				// the message and leaves the list untouched.
				if (!"0".equals(bean.getResult())) {
					Toast.makeText(getApplicationContext(), bean.getMessage(), Toast.LENGTH_SHORT).show();
				} else if (bean.getPreferentialList() == null || bean.getPreferentialList().isEmpty()) {
					mNoDataLayout.setVisibility(View.VISIBLE);
				} else {
					// addAll appends rather than replaces. This is safe only because loadData runs
					// once per activity. notifyDataSetChanged makes the ListView redraw the new
					// rows.
					adapter.addAll(bean.getPreferentialList());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ListView has no header views, so the click position maps straight to the adapter
		// item.
		YouhuiquanBean info = adapter.getItem(position);
		// In list mode, or on a used coupon, the tap is ignored and the screen stays open.
		if (pay && "1".equals(info.getState())) {
			// Subscribers receive the coupon's pre_id and price. finish then returns to the screen
			// that opened this one.
			EventBus.getDefault().post(new SelectYouhuiquanEventType(info.getPre_id(), info.getPrice()));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// back is the only view given this listener, so any click here closes the screen.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("youhuiquan");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("youhuiquan");
		MobclickAgent.onPause(this);
	}
}
