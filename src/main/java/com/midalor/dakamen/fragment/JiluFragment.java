/*
 * Shows a server-fed list of records in pages of 10, fetched by a POST that sends the stored user
 * id, token and type as a JSON body. Pull-to-refresh, load-more, the two retry views and three
 * EventBus events all go through getYuyueData. The flags mIsRefesh, mIsLoadMore and isAutoRefresh,
 * plus the offset t_count, are set before each request and read in the callback to decide whether
 * the new rows replace or extend the list. Events only arrive between the register in onCreateView
 * and the unregister in onDestroyView.
 */
package com.midalor.dakamen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.midalor.dakamen.R;
import com.midalor.dakamen.adapter.YuyueListAdapter;
import com.midalor.dakamen.bean.FinishEventType;
import com.midalor.dakamen.bean.OrderChangeEventType;
import com.midalor.dakamen.bean.QiehuanShenfenEventType;
import com.midalor.dakamen.bean.YuYueJiluBean;
import com.midalor.dakamen.bean.YuYueJiluListBean;
import com.midalor.dakamen.custom.XListView;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

public class JiluFragment extends Fragment implements View.OnClickListener{
	//已预约列表
	private XListView pullListView;
	private YuyueListAdapter adapter;
	private RelativeLayout mNoDataLayout;// 无数据显示
	private RelativeLayout mNoNetwordlayout;// 无网络显示
	private TextView no_net_refresh,nodata_refresh;
	private String userId;
	private String token;
	private LinearLayout mProgressBar = null;//加载动画
	private boolean mIsRefesh ;
	private boolean mIsLoadMore ;
	/**
	 * Offset sent as "start" for the next load-more; every non-empty page adds 10, so after two
	 * pages the next request sends "20".
	 */
	private int t_count = 0;
	private ArrayList<YuYueJiluBean> beans;
	/**
	 * Becomes true once any non-empty page arrives and is never reset here; from then on a failed
	 * request keeps the current rows instead of showing the no-network layout.
	 */
	private boolean isFrist;
	private ProgressBar auto_progress;
	private String type;
	/**
	 * Set from events; 1 shows the small auto_progress instead of the full spinner and makes a
	 * successful reply clear the old rows before adding.
	 */
	private int isAutoRefresh = 0;//0-手动刷新，1-自动刷新
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_jilu, container, false);
		//注册EventBus
		EventBus.getDefault().register(this);
		ACache mACache = ACache.get(getActivity());
		userId = mACache.getAsString("userId");
		token = mACache.getAsString("token");
		type = mACache.getAsString("user_type");
		pullListView = (XListView) view.findViewById(R.id.jilu_listview);
		mProgressBar = (LinearLayout) view.findViewById(R.id.spinner);//加载动画
		mNoNetwordlayout = (RelativeLayout) view.findViewById(R.id.nonetwork_layout);//显示无网络连接
		mNoDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_layout);//无数据
		//网络缺失刷新监听
		no_net_refresh = (TextView) view.findViewById(R.id.nonetwork_refresh);
		no_net_refresh.setOnClickListener(this);
		auto_progress = (ProgressBar) view.findViewById(R.id.auto_progress);
		//无数据刷新监听
		nodata_refresh = (TextView) view.findViewById(R.id.nodata_refresh);
		nodata_refresh.setOnClickListener(this);
		adapter = new YuyueListAdapter(getActivity());
		pullListView.setAdapter(adapter);
	    // Both pull gestures stay off until a request succeeds, so no refresh or load-more can
	    // start before the first reply.
	    pullListView.setPullLoadEnable(false);
	    pullListView.setPullRefreshEnable(false);
	    pullListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The flag makes the success handler clear the old rows, and the offset goes back
				// to the first page.
				mIsRefesh = true;
				t_count = 0;
				getYuyueData(t_count+"");
			}
			@Override
			public void onLoadMore() {
				// t_count is kept as is, so this asks for the page after the rows already shown.
				mIsLoadMore = true;
				getYuyueData(t_count+"");
			}
		});
		getYuyueData("0");
		return view;
	}
	
	public void getYuyueData(String start){
		if(isAutoRefresh == 0){//手动刷新
			mNoNetwordlayout.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.GONE);
			// During a pull refresh or load-more the full spinner stays hidden; only a plain load
			// shows it.
			if(mIsLoadMore || mIsRefesh){
			}else{
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}else if(isAutoRefresh == 1){//自动刷新
			mNoNetwordlayout.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.GONE);
			auto_progress.setVisibility(View.VISIBLE);
		}
		RequestParams params = new RequestParams();
		ApiParams.Builder builder = new ApiParams.Builder();  
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("type", type);
		// "end" is always "10"; the success handler treats exactly 10 returned rows as a sign that
		// another page may follow.
		builder.put("start", start);
		builder.put("end", "10");
		ApiParams apiParams = builder.build(); 
		String jsonString = JSON.toJSONString(apiParams);
		try {
			StringEntity entity = new StringEntity(jsonString);
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.app.example/api/v6/consultList",params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (getActivity() == null) { // the user has left; there is nothing to show
					return;
				}
				if(isAutoRefresh == 0){
					mProgressBar.setVisibility(View.GONE);
					pullListView.stopRefresh();
					pullListView.stopLoadMore();
					Toast.makeText(getActivity(), "服务异常，请重试...", Toast.LENGTH_SHORT).show();
					// The no-network layout only replaces the list while nothing has loaded yet.
					if(!isFrist){
						mNoNetwordlayout.setVisibility(View.VISIBLE);
						pullListView.setPullLoadEnable(false);
						pullListView.setPullRefreshEnable(false);
					}
				}else if(isAutoRefresh == 1){
					// Resetting here makes later requests use the manual mode again.
					isAutoRefresh = 0;
					auto_progress.setVisibility(View.GONE);
					pullListView.stopRefresh();
					pullListView.stopLoadMore();
					Toast.makeText(getActivity(), "服务异常，请重试...", Toast.LENGTH_SHORT).show();
					if(!isFrist){
						mNoNetwordlayout.setVisibility(View.VISIBLE);
						pullListView.setPullLoadEnable(false);
						pullListView.setPullRefreshEnable(false);
					}
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity() == null) {
					return;
				}
				// Pulls are enabled first; the branches below may turn them off again.
				pullListView.setPullLoadEnable(true);
				pullListView.setPullRefreshEnable(true);
				pullListView.stopRefresh();
				pullListView.stopLoadMore();
				if(isAutoRefresh == 0){
					mProgressBar.setVisibility(View.GONE);
				}else if(isAutoRefresh == 1){
					auto_progress.setVisibility(View.GONE);
				}
				YuYueJiluListBean bean = JSON.parseObject(responseInfo.result, YuYueJiluListBean.class);
				String result = bean.getResult();
				// Only a result of "0" is handled as data; any other value shows the server's
				// message.
				if ("0".equals(result)) {
					beans = bean.getList();
					if (beans.size()>0) {
						isFrist = true;
						// A refresh replaces the list, so it ends up holding only the new first
						// page.
						if(mIsRefesh){
							adapter.clear();
							adapter.notifyDataSetChanged();
							mIsRefesh = false;
						}
						// An event reload also replaces the rows instead of appending to them.
						if(isAutoRefresh==1){
							isAutoRefresh = 0;
							adapter.clear();
							adapter.notifyDataSetChanged();
						}
						adapter.addAll(beans);
						adapter.notifyDataSetChanged();
						// The offset grows by 10 even for a short page; for example, 7 rows still
						// add 10, but load-more is then turned off below.
						t_count = t_count+10;
						mIsLoadMore = false;
					    // A full page of 10 keeps load-more on; fewer rows means this was the last
					    // page.
					    if(beans.size() == 10){
					        pullListView.setPullLoadEnable(true);
					    }else{
					    	pullListView.setPullLoadEnable(false);
					    	mIsLoadMore = false;
					    }
					} else {
						// An empty page during load-more just marks the end and keeps the rows; an
						// empty first load clears the list and shows the no-data layout.
						if(mIsLoadMore){
							pullListView.setPullLoadEnable(false);
							mIsLoadMore = false;
						}else{
							adapter.clear();
							adapter.notifyDataSetChanged();
						    pullListView.setPullLoadEnable(false);
						    pullListView.setPullRefreshEnable(false);
							mNoDataLayout.setVisibility(View.VISIBLE);
						}
					}
				}else {
					Toast.makeText(getActivity(), bean.getMessage(), Toast.LENGTH_SHORT).show();
				}
				// Whatever the reply held, an event-driven reload is over and later pages append.
				isAutoRefresh = 0;
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Both retry views ask for the first page again.
		case R.id.nodata_refresh:
			getYuyueData("0");
			break;
		case R.id.nonetwork_refresh:
			getYuyueData("0");
			break;
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register in onCreateView, so events no longer reach a fragment whose
		// views are gone.
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(FinishEventType event) {
		// The mode comes from the event: with 1 the reply replaces the rows, and with 0 the
		// success handler only clears them if a pull refresh is pending. The offset restarts, so
		// after this reload returns 10 rows t_count is 10.
		isAutoRefresh = event.getmIsRefresh();
		t_count=0;
		getYuyueData("0");
	}
	public void onEventMainThread(OrderChangeEventType event) {
		isAutoRefresh=event.getmIsRefresh();
		t_count=0;
		getYuyueData("0");
	}
	public void onEventMainThread(QiehuanShenfenEventType event) {
		// Switching identity always uses the auto mode, so the new account's rows replace the old
		// ones. The new id, token and type are then used by every later request.
		isAutoRefresh = 1;
		userId = event.getUserId();
		token = event.getToken();
		type = event.getType();
		t_count=0;
		getYuyueData("0");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The same page name is ended in onPause, so each visit is recorded as one start and end
		// pair.
		MobclickAgent.onPageStart("jilu_list"); // 统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("jilu_list"); 
	}
}
