/*
 * Shows a paged list of topics: each page is fetched by POSTing a JSON body with the user id,
 * token, start offset and a page size of 10. getTopicDate is the single loader. It is called on
 * creation, by pull-to-refresh and load-more, by the two retry texts, and by two EventBus events.
 * The flags mIsRefesh, mIsLoadMore and isAutoRefresh, together with the offset t_count, are set
 * before a call and read in its callback. They decide which progress indicator shows and whether
 * rows are replaced or appended. isFrist remembers that a non-empty page has loaded, after which
 * failures no longer swap the list for the no-network page.
 */
package com.midalor.dakamen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.midalor.dakamen.R;
import com.midalor.dakamen.adapter.TopicListAdapter;
import com.midalor.dakamen.bean.FabuFinishType;
import com.midalor.dakamen.bean.QiehuanShenfenEventType;
import com.midalor.dakamen.bean.TopicBean;
import com.midalor.dakamen.bean.TopicListBean;
import com.midalor.dakamen.custom.XListView;
import com.midalor.dakamen.topic.PublishedActivity;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

/**
 * 发现
 */
public class TopicFragment extends Fragment implements View.OnClickListener {
	private XListView pullListView;
	/**
	 * Stays false until a non-empty page arrives. While false, a failed request shows the
	 * no-network layout and disables both pull gestures.
	 */
	private boolean isFrist;

