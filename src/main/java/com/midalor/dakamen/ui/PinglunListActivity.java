/*
 * Lists the appraisals for the id passed in the "dakaId" intent extra, loading 10 at a time from
 * the appraiseList endpoint and appending each page to the adapter. Only load-more is wired up;
 * pull-to-refresh is never enabled here and its callback does nothing. count holds the next offset
 * and grows by 10 with each received page, so the retry button asks for the same page again after
 * a failure.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.midalor.dakamen.adapter.PinglunListAdapter;
import com.midalor.dakamen.bean.PinglunBean;
import com.midalor.dakamen.bean.PinglunListBean;
import com.midalor.dakamen.custom.XListView;
import com.midalor.dakamen.utils.ApiParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

public class PinglunListActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	/**
	 * True while a pull-up load is running; it keeps the full-screen spinner hidden.
	 */
	private boolean mIsLoadMore = false;
	/**
	 * Offset of the next page; it only changes when a page is received.
	 */
	private int count = 0;
	private PinglunListAdapter pinglunAdapter;
	private XListView listview;
	private LinearLayout mProgressBar = null;// 加载loading
	private TextView refresh;
	private String dakaId;
	private RelativeLayout mNoNetwordlayout;
	private ArrayList<PinglunBean> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.feedback_list);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// Sent as "who" in every request.
		dakaId = getIntent().getStringExtra("dakaId");
		init();
		// count is still 0 here, so this loads the first page.
		loadMainData(count);
	}

	public void init() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		mProgressBar = (LinearLayout) findViewById(R.id.spinner);
		listview = (XListView) findViewById(R.id.pinglun_listview);
		// Load-more turns on only after a full page of 10 arrives.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		pinglunAdapter = new PinglunListAdapter(PinglunListActivity.this);
		mNoNetwordlayout = (RelativeLayout) findViewById(R.id.nonetwork_layout);
		refresh = (TextView) findViewById(R.id.nonetwork_refresh);
		refresh.setOnClickListener(this);
		listview.setAdapter(pinglunAdapter);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				mIsLoadMore = true;
				// After one full page count is 10, so this asks for rows starting at 10.
				loadMainData(count);
			}
		});
	}

	/**
	 * 加载数据
	 * 
	 * @param startSize
	 */
	public void loadMainData(int startSize) {
		mNoNetwordlayout.setVisibility(View.GONE);
		if (!mIsLoadMore) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		String start = String.valueOf(startSize);
		RequestParams params = new RequestParams();
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("who", dakaId);
		// "start" is the offset and "end" is the page size of 10 checked in onSuccess.
		builder.put("start", start);
		builder.put("end", "10");
		ApiParams apiParams = builder.build();
		String jsonString = JSON.toJSONString(apiParams);
		try {
			// The JSON body is encoded as UTF-8.
			params.setBodyEntity(new StringEntity(jsonString, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.app.example/api/v6/appraiseList", params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException error, String msg) {

				// count is not changed here, so a retry asks for the same page again.
				listview.stopLoadMore();
				mIsLoadMore = false;
				mProgressBar.setVisibility(View.GONE);
				Toast.makeText(PinglunListActivity.this, "服务异常，请重试...", Toast.LENGTH_SHORT).show();
				mNoNetwordlayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listview.stopRefresh();
				listview.stopLoadMore();
				mIsLoadMore = false;
				mProgressBar.setVisibility(View.GONE);
				PinglunListBean bean = JSON.parseObject(responseInfo.result, PinglunListBean.class);
				String result = bean.getResult();
				if ("0".equals(result)) {
					data = bean.getAppraise();
					// A null list only shows a toast; an empty list adds nothing but still moves
					// count by 10 and turns load-more off.
					if (data != null) {
						pinglunAdapter.addAll(data);
						pinglunAdapter.notifyDataSetChanged();
						// A page of 10 gives count 10 with load-more on; a page of 4 also gives
						// count 10, with load-more off.
						count = count + 10;
						if (data.size() == 10)
							listview.setPullLoadEnable(true);
						else
							listview.setPullLoadEnable(false);
					} else {
						Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
					}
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
				// Retry reuses count, so after a failed load-more it fetches the page that failed
				// rather than restarting.
				loadMainData(count);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page to analytics as "pinglun_list"; onPause ends it.
		MobclickAgent.onPageStart("pinglun_list");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("pinglun_list");
		MobclickAgent.onPause(this);
	}

}
