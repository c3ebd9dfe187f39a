/*
 * Shows the user's schedule list and keeps it in step with edits and deletions made elsewhere.
 * onCreate registers on EventBus and does a first load, where loadData posts user_id and
 * access_token and fills RichengListAdapter from the response. The isAutoRefresh field, set from
 * incoming events, decides which progress view loadData and its callbacks use and whether the
 * adapter is cleared first. RefreshEventType triggers a reload, and DeleteRcEventType deletes one
 * entry by sid and reloads on success. The add button opens RiChengEditActivity with empty extras.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.midalor.dakamen.adapter.RichengListAdapter;
import com.midalor.dakamen.bean.AddRiChengBean;
import com.midalor.dakamen.bean.DeleteRcEventType;
import com.midalor.dakamen.bean.RefreshEventType;
import com.midalor.dakamen.bean.RichengBean;
import com.midalor.dakamen.bean.RichengListBean;
import com.midalor.dakamen.custom.XListView;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 日程列表
 */
public class RiChengListActivity extends Activity implements View.OnClickListener {
	private ProgressBar add_richeng_progress;
	private LinearLayout mProgressBar = null;
	private RelativeLayout mNoNetwordlayout;
	private TextView refresh;
	private XListView pullListView;
	private RichengListAdapter adapter;
	private List<RichengBean> beans;
	private String userId;
	private String token;
	/**
	 * 0 means the first, full-screen load using the spinner layout and the no-network panel. 1
	 * means a background refresh using the small progress bar and replacing the adapter contents.
	 * Any other value shows no progress view and appends without clearing.
	 */
	private int isAutoRefresh = 0;
	private ImageView addBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_richeng_list);
		// Registered here and unregistered in onDestroy, so events still reach this screen while
		// an edit screen runs on top of it.
		EventBus.getDefault().register(this);
		ACache mCache = ACache.get(this);
		token = mCache.getAsString("token");
		userId = mCache.getAsString("userId");
		
		init();
		loadData();
	}

	private void init() {
		findViewById(R.id.back).setOnClickListener(this);
		mProgressBar = (LinearLayout) findViewById(R.id.spinner);
		add_richeng_progress = (ProgressBar) findViewById(R.id.add_richeng_progress);
		
		addBtn = (ImageView) findViewById(R.id.add_richeng_btn);
		addBtn.setOnClickListener(this);
		pullListView = (XListView) findViewById(R.id.listview);
		mNoNetwordlayout = (RelativeLayout) findViewById(R.id.nonetwork_layout);
		refresh = (TextView) findViewById(R.id.nonetwork_refresh);
		refresh.setOnClickListener(this);

		adapter = new RichengListAdapter(this);
		pullListView.setAdapter(adapter);
		// Pull-to-refresh and load-more are both off, so reloads come only from events or the
		// retry button.
		pullListView.setPullLoadEnable(false);
		pullListView.setPullRefreshEnable(false);

	}

	private void loadData() {
		// Mode 0 hides the no-network panel so a retry starts without the error view showing.
		if (isAutoRefresh == 0) {
			mNoNetwordlayout.setVisibility(View.GONE);
		}else if (isAutoRefresh == 1) {
			add_richeng_progress.setVisibility(View.VISIBLE);
		}
		
		RequestParams params = new RequestParams();
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		ApiParams apiParams = builder.build();
		String jsonString = JSON.toJSONString(apiParams);
		try {
			params.setBodyEntity(new StringEntity(jsonString));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.app-host.example/api/v6/schedulesList", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if (isAutoRefresh == 0) {
					mProgressBar.setVisibility(View.GONE);
					mNoNetwordlayout.setVisibility(View.VISIBLE);
				}else if (isAutoRefresh == 1) {
					add_richeng_progress.setVisibility(View.INVISIBLE);
				}
				Toast.makeText(RiChengListActivity.this, "服务异常，请重试...", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (isAutoRefresh == 0) {
					mProgressBar.setVisibility(View.GONE);
				}else if (isAutoRefresh == 1) {
					add_richeng_progress.setVisibility(View.INVISIBLE);
				}
				
				RichengListBean bean = JSON.parseObject(responseInfo.result, RichengListBean.class);
				String result = bean.getResult();
				// Here "0" is success; any other result shows the server message and leaves the
				// list unchanged.
				if ("0".equals(result)) {

					beans = bean.getList();
					if (beans != null) {
						// Only mode 1 clears first; in mode 0 the items are appended, which on the
						// first load fills an empty adapter. A null list changes nothing.
						if (isAutoRefresh==1) {
							adapter.clear();
						}
						adapter.addAll(beans);
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(RiChengListActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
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
	 * EventBus calls these methods on the main thread, so they may touch views directly. The
	 * event's mode is stored first so that loadData and its callbacks read it.
	 */
	public void onEventMainThread(RefreshEventType event){
		isAutoRefresh = event.getmIsRefresh();
		loadData();
	}
	
	/**
	 * The stored mode also governs the reload after a successful delete; for example, a mode of 1
	 * makes that reload clear and refill the list.
	 */
	public void onEventMainThread(DeleteRcEventType event){
		isAutoRefresh = event.getmIsRefresh();
		String sid = event.getmSid();
		deleteItem(sid);
	}

	/**
	 * Shows the small progress bar whatever the mode, and both callbacks hide it again.
	 */
	public void deleteItem(String sid) {
		add_richeng_progress.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("sid", sid);
		ApiParams apiParams = builder.build();
		String jsonString = JSON.toJSONString(apiParams);
		try {
			params.setBodyEntity(new StringEntity(jsonString));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.app-host.example/api/v6/delSchedules", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				add_richeng_progress.setVisibility(View.INVISIBLE);
				Toast.makeText(RiChengListActivity.this, "服务异常，请重试...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				add_richeng_progress.setVisibility(View.INVISIBLE);
				AddRiChengBean bean = JSON.parseObject(responseInfo.result, AddRiChengBean.class);
				String result = bean.getResult();
				// On "0" the whole list is fetched again instead of removing the row locally, so
				// the displayed list matches the server.
				if ("0".equals(result)) {
					loadData();
				}else {
					Toast.makeText(RiChengListActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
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
		case R.id.add_richeng_btn:
			Intent intent = new Intent(RiChengListActivity.this, RiChengEditActivity.class);
			// Every extra is an empty string, which the edit screen shows as a blank form; its
			// successful save posts RefreshEventType(1), which reloads this list.
			intent.putExtra("sid", "");
			intent.putExtra("day", "");
			intent.putExtra("week", "");
			intent.putExtra("time", "");
			intent.putExtra("area", "");
			intent.putExtra("address", "");
			startActivity(intent);
			break;
		case R.id.nonetwork_refresh:
			// Retries using whatever mode is currently stored.
			loadData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics page and session tracking under the name richeng_list, paired with the
		// calls in onPause.
		MobclickAgent.onPageStart("richeng_list");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("richeng_list");
		MobclickAgent.onPause(this);
	}
}
