/*
 * Shows a withdrawal form. On creation it reads the user id, token and user type from ACache, then
 * fetches the withdrawable balance and the saved payout account from the cash endpoint, and fills
 * the balance label, name field and card field. The card field has a TextWatcher that regroups
 * digits into blocks of four as the user types. The withdraw button checks the fields, and the
 * amount against the loaded balance, before posting to saveCash; on success it notifies the wallet
 * screen over EventBus and replaces this screen with the success screen. After a failed request,
 * the no-network layout offers a refresh that reloads the balance.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.midalor.dakamen.bean.SaveTixianBean;
import com.midalor.dakamen.bean.TixianInfoBean;
import com.midalor.dakamen.bean.TixianInfoListBean;
import com.midalor.dakamen.bean.WalletEventType;
import com.midalor.dakamen.custom.EditTextWithClear;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

public class TixianActivity extends Activity implements View.OnClickListener {

	/**
	 * Full-page spinner, shown only while loadData's request is pending.
	 */
	private LinearLayout mProgressBar;
	private RelativeLayout mNoNetwordlayout;
	/**
	 * Small spinner by the withdraw button, visible while zhuanchuData's request runs.
	 */
	private ProgressBar zhuanchu_progress;
	private String userId;
	private String token;
	private TextView refresh;
	private EditText name;
	private EditTextWithClear card;
	private EditText tixian_jine;
	private TextView zhuanchu;
	// 可用余额
	private TextView keyong_yue;
	// 数据集合
	private ArrayList<TixianInfoBean> data;
	// acid
	private String acid = "";

	// avilbelTixianJine
	private String keyong_tixian_jine;
	/**
	 * User type read from ACache under "user_type" and sent with both requests.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_tixian);
		// 设置全屏沉浸模式
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// ACache系统工具获取userId&token
		ACache mCache = ACache.get(this);
		// These cached values are read once here and reused by every request this screen makes.
		userId = mCache.getAsString("userId");
		token = mCache.getAsString("token");
		type = mCache.getAsString("user_type");

		// init must run before loadData, because loadData's callbacks write into the views that
		// init looks up.
		init();
		
		loadData();
	}

	// 初始化控件
	private void init() {
		findViewById(R.id.back).setOnClickListener(this);
		mProgressBar = (LinearLayout) findViewById(R.id.spinner);
		zhuanchu_progress = (ProgressBar) findViewById(R.id.zhuanchu_progress);

		keyong_yue = (TextView) findViewById(R.id.keyong_yue);

		refresh = (TextView) findViewById(R.id.nonetwork_refresh);
		refresh.setOnClickListener(this);
		mNoNetwordlayout = (RelativeLayout) findViewById(R.id.nonetwork_layout);

		card = (EditTextWithClear) findViewById(R.id.card_num_et);
		// The watcher is attached before any text is set, so the card number that loadData fills
		// in is grouped too.
		bankCardNumAddSpace(card);
		name = (EditText) findViewById(R.id.tixian_name);
		tixian_jine = (EditText) findViewById(R.id.tixian_jine);
		zhuanchu = (TextView) findViewById(R.id.zhuanchu_btn);
		zhuanchu.setOnClickListener(this);
	}

	/**
	 * @description 按四位添加一个空格的方法
	 * @param mEditText
	 */
	public void bankCardNumAddSpace(EditText mEditText) {

		// Rebuilds the whole text on each real edit. beforeTextChanged counts the old spaces,
		// onTextChanged copies the new text into buffer and decides whether to act, and
		// afterTextChanged strips and reinserts the spaces, writes the text back and moves the
		// cursor.
		mEditText.addTextChangedListener(new TextWatcher() {
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;

			int location = 0;// 记录光标的位置
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			// Number of spaces before the edit; afterTextChanged compares it with the count after
			// regrouping to shift the cursor.
			int konggeNumberB = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length();
				// buffer is refilled from scratch for each change, so it never mixes text from two
				// edits.
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// Skips edits that leave the length unchanged and texts of three characters or
				// fewer, which are too short for a separator. It also skips the nested call caused
				// by afterTextChanged's own setText: there isChanged is still true, so it is reset
				// and nothing else happens, which stops endless recursion.
				if (onTextLength == beforeTextLength || onTextLength <= 3
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					// Cursor position in the new text before spaces are reinserted.
					location = mEditText.getSelectionEnd();
					int index = 0;
					// The first pass removes every space, so grouping is always computed from the
					// digits alone.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}
					index = 0;
					int konggeNumberC = 0;
					// Inserting at 4 shifts the rest right, and index then steps past the new
					// space, so spaces land at 4, 9, 14 and 19. Sixteen digits become "1234 5678
					// 9012 3456", and at most four separators are ever added.
					while (index < buffer.length()) {
						if ((index == 4 || index == 9 || index == 14 || index == 19)) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// Example: typing a fifth digit after "1234" leaves the cursor at 5.
					// Regrouping gives "1234 5", which has one space where there were none, so the
					// cursor moves to 6, after the new digit. The cursor is only ever moved right
					// here.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// The clamp keeps setSelection inside the rebuilt text, whose length can
					// differ from the raw text's.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// setText fires this watcher again; because isChanged is still true at that
					// point, the nested pass does nothing.
					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}

	// 加载提现用户信息接口
	private void loadData() {
		// Both callbacks hide the spinner; the failure path also shows the no-network layout,
		// whose refresh button calls this method again.
		mProgressBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();

		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("type", type);
		ApiParams apiParams = builder.build();

		// The parameters go as a JSON string in the POST body, not as form fields.
		String jsonString = JSON.toJSONString(apiParams);
		try {
			params.setBodyEntity(new StringEntity(jsonString, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.api-service.example/api/v6/cash", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "服务异常，请重试！",
						Toast.LENGTH_SHORT).show();
				mProgressBar.setVisibility(View.GONE);
				mNoNetwordlayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mProgressBar.setVisibility(View.GONE);
				TixianInfoListBean detailBean = JSON.parseObject(responseInfo.result,
						TixianInfoListBean.class);
				String result = detailBean.getResult();
				// A result of "-1" means the server refused the request; its message is shown and
				// the form is left unchanged.
				if ("-1".equals(result)) {
					Toast.makeText(getApplicationContext(),
							detailBean.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					// 保存可用余额，用于校验提现金额
					keyong_tixian_jine = detailBean.getRemainder().toString();

					// The same remainder string is shown here and was kept just above for the
					// amount check in onClick.
					keyong_yue.setText(detailBean.getRemainder().toString()
							+ "元");
					data = detailBean.getAccount();
					// Only the first saved account is used, and its acid goes with the withdrawal.
					// With no account, acid stays empty and the fields stay blank for the user to
					// fill.
					if (data != null && data.size() > 0) {
						acid = data.get(0).getAcid();
						name.setText(data.get(0).getName().toString());
						// This setText passes through the grouping watcher, so the card number
						// appears in blocks of four.
						card.setText( data.get(0).getNumber().toString());
					}
				}
			}
		});
	}

	private void zhuanchuData(String money, String number, String name) {
		zhuanchu_progress.setVisibility(View.VISIBLE);
		// No second tap while this withdrawal is on its way; a failure or refusal gives it back.
		zhuanchu.setOnClickListener(null);
		RequestParams params = new RequestParams();

		// Besides the credentials and type, the body carries the account id from loadData and the
		// amount, card number and name as typed; bank, area, idcard and phone are sent empty.
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("accountId", acid);
		builder.put("money", money);
		builder.put("type", type);
		// number is the card field's text as displayed, group spaces included.
		builder.put("number", number);
		builder.put("name", name);
		builder.put("bank", "");
		builder.put("area", "");
		builder.put("idcard", "");
		builder.put("phone", "");
		ApiParams apiParams = builder.build();

		String jsonString = JSON.toJSONString(apiParams);
		try {
			params.setBodyEntity(new StringEntity(jsonString, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.api-service.example/api/v6/saveCash", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "服务异常，请重试！",
						Toast.LENGTH_SHORT).show();
				// The button is re-armed after a failure or a "-1" result, but not after success,
				// because the screen closes then.
				zhuanchu.setOnClickListener(TixianActivity.this);
				zhuanchu_progress.setVisibility(View.INVISIBLE);
				mNoNetwordlayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				zhuanchu_progress.setVisibility(View.INVISIBLE);
				SaveTixianBean detailBean = JSON.parseObject(responseInfo.result,
						SaveTixianBean.class);
				String result = detailBean.getResult();
				if ("-1".equals(result)) {
					zhuanchu.setOnClickListener(TixianActivity.this);
					Toast.makeText(getApplicationContext(),
							detailBean.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					// 通过EventBus全局事件通知钱包界面刷新
					EventBus.getDefault().post(new WalletEventType(1));
					// 转出成功后关闭当前界面并进入提现成功界面
					finish();
					// finish only marks the activity to close, so starting the success screen
					// afterwards from this callback still works.
					Intent intent = new Intent(TixianActivity.this,
							TixianSuccessActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.zhuanchu_btn:
			hideInput();
			// All three fields must be non-empty before the amount is parsed and checked.
			if (name.getText().toString() == null
					|| "".equals(name.getText().toString())
					|| card.getText().toString() == null
					|| "".equals(card.getText().toString())
					|| tixian_jine.getText().toString() == null
					|| "".equals(tixian_jine.getText().toString())) {
				Toast.makeText(this, "请将信息填写完整！", Toast.LENGTH_SHORT).show();
			} else {
				// 将可用余额和提现金额转为int比较，确保提现金额不少于100且不大于可用余额；余额未取到时按0计
				int keyong_jine = keyong_tixian_jine == null ? 0 : Integer.valueOf(keyong_tixian_jine);
				// Example: with a loaded balance of "500", an entry of 80 fails the minimum, 600
				// fails the balance check, and 300 is submitted. Before the balance loads it
				// counts as 0, so every amount is refused.
				int tixian_yue = Integer
						.valueOf(tixian_jine.getText().toString());
				if (tixian_yue < 100) {
					Toast.makeText(this, "提现金额不能少于100！", Toast.LENGTH_SHORT)
							.show();
				} else if (tixian_yue > keyong_jine) {

					Toast.makeText(this, "提现金额不能大于可用余额！", Toast.LENGTH_SHORT)
							.show();

				} else {

					// The request is sent with the field strings, not with the parsed integer.
					zhuanchuData(tixian_jine.getText().toString(), card
							.getText().toString(), name.getText().toString());
				}
			}
			break;
		case R.id.nonetwork_refresh:
			// The error layout is hidden before the retry; loadData shows it again if the retry
			// fails.
			mNoNetwordlayout.setVisibility(View.GONE);
			loadData();
			break;
		}
	}

	public void onResume() {
		super.onResume();
		// onPageStart and onPageEnd use the same page name so MobclickAgent can pair them.
		MobclickAgent.onPageStart("tixian_activity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("tixian_activity"); // 结束页面统计
		MobclickAgent.onPause(this);
	}
}
