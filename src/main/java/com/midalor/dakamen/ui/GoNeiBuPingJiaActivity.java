/*
 * Screen for submitting an internal evaluation of another user about one consultation. onCreate
 * takes consult_id, to_userid, name, icon and tag from the launching Intent and reads token and
 * userId from ACache. It then shows the name and loads the icon through ImageLoader. Two
 * RatingBars keep their latest star values as strings. Submit requires non-empty feedback and a
 * nonzero value on both bars before go_pingjia posts everything as a UTF-8 JSON body. On a result
 * other than "-1", it posts a NeibuPingjiaChangeEventType with the returned internal id and the
 * incoming tag on EventBus, then closes.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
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
import com.midalor.dakamen.bean.NeibuPingjiaChangeEventType;
import com.midalor.dakamen.bean.SubmitNeiBuBean;
import com.midalor.dakamen.custom.CircleImageView;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 提交内部评价
 */
public class GoNeiBuPingJiaActivity extends Activity implements
		View.OnClickListener {

	/**
	 * 图标
	 */
	private CircleImageView pingjia_icon;

	/**
	 * 姓名
	 */
	private TextView pingjia_name;

	/**
	 * consult_id
	 */
	private String consult_id = "", to_userid = "", name = "", icon = "",
			tag = "";

	/**
	 * 进度条
	 */
	private ProgressBar progress;

	/**
	 * 提交
	 */
	private TextView go_btn;

	/**
	 * kaopu_ratingSize 靠谱
	 */
	private String kaopu_ratingSize = "0";

	/**
	 * kexing_ratingSize 可行
	 */
	private String kexing_ratingSize = "0";

	/**
	 * token
	 */
	private String token;

	/**
	 * userId
	 */
	private String userId;

	/**
	 * content 建议
	 */
	private EditText et;

	/**
	 * 靠谱RatingBar
	 */
	private RatingBar kaopu_bar;

	/**
	 * 可行RatingBar
	 */
	private RatingBar kexing_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_go_neibu);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		// getStringExtra returns null for an absent extra, so these replace the "" defaults with
		// null whenever the launcher omits a key.
		consult_id = getIntent().getStringExtra("consult_id");
		to_userid = getIntent().getStringExtra("to_userid");
		name = getIntent().getStringExtra("name");
		icon = getIntent().getStringExtra("icon");
		tag = getIntent().getStringExtra("tag");

		ACache mCache = ACache.get(this);
		token = mCache.getAsString("token");
		userId = mCache.getAsString("userId");

		// init must come first, because it assigns pingjia_name and pingjia_icon, which the next
		// two lines use.
		init();

		pingjia_name.setText(name);
		ImageLoader.getInstance().displayImage(icon, pingjia_icon);
	}

	private void init() {
		findViewById(R.id.back).setOnClickListener(this);
		pingjia_name = (TextView) findViewById(R.id.pingjia_name);
		pingjia_icon = (CircleImageView) findViewById(R.id.pingjia_icon);
		go_btn = (TextView) findViewById(R.id.submit_nb_pingjia_btn);
		go_btn.setOnClickListener(this);

		et = (EditText) findViewById(R.id.neibu_pingjia_edit);

		kaopu_bar = (RatingBar) findViewById(R.id.kaopu_bar);
		// Each change overwrites kaopu_ratingSize; until the user touches the bar, the field keeps
		// its "0" default, which onClick treats as unrated.
		kaopu_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				String s = String.valueOf(rating);
				// String.valueOf of a float always ends in a fraction, so whole ratings lose their
				// ".0": 3.0 becomes "3" and 0.0 becomes "0", matching the unrated check, while 2.5
				// stays "2.5".
				kaopu_ratingSize = s.replace(".0", "");
			}
		});

		kexing_bar = (RatingBar) findViewById(R.id.kexing_bar);
		kexing_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				String s = String.valueOf(rating);
				// Same conversion as the other bar: 4.0 is stored as "4".
				kexing_ratingSize = s.replace(".0", "");
			}
		});
		progress = (ProgressBar) findViewById(R.id.pingjia_progress);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit_nb_pingjia_btn:
			hideInput();
			// All three conditions must hold; for example, text entered with kaopu "4" but kexing
			// still "0" shows the incomplete-form toast and sends nothing.
			if (!"".equals(et.getText().toString())
					&& !"0".equals(kaopu_ratingSize)
					&& !"0".equals(kexing_ratingSize)) {
				go_pingjia(et.getText().toString(), kaopu_ratingSize,
						kexing_ratingSize);
			} else {
				Toast.makeText(getApplicationContext(), "请将评级和反馈填写完整！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	private void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(GoNeiBuPingJiaActivity.this
				.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 提交评价
	 */
	private void go_pingjia(String content, String kaopu, String kexingdu) {
		progress.setVisibility(View.VISIBLE);
		// The button is detached so repeated taps cannot submit twice; both callbacks reattach it.
		go_btn.setOnClickListener(null);

		RequestParams params = new RequestParams();
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("consult_id", consult_id);
		builder.put("content", content);
		// The reliability stars go out as degree_stars and the feasibility stars as
		// feasible_stars, both as the strings built by the rating listeners.
		builder.put("degree_stars", kaopu);
		builder.put("feasible_stars", kexingdu);
		builder.put("to_userid", to_userid);
		ApiParams mParams = builder.build();
		String mString = JSON.toJSONString(mParams);
		try {
			params.setBodyEntity(new StringEntity(mString, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.service.example/api/v6/saveAppraiseInternal", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						go_btn.setOnClickListener(GoNeiBuPingJiaActivity.this);
						Toast.makeText(getApplicationContext(), "服务异常，请重试！",
								Toast.LENGTH_SHORT).show();
						// INVISIBLE hides the bar but keeps its layout space, so the surrounding
						// views do not shift.
						progress.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						go_btn.setOnClickListener(GoNeiBuPingJiaActivity.this);
						progress.setVisibility(View.INVISIBLE);
						SubmitNeiBuBean mSubmitNeiBuBean = JSON.parseObject(
								responseInfo.result, SubmitNeiBuBean.class);
						String result = mSubmitNeiBuBean.getResult();
						// "-1" shows the server's message and keeps the form filled for a retry.
						if ("-1".equals(result)) {
							Toast.makeText(getApplicationContext(),
									mSubmitNeiBuBean.getMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "提交成功！",
									Toast.LENGTH_SHORT).show();
							// The server-assigned id is posted together with the tag the screen
							// was launched with, so a subscriber can match the new evaluation to
							// the item that opened this screen.
							String id = mSubmitNeiBuBean.getInternal_id();
							EventBus.getDefault().post(
									new NeibuPingjiaChangeEventType(id, tag));
							finish();
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("GoNeibuPingjia");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GoNeibuPingjia");
		MobclickAgent.onPause(this);
	}

}
