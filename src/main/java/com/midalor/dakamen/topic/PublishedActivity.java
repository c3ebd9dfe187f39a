/*
 * Topic publishing screen. It checks that the trimmed text is not empty, URL-encodes it and sends
 * it in the URL built by AdressApi.uploadTopic, with an empty RequestParams body. While the
 * request runs, the send view has no click listener; both callbacks restore it. On success it
 * posts FabuFinishType for subscribers and closes.
 */
package com.midalor.dakamen.topic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import com.midalor.dakamen.bean.FabuFinishType;
import com.midalor.dakamen.bean.TestBean;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.AdressApi;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 发布话题
 */
public class PublishedActivity extends Activity implements View.OnClickListener {
	private EditText content;
	private ProgressBar progress;
	private View send;
	private String userId, token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_topic_fabu);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		ACache mCache = ACache.get(this);
		userId = mCache.getAsString("userId");
		token = mCache.getAsString("token");
		content = (EditText) findViewById(R.id.fabu_topic_content);
		progress = (ProgressBar) findViewById(R.id.fabu_progress);
		findViewById(R.id.close).setOnClickListener(this);
		send = findViewById(R.id.activity_selectimg_send);
		send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.activity_selectimg_send:
			String text = content.getText().toString().trim();
			// After trim, text made only of whitespace counts as empty.
			if (text.length() == 0) {
				Toast.makeText(this, "请输入话题内容", Toast.LENGTH_SHORT).show();
			} else {
				fabu(text);
			}
			break;
		default:
			break;
		}
	}

	private void fabu(String text) {
		try {
			// The text goes into the request URL, so it is percent-encoded; UTF-8 is always
			// supported by Java, so the catch keeps the raw text only in theory.
			text = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		progress.setVisibility(View.VISIBLE);
		// Removing the listener blocks a second submission until a callback runs.
		send.setOnClickListener(null);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, AdressApi.uploadTopic(token, userId, text, ""), new RequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progress.setVisibility(View.GONE);
				send.setOnClickListener(PublishedActivity.this);
				TestBean bean = JSON.parseObject(responseInfo.result, TestBean.class);
				// On "-1" the server message is shown and the page stays open with the text kept.
				if ("-1".equals(bean.getResult())) {
					Toast.makeText(PublishedActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PublishedActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
					// Subscribers are notified before the page finishes.
					EventBus.getDefault().post(new FabuFinishType(1));
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progress.setVisibility(View.GONE);
				send.setOnClickListener(PublishedActivity.this);
				Toast.makeText(PublishedActivity.this, "服务异常，请重试...", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page name is "fabu_topic", paired with onPause.
		MobclickAgent.onPageStart("fabu_topic");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("fabu_topic");
		MobclickAgent.onPause(this);
	}
}
