/*
 * Shows one internal evaluation, chosen by the "internal_id" intent extra, as a name, an avatar,
 * two ratings and a text. The request body carries the user id and token that a login stored in
 * ACache, plus that id, and goes out as JSON via HttpUtils. A transport failure shows a no-network
 * overlay; its refresh button hides the overlay and repeats the same request. A "-1" result only
 * shows the server's message, leaving the views empty.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.midalor.dakamen.AppManager;
import com.midalor.dakamen.R;
import com.midalor.dakamen.bean.LookPingjiaBean;
import com.midalor.dakamen.custom.CircleImageView;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Handles the back and refresh buttons itself and loads the evaluation as soon as it is created.
 */
public class LookNeiBuPingJiaActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout look_progress;
	private CircleImageView icon;
	private TextView name;
	private RatingBar kaopu;
	private RatingBar kexing;
	private TextView content;
	
	/**
	 * Evaluation id from the "internal_id" extra, sent unchanged on each load and retry.
	 */
	private String id;

	/**
	 * Session values written to ACache by LoginActivity after a login succeeds.
	 */
	private String token;
	private String userId;
	private RelativeLayout mNoNetwordlayout ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_look_neibu);
		// Token and user id are read once here, so a retry sends the same values.
		ACache mCache = ACache.get(this);
		token = mCache.getAsString("token");
		userId = mCache.getAsString("userId");
		id = getIntent().getStringExtra("internal_id");
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// init must come before loadData, because loadData shows look_progress, which init finds.
		init();
		loadData();

	}

	/**
	 * Finds the views and attaches the back and refresh buttons to onClick.
	 */
	private void init() {
		findViewById(R.id.back).setOnClickListener(this);

		look_progress = (LinearLayout) findViewById(R.id.look_spinner);
		icon = (CircleImageView) findViewById(R.id.look_pingjia_icon);
		name = (TextView) findViewById(R.id.look_pingjia_name);
		kaopu = (RatingBar) findViewById(R.id.look_kaopu_bar);
		kexing = (RatingBar) findViewById(R.id.look_kexing_bar);
		content = (TextView) findViewById(R.id.look_pingjia_content);
		mNoNetwordlayout = (RelativeLayout) findViewById(R.id.nonetwork_layout) ;
		findViewById(R.id.nonetwork_refresh).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.nonetwork_refresh:
			// The overlay is hidden before retrying; a second failure shows it again.
			mNoNetwordlayout.setVisibility(View.GONE);
			loadData();
			break ;
			
		default:
			break;
		}
	}
	
	/**
	 * Posts user_id, access_token and internal_id to the appraisal endpoint and fills the views
	 * from the reply.
	 */
	private void loadData() {
		look_progress.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("internal_id", id);
		ApiParams postParam = builder.build();
		String jsonStr = JSON.toJSONString(postParam);
		try {
			StringEntity stringEntity = new StringEntity(jsonStr, "utf-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.app.example/api/v6/findAppraiseInternal", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "服务异常，请重试！", Toast.LENGTH_SHORT)
								.show();
						look_progress.setVisibility(View.GONE);
						// Only a transport failure shows the overlay. A "-1" reply shows a toast
						// and no overlay.
						mNoNetwordlayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						 
						look_progress.setVisibility(View.GONE);
						LookPingjiaBean bean = JSON.parseObject(responseInfo.result,
								LookPingjiaBean.class);
						String result = bean.getResult();
						if ("-1".equals(result)) {
							Toast.makeText(getApplicationContext(),
									bean.getMessage(), Toast.LENGTH_SHORT)
									.show();
						} else {
							// All fields come from the bean's getAppraiseInteral object; the
							// avatar is loaded by the shared ImageLoader instance.
							name.setText(bean.getAppraiseInteral().getReal_name());
							ImageLoader.getInstance().displayImage(bean.getAppraiseInteral().getIcon(), icon);
							// Each rating is converted with Integer.valueOf and set as a whole
							// number, so "4" shows four units and never a fraction.
							kaopu.setRating(Integer.valueOf(bean.getAppraiseInteral().getDegree()));
							kexing.setRating(Integer.valueOf(bean.getAppraiseInteral().getFeasible()));
							content.setText(bean.getAppraiseInteral().getContent());
						}
					}
				});
	}
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("look_neibu_pingjia"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
       
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("look_neibu_pingjia"); 
        MobclickAgent.onPause(this);
    }
}
