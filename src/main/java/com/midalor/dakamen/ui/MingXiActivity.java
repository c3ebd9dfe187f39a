/*
 * Shows a paged list of records for the cached user. Each page is fetched by a POST with a JSON
 * body that carries the user id, token, a start offset and "10". count is the offset of the next
 * page and grows by 10 after each non-empty page. Pull-to-load-more is enabled only when a full
 * page of 10 arrives. A failed request shows the no-network layout, whose refresh button retries
 * at the same offset. mIsLoadMore decides whether the full-screen spinner is shown.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
import com.midalor.dakamen.adapter.MingxiListAdapter;
import com.midalor.dakamen.bean.MingxiBean;
import com.midalor.dakamen.bean.MingxiListBean;
import com.midalor.dakamen.custom.XListView;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

/**
 * 资金明细
 */

public class MingXiActivity extends Activity implements View.OnClickListener {

	private XListView listview;
	private MingxiListAdapter mingxiAdapter;
	private RelativeLayout mNoNetwordlayout;
	private TextView refresh;
	/**
	 * Starts false and is set true on the first load-more, and nothing resets it. After that,
	 * neither retries nor later loads show the spinner, and an empty page only ends paging.
	 */
	private boolean mIsLoadMore = false;
	private LinearLayout mProgressBar;
	/**
	 * Holds only the most recent page; the adapter accumulates all pages.
	 */
	private ArrayList<MingxiBean> data;
	/**
	 * Takes the values 0, 10, 20 and so on; it is unchanged by failures, so a retry re-requests
	 * the same page.
	 */
	private int count = 0;
	private RelativeLayout mNoDataLayout;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_mingxi);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		ACache mCache = ACache.get(this);
		userId = mCache.getAsString("userId");
		token = mCache.getAsString("token");
		// type must be read before init() because init builds the adapter with it.
		type = mCache.getAsString("user_type");
		init(); // 初始化
		loadData(count);
	}

	private String userId;
	private String token;

	private void init() {

		findViewById(R.id.back).setOnClickListener(this);
		mProgressBar = (LinearLayout) findViewById(R.id.spinner);

		listview = (XListView) findViewById(R.id.mingxi_listview);
		// Both pulls start disabled; loading more is enabled only after a full first page arrives.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		mingxiAdapter = new MingxiListAdapter(this,type);

		refresh = (TextView) findViewById(R.id.nonetwork_refresh);
		refresh.setOnClickListener(this);

		mNoNetwordlayout = (RelativeLayout) findViewById(R.id.nonetwork_layout);
		mNoDataLayout = (RelativeLayout) findViewById(R.id.no_mingxi_layout);

		listview.setAdapter(mingxiAdapter);

		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Set before the request so that loadData skips the spinner and the empty-page
				// branch only disables paging.
				mIsLoadMore = true;
				loadData(count);
			}

		});
	}

	private void loadData(int size) {
	
		mNoNetwordlayout.setVisibility(View.GONE);

		// 第一次使用加载动画，之后加载时的动画
		if (!mIsLoadMore) {
			mProgressBar.setVisibility(View.VISIBLE);
		}


		// Goes into the request as "start"; "end" is the constant "10", the same size used for
		// count and for the full-page check.
		String start = String.valueOf(size);

		// 使用xutils的请求方式，当数据请求的数据格式不再是字符串的键值对形式的时候，则需要使用resuestParrams 强制重置请求体数据
		RequestParams params = new RequestParams();
		// 实体参数，需要表单提交而不想使用键值对时需使用ApiParams
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("start", start);
		builder.put("end", "10");
		ApiParams apiParams = builder.build();

		// fastjson serialises the built ApiParams, which is sent as a UTF-8 string entity instead
		// of form pairs.
		String body = JSON.toJSONString(apiParams);
		try {
			params.setBodyEntity(new StringEntity(body, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils mHttpUtils = new HttpUtils();
		mHttpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.clockin.example/api/v6/moneyRecordList",params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(),
								"服务异常，请重试！", Toast.LENGTH_SHORT).show();
						// 停止加载动画
						listview.stopLoadMore();
						mProgressBar.setVisibility(View.GONE);
						mNoNetwordlayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// 停止刷新
						listview.stopRefresh();
						listview.stopLoadMore();
						// 停止加载动画
						mProgressBar.setVisibility(View.GONE);
						// A "result" of "0" means success; any other value toasts the server's
						// message and leaves the list unchanged.
						MingxiListBean bean = JSON.parseObject(responseInfo.result,
								MingxiListBean.class);

						String result = bean.getResult();

						if ("0".equals(result)) {

							MingXiActivity.this.data = bean
									.getMoneyRecordList();

							// An empty list leaves the adapter unchanged; an empty load-more page
							// only ends paging, an empty first page shows the no-data layout.
							if (MingXiActivity.this.data.size() > 0) {
								mingxiAdapter.addAll(MingXiActivity.this.data);
								mingxiAdapter.notifyDataSetChanged();
								// count grows by 10 for every non-empty page whatever its size.
								// Example: a first page of 10 items gives count 10 and enables
								// loading more; a next page of 4 gives count 20 and disables it.
								count += 10;

								if (MingXiActivity.this.data.size() == 10) {
									listview.setPullLoadEnable(true);
								} else {
									listview.setPullLoadEnable(false);
								}
							} else if (mIsLoadMore) {
								listview.setPullLoadEnable(false);
							} else {
								//返回一个空数据，则提示没有任何明细报卡
								mNoDataLayout.setVisibility(View.VISIBLE);
							}

						} else {
							Toast.makeText(getApplicationContext(),
									bean.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Hides the retry layout and retries at the unchanged offset.
		case R.id.nonetwork_refresh:
			mNoNetwordlayout.setVisibility(View.GONE);
			// The retry requests the page that failed: count only grows with loaded pages.
			loadData(count);
			break;
		}

	}
	
	@Override
    public void onResume() {
        super.onResume();
        // The page name is reported to the analytics SDK between onResume and onPause, together
        // with its session calls.
        MobclickAgent.onPageStart("MingxiActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MingxiActivity");
        MobclickAgent.onPause(this);
    }
}
