/*
 * Shows the signed-in user's own topic list ("item" = "my") in a paged pull list, fetching 10 rows
 * at a time by POSTing JSON to the topicAskList endpoint. Every load goes through getTopicDate,
 * which picks a spinner from isAutoRefresh and the refresh and load-more flags. Its success
 * callback then clears or appends adapter rows and moves t_count on by 10. A FabuFinishType event
 * received through EventBus resets paging and reloads from offset 0 in the event's mode;
 * registration happens in onCreate and is undone in onDestroy.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
import com.midalor.dakamen.adapter.TopicListAdapter;
import com.midalor.dakamen.bean.FabuFinishType;
import com.midalor.dakamen.bean.TopicBean;
import com.midalor.dakamen.bean.TopicListBean;
import com.midalor.dakamen.custom.XListView;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

public class MyTopicActivity extends Activity implements View.OnClickListener {
	private ImageView back, fabu_topic;
	private TextView title;
	private XListView pullListView;
	private TopicListAdapter adapter;
	private LinearLayout mProgressBar = null;
	private ArrayList<TopicBean> beans;
	/**
	 * Set by the list listener before a request and cleared in onSuccess; they decide whether the
	 * full-screen spinner shows and whether old rows are cleared.
	 */
	private boolean mIsLoadMore, mIsRefesh;
	/**
	 * Offset of the next page to request; grows by 10 for each non-empty page received.
	 */
	private int t_count = 0;
	private String userId, token;
	/**
	 * 0 is a normal load; 1 is an event-driven reload that shows auto_progress and replaces the
	 * rows instead of appending.
	 */
	private int isAutoRefresh = 0;
	private RelativeLayout mNoNetwordlayout;
	private RelativeLayout mNoDataLayout;
	private TextView no_net_refresh, nodata_refresh;
	private ProgressBar auto_progress;
	/**
	 * Becomes true once any non-empty page has arrived, so later failures keep the rows instead of
	 * showing the no-network layout.
	 */
	private boolean isFrist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.tab_topic);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		// The user id and token are read once here and sent with every request.
		ACache mCache = ACache.get(this);
		userId = mCache.getAsString("userId");
		token = mCache.getAsString("token");

		// Registration is what lets onEventMainThread receive FabuFinishType events.
		EventBus.getDefault().register(this);

		fabu_topic = (ImageView) findViewById(R.id.fabu_topic);
		fabu_topic.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.topic_title);
		title.setText("我的互动");
		pullListView = (XListView) findViewById(R.id.topic_listview);
		mProgressBar = (LinearLayout) findViewById(R.id.spinner);
		mNoNetwordlayout = (RelativeLayout) findViewById(R.id.nonetwork_layout);
		mNoDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_net_refresh = (TextView) findViewById(R.id.nonetwork_refresh);
		no_net_refresh.setOnClickListener(this);
		auto_progress = (ProgressBar) findViewById(R.id.auto_progress);
		nodata_refresh = (TextView) findViewById(R.id.nodata_refresh);
		nodata_refresh.setOnClickListener(this);

		adapter = new TopicListAdapter(MyTopicActivity.this);

		pullListView.setAdapter(adapter);
		// Both pull gestures stay off until a reply arrives and onSuccess turns them on.
		pullListView.setPullLoadEnable(false);
		pullListView.setPullRefreshEnable(false);
		pullListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				mIsRefesh = true;
				// A refresh restarts at offset 0, and the flag makes onSuccess clear the old rows
				// before adding the new ones.
				t_count = 0;
				getTopicDate(t_count + "");
			}

			@Override
			public void onLoadMore() {
				mIsLoadMore = true;
				// Load-more asks for the current offset; after two full pages t_count is 20, so
				// start is "20".
				getTopicDate(t_count + "");
			}
		});
		getTopicDate("0");
	}

	public void getTopicDate(String count) {
		if (isAutoRefresh == 0) {
			mNoNetwordlayout.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.GONE);
			// The full-screen spinner is only for the first or a manual load, since a pull gesture
			// shows its own indicator.
			if (!mIsLoadMore && !mIsRefesh)
				mProgressBar.setVisibility(View.VISIBLE);
		} else if (isAutoRefresh == 1) {
			mNoNetwordlayout.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.GONE);
			auto_progress.setVisibility(View.VISIBLE);
		}

		RequestParams params = new RequestParams();
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("item", "my");
		// "start" is the row offset and "end" is the fixed page size of 10, which onSuccess
		// compares against.
		builder.put("start", count);
		builder.put("end", "10");
		ApiParams apiParams = builder.build();
		String jsonString = JSON.toJSONString(apiParams);
		try {
			params.setBodyEntity(new StringEntity(jsonString));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.app.example/api/v6/topicAskList", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

				if (isAutoRefresh == 0) {
					mProgressBar.setVisibility(View.GONE);
					pullListView.stopRefresh();
					pullListView.stopLoadMore();
					Toast.makeText(getApplicationContext(), "服务异常，请重试...", Toast.LENGTH_SHORT)
							.show();
					// Only when no page has ever loaded does a failure show the no-network layout
					// and lock the list.
					if (!isFrist) {
						mNoNetwordlayout.setVisibility(View.VISIBLE);
						pullListView.setPullLoadEnable(false);
						pullListView.setPullRefreshEnable(false);
					}
				} else if (isAutoRefresh == 1) {
					// Clearing the mode here makes the next load a normal one.
					isAutoRefresh = 0;
					auto_progress.setVisibility(View.GONE);
					pullListView.stopRefresh();
					pullListView.stopLoadMore();
					Toast.makeText(getApplicationContext(), "服务异常，请重试...", Toast.LENGTH_SHORT)
							.show();
					if (!isFrist) {
						mNoNetwordlayout.setVisibility(View.VISIBLE);
						pullListView.setPullLoadEnable(false);
						pullListView.setPullRefreshEnable(false);
					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Any reply turns the pull gestures back on; the branches below may turn them off
				// again.
				pullListView.setPullLoadEnable(true);
				pullListView.setPullRefreshEnable(true);
				pullListView.stopRefresh();
				pullListView.stopLoadMore();
				if (isAutoRefresh == 0) {
					mProgressBar.setVisibility(View.GONE);
				} else if (isAutoRefresh == 1) {
					auto_progress.setVisibility(View.GONE);
				}
				TopicListBean bean = JSON.parseObject(responseInfo.result, TopicListBean.class);
				String result = bean.getResult();
				// Result "0" means success; any other result shows the server's message.
				if ("0".equals(result)) {
					beans = bean.getTopicAskList();
					if (beans.size() > 0) {
						isFrist = true;
						// A refresh or an event reload drops the old rows so the new first page
						// replaces them.
						if (mIsRefesh) {
							adapter.clear();
							mIsRefesh = false;
						}
						if (isAutoRefresh == 1) {
							isAutoRefresh = 0;
							adapter.clear();
						}
						adapter.addAll(beans);
						adapter.notifyDataSetChanged();
						// The offset moves by the page size, not by the row count: a page of 7
						// still gives t_count 10, and load-more turns off because 7 is not 10.
						t_count = t_count + 10;
						mIsLoadMore = false;
						if (beans.size() == 10)
							pullListView.setPullLoadEnable(true);
						else
							pullListView.setPullLoadEnable(false);
					} else {
						// An empty page during load-more means the end of the list; an empty first
						// page shows the no-data layout instead.
						if (mIsLoadMore) {
							pullListView.setPullLoadEnable(false);
							mIsLoadMore = false;
						} else {
							pullListView.setPullLoadEnable(false);
							pullListView.setPullRefreshEnable(false);
							mNoDataLayout.setVisibility(View.VISIBLE);
						}
					}
				} else {
					Toast.makeText(MyTopicActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
				}
				// Whatever the reply held, an event-driven reload is over and later pages append.
				isAutoRefresh = 0;

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both retry views request the first page.
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.nodata_refresh:
				getTopicDate("0");
				break;
			case R.id.nonetwork_refresh:
				getTopicDate("0");
				break;
			default:
				break;
		}
	}

	public void onEventMainThread(FabuFinishType event) {
		// The event supplies the mode; 1 shows the small spinner and makes onSuccess replace the
		// rows.
		isAutoRefresh = event.getmIsRefresh();
		// Offset 0 means paging goes on from the first page just reloaded.
		t_count = 0;
		getTopicDate("0");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page to analytics as "myTopic"; onPause ends it.
		MobclickAgent.onPageStart("myTopic");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("myTopic");
		MobclickAgent.onPause(this);
	}

}
