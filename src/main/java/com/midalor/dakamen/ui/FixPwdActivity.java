/*
 * Screen for changing the signed-in user's password. onCreate reads token and userId from ACache,
 * then binds the three password fields and the submit label. On submit, onClick checks that all
 * fields are filled, that the new password differs from the old one and that both new entries
 * match; only then does it call fixPwd. fixPwd posts user_id, access_token, old and new as a UTF-8
 * JSON body. While the request is in flight, the submit listener is detached and a progress bar is
 * shown; both callbacks restore them, and any result other than "-1" closes the screen.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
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
import com.midalor.dakamen.bean.FixPwdBean;
import com.midalor.dakamen.custom.ClearEditText;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class FixPwdActivity extends Activity implements View.OnClickListener, View.OnTouchListener{
	
	/**
	 * token
	 */
	private String token;
	
	/**
	 * userId
	 */
	private String userId;
	
	/**
	 * 旧密码
	 */
	private ClearEditText oldPwd;	
	/**
	 * 新密码
	 */
	private ClearEditText newPwd;
	/**
	 * 再输入一次新密码
	 */
	private ClearEditText newPwdAgain;
	
	/**
	 * 进度条
	 */
	private ProgressBar fix_progress;
	
	/**
	 * 修改按钮
	 */
	private TextView fix_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.fix_password);
		
		// Both flags let the layout draw behind the system status and navigation bars.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		ACache mCache = ACache.get(this);
		token = mCache.getAsString("token");
		userId = mCache.getAsString("userId");
		// findById must run before init, because init attaches listeners to the fields that
		// findById assigns; swapping them would dereference null fields.
		findById();
		init();
	}

	private void findById(){
		findViewById(R.id.back).setOnClickListener(this);
		fix_progress = (ProgressBar) findViewById(R.id.fix_progress);
		oldPwd = (ClearEditText) findViewById(R.id.old_pwd);
		newPwd = (ClearEditText) findViewById(R.id.new_pwd);
		newPwdAgain = (ClearEditText) findViewById(R.id.again_new_pwd);
		fix_btn = (TextView) findViewById(R.id.fix_pwd);
	}
	
	private void init(){
		oldPwd.setOnTouchListener(this);
		newPwd.setOnTouchListener(this);
		newPwdAgain.setOnTouchListener(this);

		fix_btn.setOnClickListener(this);
	}
	
	private void hideInput(){     
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(FixPwdActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.fix_pwd:
			hideInput();
			// Emptiness is an exact comparison with "", so a field holding only spaces passes this
			// check.
			if (!"".equals(oldPwd.getText().toString())
					&& !"".equals(newPwd.getText().toString())
					&& !"".equals(newPwdAgain.getText().toString())) {
				// Example: old "abc", new "abc" shows the same-password toast; new "x1", again
				// "x2" shows the confirm toast; only new "x1", again "x1" with a different old
				// password reaches fixPwd.
				if (oldPwd.getText().toString()
						.equals(newPwd.getText().toString())) {
					Toast.makeText(getApplicationContext(), "新密码不能与旧密码相同！", Toast.LENGTH_SHORT)
							.show();
				} else if (!newPwd
						.getText()
						.toString()
						.equals(newPwdAgain.getText()
								.toString())) {
					Toast.makeText(getApplicationContext(), "请再次确认新密码！", Toast.LENGTH_SHORT)
							.show();
				} else if (newPwd
						.getText()
						.toString()
						.equals(newPwdAgain.getText()
								.toString())) {
					fixPwd();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请将密码填写完整！", Toast.LENGTH_SHORT).show();
			}
			break;
			
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.old_pwd:
			oldPwd.setCursorVisible(true);
			break;
			
		case R.id.new_pwd:
			newPwd.setCursorVisible(true);
			break;
			
		case R.id.again_new_pwd:
			newPwdAgain.setCursorVisible(true);
			break;
		}
		return false;
	}

	private void fixPwd(){
		fix_progress.setVisibility(View.VISIBLE);
		// Detaching the listener stops repeated taps from sending duplicate requests; each
		// callback reattaches it.
		fix_btn.setOnClickListener(null);
		RequestParams params = new RequestParams();
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("old", oldPwd.getText().toString());
		// Taken from the confirmation field, which onClick has already checked to equal newPwd.
		builder.put("new", newPwdAgain.getText().toString());
		ApiParams mParams = builder.build();
		// The built ApiParams is serialized with fastjson and sent as the raw request body, not as
		// form fields.
		String mString = JSON.toJSONString(mParams);
		try {
			params.setBodyEntity(new StringEntity(mString, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			// UTF-8 is a charset every Java runtime must support, so this branch does not run in
			// practice.
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.service.example/api/v6/updatePassword", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						fix_btn.setOnClickListener(FixPwdActivity.this);
						fix_progress.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "服务异常，请重试！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						fix_progress.setVisibility(View.GONE);
						fix_btn.setOnClickListener(FixPwdActivity.this);
						FixPwdBean mFixPwdBean = JSON.parseObject(responseInfo.result, FixPwdBean.class);
						String result = mFixPwdBean.getResult();
						// "-1" shows the server's message and keeps the screen open for another
						// try; any other result value, including a missing one, counts as success.
						if ("-1".equals(result)) {
							Toast.makeText(getApplicationContext(), mFixPwdBean.getMessage(), Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(getApplicationContext(), "修改成功！", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start/end and resume/pause are paired across onResume and onPause so the analytics
		// session matches the time the screen is visible.
		MobclickAgent.onPageStart("FixPwdActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FixPwdActivity");
		MobclickAgent.onPause(this);
	}

}