	private RelativeLayout mNoNetwordlayout;
	private RelativeLayout mNoDataLayout;
	private ArrayList<TopicBean> beans;
	private TopicListAdapter adapter;
	private String userId;
	private String token;
	/**
	 * mIsRefesh makes the next successful page replace the rows. mIsLoadMore hides the central
	 * spinner and turns an empty page into a plain end-of-list.
	 */
	private boolean mIsRefesh,mIsLoadMore;
	/**
	 * t_count is the start offset of the next page and grows by 10 per non-empty page. When
	 * isAutoRefresh is 1, the load shows auto_progress and its result replaces the rows; 0 is the
	 * normal mode.
	 */
	private int t_count=0,isAutoRefresh=0;
	private LinearLayout mProgressBar = null;
	private ProgressBar auto_progress;
	private TextView no_net_refresh,nodata_refresh;
	private ImageView fabu_topic;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.tab_topic, container, false);
		// Paired with unregister in onDestroyView; the onEventMainThread methods below receive the
		// posted events on the main thread.
		EventBus.getDefault().register(this);
		ACache mCache=ACache.get(getActivity());
		userId=mCache.getAsString("userId");
		token=mCache.getAsString("token");
		fabu_topic=(ImageView) view.findViewById(R.id.fabu_topic);
		fabu_topic.setOnClickListener(this);
		pullListView=(XListView) view.findViewById(R.id.topic_listview);
		mProgressBar=(LinearLayout) view.findViewById(R.id.spinner);
		mNoNetwordlayout=(RelativeLayout) view.findViewById(R.id.nonetwork_layout);
		mNoDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_layout);
		no_net_refresh=(TextView) view.findViewById(R.id.nonetwork_refresh);
		no_net_refresh.setOnClickListener(this);
		auto_progress=(ProgressBar) view.findViewById(R.id.auto_progress);
		nodata_refresh=(TextView) view.findViewById(R.id.nodata_refresh);
		nodata_refresh.setOnClickListener(this);
		adapter=new TopicListAdapter(getActivity());
		pullListView.setAdapter(adapter);
		// Both gestures stay off until the first successful response turns them on.
		pullListView.setPullLoadEnable(false);
		pullListView.setPullRefreshEnable(false);
		pullListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mIsRefesh=true;
                // Refresh restarts paging, so after two pages (t_count 20) it asks for start "0".
                t_count=0;
                getTopicDate(t_count+"");
            }
            @Override
            public void onLoadMore() {
                mIsLoadMore=true;
                // Load-more continues from the current offset, for example start "10" after the
                // first page.
                getTopicDate(t_count+"");
            }
        });
		getTopicDate(0+"");
		return view;
	}

	/**
	 * 获取话题列表
	 */
	public void getTopicDate(String start){
		/**
		 * 0 普通加载,1 发布后自动刷新
		 */
		if(isAutoRefresh==0){
			mNoNetwordlayout.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.GONE);
			// The central spinner appears only when no pull refresh or load-more is running.
			if(!mIsLoadMore&&!mIsRefesh) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}else if(isAutoRefresh==1){
			mNoNetwordlayout.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.GONE);
			auto_progress.setVisibility(View.VISIBLE);
		}

		RequestParams params=new RequestParams();
		ApiParams.Builder map=new ApiParams.Builder();
		map.put("user_id",userId);
		map.put("access_token", token);
		map.put("start",start);
		// The fixed 10 matches the step added to t_count and the size-10 check that decides
		// whether more pages may follow.
		map.put("end","10");
		ApiParams searchMap=map.build();

		String json = JSON.toJSONString(searchMap);
		try {
			// StringEntity uses its default charset. If it throws, the request is still sent,
			// without a body.
			StringEntity stringEntity = new StringEntity(json);
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.service.example/api/v6/topicAskList", params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (getActivity() == null) { // the user has left; there is nothing to show
					return;
				}
				if(isAutoRefresh==0){
					mProgressBar.setVisibility(View.GONE);
					pullListView.stopRefresh();
		            pullListView.stopLoadMore();
		            Toast.makeText(getActivity(), "服务异常，请重试...", Toast.LENGTH_SHORT).show();
		            // With nothing ever shown, the empty no-network page replaces the list. Once
		            // rows exist, only the toast appears and the rows stay.
		            if(!isFrist){
		            	mNoNetwordlayout.setVisibility(View.VISIBLE);
		                pullListView.setPullLoadEnable(false);
		                pullListView.setPullRefreshEnable(false);
		            }
				}else if(isAutoRefresh==1){
					// Drops back to normal mode so later calls use the central spinner again.
					isAutoRefresh=0;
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
			public void onSuccess(ResponseInfo<String> response) {
				if (getActivity() == null) {
					return;
				}
				// Both gestures are enabled first; the branches below may turn them off again.
				pullListView.setPullLoadEnable(true);
				pullListView.setPullRefreshEnable(true);
                pullListView.stopRefresh();
                pullListView.stopLoadMore();
                if(isAutoRefresh==0){
					mProgressBar.setVisibility(View.GONE);
				}else if(isAutoRefresh==1) {
					auto_progress.setVisibility(View.GONE);
				}
				TopicListBean bean = JSON.parseObject(response.result,TopicListBean.class);
				String result=bean.getResult();
				// Only a result of "0" is treated as a list; any other value shows the server's
				// message and leaves the rows as they were.
				if("0".equals(result)){
					beans=bean.getTopicAskList();
					if(beans.size()>0){
						isFrist=true;
						if(mIsRefesh){
							adapter.clear();
							mIsRefesh=false;
						}
						// A reload after publishing or an identity switch replaces the rows, just
						// as a pull refresh does.
						if(isAutoRefresh==1){
							isAutoRefresh=0;
							adapter.clear();
						}
						adapter.addAll(beans);
						adapter.notifyDataSetChanged();
						// For example, a first page moves t_count from 0 to 10, so the next
						// load-more asks for start "10".
						t_count+=10;
						mIsLoadMore=false;
						// A full page of 10 may have more after it. A short page, for example 7
						// rows, ends paging by disabling load-more.
						if(beans.size()==10){
							pullListView.setPullLoadEnable(true);
						}else{
							pullListView.setPullLoadEnable(false);
						}
					}else{
						// An empty page during load-more only means the end of the list. Otherwise
						// no topics exist at all, so the no-data page is shown.
						if(mIsLoadMore){
							pullListView.setPullLoadEnable(false);
							mIsLoadMore=false;
						}else{
							pullListView.setPullLoadEnable(false);
							pullListView.setPullRefreshEnable(false);
							mNoDataLayout.setVisibility(View.VISIBLE);
						}
					}
				}else{
					Toast.makeText(getActivity(),bean.getMessage(), Toast.LENGTH_SHORT).show();
				}
				// Whatever the reply held, a reload after publishing is over and later pages append.
				isAutoRefresh=0;
			}		
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nodata_refresh:
			// Both retry texts reload from offset 0.
			getTopicDate(0+"");
			break;
		case R.id.nonetwork_refresh:
			getTopicDate(0+"");
			break;
		case R.id.fabu_topic:
			Intent in=new Intent(getActivity(),PublishedActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 销毁回调
	 */
	public void onDestroyView(){
		super.onDestroyView();
		// Without this, events posted after the view is gone would still reach this fragment and
		// touch its views.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * 回调方法
	 * @param type
	 */
	public void onEventMainThread(FabuFinishType type){
		// The event's value chooses between the replace-with-auto_progress mode (1) and the normal
		// mode (0) for this reload.
		isAutoRefresh=type.getmIsRefresh();
		t_count=0;
		getTopicDate(0+"");
	}
	
	public void onEventMainThread(QiehuanShenfenEventType type){
		// Later requests, including the reload below, use the new identity; like the reload after
		// publishing, it restarts paging and replaces the rows.
		userId=type.getUserId();
		token=type.getToken();
		isAutoRefresh=1;
		t_count=0;
		getTopicDate(0+"");
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("topic_list"); // 页面统计开始
	}
	
	public void onPause() {
		super.onPause();	
		MobclickAgent.onPageEnd("topic_list");// 页面统计结束
	}
}
