/*
 * Searches a paged list by keyword, ten entries per request. A new search, from the button or the
 * keyboard's search action, resets the offset count to 0 and sets mIsSearch so the first page that
 * comes back replaces the old results. Pulling up for more sets mIsLoadMore and requests the next
 * page from count with the last keyword. The response callback shares these flags and count with
 * the triggers, clears them, and enables load-more only after a full page of ten.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.midalor.dakamen.adapter.DakaListAdapter;
import com.midalor.dakamen.bean.DakaBean;
import com.midalor.dakamen.bean.DakaListBean;
import com.midalor.dakamen.custom.ClearEditText;
import com.midalor.dakamen.custom.XListView;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class SearchDetailsActivity extends Activity implements View.OnClickListener{
	private ProgressBar mProgressBar;
	/**
	 * Holds only the most recent page returned, not the whole list shown.
	 */
	private List<DakaBean> beans;
	private ClearEditText searchEdit;
	private TextView searchBtn;
	private String    keyStr;
	/**
	 * mIsLoadMore marks a page request, mIsSearch a fresh search, and count is the offset of the
	 * next page; all three are reset in the response callback.
	 */
	private boolean   mIsLoadMore=false;
	private boolean   mIsSearch;
	private int count=0;
	private String userId;
	private DakaListAdapter adapter;
	private XListView listview;
	private RelativeLayout mNoDataLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_search);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
		ACache mCache=ACache.get(this);
		userId=mCache.getAsString("userId");
		init();
	}

	private void init() {
		findViewById(R.id.back).setOnClickListener(this);
		mProgressBar=(ProgressBar)findViewById(R.id.search_bar);
		searchEdit=(ClearEditText)findViewById(R.id.search_edit);
		searchBtn=(TextView)findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mIsSearch=true;
					hideInput();
					// Spaces are stripped only for the empty check; keyStr keeps the text as
					// typed, spaces included.
					if(!"".equals(searchEdit.getText().toString().replace(" ", ""))){
						keyStr=searchEdit.getText().toString();
						count=0;
						loadData(count,keyStr);
					}else{
						Toast.makeText(SearchDetailsActivity.this, "您还没有输入关键字~",  Toast.LENGTH_SHORT).show();
						mIsSearch = false;
					}
				}
				return false;
			}
		});
		mNoDataLayout = (RelativeLayout) findViewById(R.id.no_search_layout);
		listview=(XListView)findViewById(R.id.search_listview);
		adapter=new DakaListAdapter(this);
		listview.setAdapter(adapter);
		// Load-more stays off until a full page arrives, and pull-to-refresh is never turned on,
		// so onRefresh does nothing.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLoadMore() {
				mIsLoadMore=true;
				// Reuses the keyword of the last search, so editing the box without searching does
				// not change the pages loaded here.
				loadData(count,keyStr);
			}
		});
	}

	//拉取数据
	private void loadData(int startSize,String key){
		mNoDataLayout.setVisibility(View.GONE);
		// Only a fresh search shows the central progress bar; page requests go without it.
		if (!mIsLoadMore){
			mProgressBar.setVisibility(View.VISIBLE);
		}
		String start=String.valueOf(startSize);
		 RequestParams params = new RequestParams();
		 ApiParams.Builder builder=new ApiParams.Builder();
		 builder.put("start", start);
		 // The page size "10" matches count += 10 and the size == 10 check below.
		 builder.put("end", "10");
		 builder.put("user_id", userId);
		 builder.put("city", "");
		 builder.put("keyWord", key);
		 ApiParams apiParams=builder.build();
		 String str=JSON.toJSONString(apiParams);
			try {
				params.setBodyEntity(new StringEntity(str,"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		 HttpUtils http=new HttpUtils();
		 http.send(HttpRequest.HttpMethod.POST, "https://www.app.example/api/v6/investorList", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(),"服务异常，请重试！" , Toast.LENGTH_SHORT).show();
				listview.stopLoadMore();
				mIsLoadMore=false;
				mProgressBar.setVisibility(View.GONE);
				mIsSearch=false;
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listview.stopRefresh();
				listview.stopLoadMore();
				mProgressBar.setVisibility(View.GONE);
				DakaListBean bean=JSON.parseObject(responseInfo.result, DakaListBean.class);
				String result=bean.getResult();
				if("0".equals(result)){
					beans=bean.getList();
					if(beans.size()>0){
						// The first page of a new search clears the adapter so results of an
						// earlier keyword are not kept.
						if(mIsSearch){
							adapter.clear();
							adapter.notifyDataSetChanged();
							mIsSearch=false;
						}
						adapter.addAll(beans);
						adapter.notifyDataSetChanged();
						// count advances by 10 even for a short page; for example pages of 10 and
						// then 4 set count to 10 and then 20, but the short page also turns
						// load-more off, so that offset is never requested.
						count+=10;
						mIsLoadMore=false;
						if(beans.size()==10){
							listview.setPullLoadEnable(true);
						}else{
							listview.setPullLoadEnable(false);
						}
					}else{
						// An empty page during load-more means the end was reached; an empty first
						// page clears the list and shows the no-data layout instead.
						if(mIsLoadMore){
							listview.setPullLoadEnable(false);
							mIsLoadMore=false;
						}else{
							adapter.clear();
							adapter.notifyDataSetChanged();
							listview.setPullLoadEnable(false);
							listview.setPullRefreshEnable(false);
							mNoDataLayout.setVisibility(View.VISIBLE);
						}
					}
				}else{
					// A result other than "0" only shows the server's message and keeps the
					// current list.
					Toast.makeText(getApplicationContext(), bean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	private void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard of whatever view has focus before the search runs.
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);        
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search_btn:
			mIsSearch=true;
			hideInput();
			if(!"".equals(searchEdit.getText().toString().replace(" ", ""))){
				keyStr=searchEdit.getText().toString();
				count=0;
				loadData(count,keyStr);
			}else{
				Toast.makeText(SearchDetailsActivity.this, "您还没有输入关键字~",  Toast.LENGTH_SHORT).show();
				mIsSearch = false;
			}
			break;
		}
	}
	@Override
	public void onResume() {
	super.onResume();
	// Page statistics begin here and end in onPause for every visit.
	MobclickAgent.onPageStart("SearchActivity"); //统计页面
	MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
	super.onPause();
	MobclickAgent.onPageEnd("SearchActivity"); // 保证 onPageEnd 在onPause 之前调用
	MobclickAgent.onPause(this);
	}
}
