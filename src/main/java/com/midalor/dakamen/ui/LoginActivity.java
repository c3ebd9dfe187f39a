/*
 * Runs a login screen with two panels, switched by two tab buttons: one signs in with a phone
 * number and an SMS code, the other with a phone number and a password. Each submit turns its
 * fields into a JSON body through ApiParams and posts it with HttpUtils. Any result other than
 * "-1" writes the returned account data into ACache, sets the isLogin flag in the
 * "login_preferences" store, opens MainTabActivity and finishes. While a login request is pending,
 * its button has no click listener; every outcome puts the listener back. The root layout reports
 * keyboard state so the logo area can hide and slide back in.
 */
package com.midalor.dakamen.ui;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.midalor.dakamen.bean.DakaLoginBean;
import com.midalor.dakamen.bean.LoginBean;
import com.midalor.dakamen.bean.SendCodeBean;
import com.midalor.dakamen.custom.BaseActivity;
import com.midalor.dakamen.custom.CustomLinearLayoutView;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;
import com.midalor.dakamen.utils.CountDownButtonHelper;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Is the click listener for every button and the keyboard-state listener of the root layout, so
 * all input arrives through onClick and stateChange.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener , CustomLinearLayoutView.KeyBordStateListener{
	
	/**
	 * Shown when any of the three requests starts and hidden in each success and failure callback.
	 */
	private ProgressBar mProgressBar ;

	//判断登录界面，1代表用户，2代表达卡人
	private TextView mUserType ;
	
	/**
	 * Tab for the password panel; userChange swaps its look with mUserType.
	 */
	private TextView mDakaType ;
	
	private EditText mPhoneText ;
	
	/**
	 * Phone field of the password panel, kept apart from mPhoneText so each panel keeps its own
	 * input.
	 */
	private EditText dakaPhoneText ;
	
	private EditText dakaPwd ;
	
	private EditText mCodeText ;
	
	/**
	 * Starts the code request and is also the view that CountDownButtonHelper drives after a code
	 * is sent.
	 */
	private TextView mGetCode ;
	
	private TextView mLogin ;
	
	private TextView mDakaLogin ;
	
	/**
	 * Root layout whose keyboard callback reaches stateChange once initView has registered this
	 * activity.
	 */
	private CustomLinearLayoutView resizeLayout ;
	
	/**
	 * Logo area that stateChange hides and shows.
	 */
	private LinearLayout logoLayout ;
	
	private RelativeLayout userView ;
	
	private RelativeLayout dakaView ;
	
	/**
	 * Field text captured when a login button is tapped; requests use these copies, not later
	 * edits.
	 */
	private String phoneStr ;
	private String codeStr ;
	private String dakaPhoneStr ;
	private String dakaPwdStr ;
	
	/**
	 * Slide-in used when the logo returns: it moves from one own height above (-1) to its place
	 * (0).
	 */
	private TranslateAnimation show ;
	
	/**
	 * Holds only the isLogin flag here, written as true after either login succeeds.
	 */
	private SharedPreferences mSharedPreferences ;
	private static final String LOGIN_PREFERENCE = "login_preferences" ;
	private static final String KEY_IS_LOGIN = "isLogin";
	private static final String USER_ID = "userId" ;
	private static final String TOKEN = "token" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with AppManager before the layout is set.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_login);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// Private mode keeps the login flag readable only by this app.
		mSharedPreferences = getSharedPreferences(LOGIN_PREFERENCE, MODE_PRIVATE);
		show = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, 
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		// 500 ms, so the logo reaches its place half a second after stateChange(0).
		show.setDuration(500);
		// Must run before initView, because initView attaches listeners to the fields found here.
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id: the two tabs, send-code, and the two login buttons.
		switch (v.getId()) {
		case R.id.user_login:
			userChange(1);
			break;
			
		case R.id.daka_login:
			userChange(2);	
			break;
			
		case R.id.send_code_text:
			// The number is accepted only if it is exactly 11 characters long. For example,
			// "1380013800" has 10 characters, so it gets the field error and no request. The
			// characters are not checked to be digits.
			char[] tempTelep = mPhoneText.getText().toString().toCharArray();
			if(!TextUtils.isEmpty(mPhoneText.getText().toString()) && tempTelep.length==11){
				sendCode(mPhoneText.getText().toString());
			}else {
				mPhoneText.setError("手机格式错误");
			}
			
			break;
			
		case R.id.login://用户登录
			// The listener is detached before validation, so every branch below must reattach it
			// or the button stays dead.
			mLogin.setOnClickListener(null);
			phoneStr = mPhoneText.getText().toString();
			codeStr = mCodeText.getText().toString();
			// Only emptiness is checked here; the 11-character rule applies to the code request
			// alone.
			if(!TextUtils.isEmpty(phoneStr) && !TextUtils.isEmpty(codeStr)){
			mProgressBar.setVisibility(View.VISIBLE);
		    RequestParams params = new RequestParams() ;
			ApiParams.Builder builder = new ApiParams.Builder() ;
			builder.put("phone", phoneStr) ;
			builder.put("code", codeStr) ;
			ApiParams postParam = builder.build() ;
			// fastjson turns the built ApiParams into the JSON string that becomes the UTF-8
			// request body.
			String jsonStr = JSON.toJSONString(postParam);
			try {
				StringEntity stringEntity = new StringEntity(jsonStr, "utf-8");
				params.setBodyEntity(stringEntity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HttpUtils http = new HttpUtils() ;
			// The request runs asynchronously, and its callbacks touch views of this activity
			// directly.
			http.send(HttpRequest.HttpMethod.POST, 
					"https://www.app.example/api/v6/userLogin",
					params,
					new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					mLogin.setOnClickListener(LoginActivity.this);
					Toast.makeText(getApplicationContext(), "登录异常，请重试！", Toast.LENGTH_SHORT).show();
					mProgressBar.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The listener comes back before the result is read, so a rejected login can
					// be retried at once.
					mLogin.setOnClickListener(LoginActivity.this);
					mProgressBar.setVisibility(View.GONE);
		        	LoginBean loginBean = JSON.parseObject(responseInfo.result, LoginBean.class) ;
		        	String result = loginBean.getResult() ;
					// The server marks failure with result "-1" and supplies the text shown to the
					// user.
					if ("-1".equals(result)) {
						Toast.makeText(getApplicationContext(), loginBean.getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						// Fills the ACache keys that other screens read. For example,
						// LookNeiBuPingJiaActivity reads "token" and "userId".
						ACache mCache = ACache.get(LoginActivity.this);
						mCache.put("user_type", loginBean.getUser_type());
						mCache.put("userId", loginBean.getUser_id());
						mCache.put("token", loginBean.getAccess_token());
						mCache.put("nick_name", loginBean.getUser_name());
						mCache.put("user_icon", loginBean.getUser_iconPath());
						// Empty strings overwrite any openId and red-icon values left by an
						// earlier account.
						mCache.put("openId", "");
						mCache.put("redIcon", "");
						mCache.put("redIcon_topic", "");
						mCache.put("redIcon_xiangjian", "");
						// Stores the field's current text, not the captured phoneStr.
						mCache.put("phone", mPhoneText.getText().toString());
						SharedPreferences.Editor e = mSharedPreferences.edit() ;
						e.putBoolean(KEY_IS_LOGIN, true);
						// commit writes synchronously, so the flag is saved before the next screen
						// opens.
						e.commit() ;
						Toast.makeText(getApplicationContext(), "登录成功！", Toast.LENGTH_SHORT).show();
						// Only this code-login path reports a profile sign-in to analytics; the
						// password path does not.
						MobclickAgent.onProfileSignIn(loginBean.getUser_id());
						openActivity(MainTabActivity.class);
						// Finishing removes the login screen from the back stack, so Back from
						// MainTabActivity does not return here.
						finish() ;
					}
				}
		    });
			}else {
				// The empty-field path shows the error tip and reattaches the listener at once,
				// because no callback will run.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.erreo_tips), Toast.LENGTH_SHORT).show();
				mLogin.setOnClickListener(LoginActivity.this);
			}
			
			
			
			break;
			
		case R.id.daka_login_btn://达卡人登录
			// Same guard as the code login: detached here, reattached in every outcome below.
			mDakaLogin.setOnClickListener(null);
			dakaPhoneStr = dakaPhoneText.getText().toString();
			dakaPwdStr = dakaPwd.getText().toString();
			if(!TextUtils.isEmpty(dakaPhoneStr) && !TextUtils.isEmpty(dakaPwdStr)){
			mProgressBar.setVisibility(View.VISIBLE);
		    RequestParams params = new RequestParams() ;
			ApiParams.Builder builder = new ApiParams.Builder() ;
			builder.put("phone", dakaPhoneStr) ;
			// Sends the password under "password" in place of "code"; the rest of the body matches
			// the code login.
			builder.put("password", dakaPwdStr) ;
			ApiParams postParam = builder.build() ;
			String jsonStr = JSON.toJSONString(postParam);
			try {
				StringEntity stringEntity = new StringEntity(jsonStr, "utf-8");
				params.setBodyEntity(stringEntity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HttpUtils http = new HttpUtils() ;
			http.send(HttpRequest.HttpMethod.POST, 
					"https://www.app.example/api/v6/dakaLogin", 
					params, 
					new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					mDakaLogin.setOnClickListener(LoginActivity.this);
					Toast.makeText(getApplicationContext(), "登录异常，请重试！", Toast.LENGTH_SHORT).show();
					mProgressBar.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mDakaLogin.setOnClickListener(LoginActivity.this);
					mProgressBar.setVisibility(View.GONE);
					// DakaLoginBean exposes the same getters, so both paths fill the same cache
					// keys and later screens need not know how the user signed in.
					DakaLoginBean loginBean = JSON.parseObject(responseInfo.result, DakaLoginBean.class) ;
		        	String result = loginBean.getResult() ;
					if ("-1".equals(result)) {
						Toast.makeText(getApplicationContext(), loginBean.getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						ACache mCache = ACache.get(LoginActivity.this);
						mCache.put("user_type", loginBean.getUser_type());
						mCache.put("userId", loginBean.getUser_id());
						mCache.put("token", loginBean.getAccess_token());
						mCache.put("nick_name", loginBean.getUser_name());
						mCache.put("user_icon", loginBean.getUser_iconPath());
						mCache.put("openId", "");
						mCache.put("redIcon", "");
						mCache.put("redIcon_topic", "");
						mCache.put("redIcon_xiangjian", "");
						// The saved phone comes from the password panel's field.
						mCache.put("phone", dakaPhoneText.getText().toString());
						SharedPreferences.Editor e = mSharedPreferences.edit() ;
						e.putBoolean(KEY_IS_LOGIN, true);
						e.commit() ;
						Toast.makeText(getApplicationContext(), "登录成功！", Toast.LENGTH_SHORT).show();
						// Opens the same main screen as the code login and finishes likewise.
						openActivity(MainTabActivity.class);
						finish() ;
					}
				}
		    });
				
			}else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.erreo_tips), Toast.LENGTH_SHORT).show();
				mDakaLogin.setOnClickListener(LoginActivity.this);
			}
			
			
			
			
			break;

		default:
			break;
		}
	}

   
	@Override
	protected void findViewById() {
		resizeLayout = (CustomLinearLayoutView) findViewById(R.id.login_root_layout) ;
		logoLayout = (LinearLayout) findViewById(R.id.part) ;
		userView = (RelativeLayout) findViewById(R.id.user_login_view) ;
		dakaView = (RelativeLayout) findViewById(R.id.daka_login_view) ;
		mProgressBar = (ProgressBar) findViewById(R.id.reg_spinner) ;
		mUserType = (TextView) findViewById(R.id.user_login) ;
		mDakaType = (TextView) findViewById(R.id.daka_login) ;
		mPhoneText = (EditText) findViewById(R.id.phone_text) ;
		mCodeText = (EditText) findViewById(R.id.code_text) ;
		mGetCode = (TextView) findViewById(R.id.send_code_text) ;
		mLogin = (TextView) findViewById(R.id.login) ;
		dakaPhoneText = (EditText) findViewById(R.id.daka_phone_text) ;
		dakaPwd = (EditText) findViewById(R.id.daka_pwd_et) ;
		mDakaLogin = (TextView) findViewById(R.id.daka_login_btn) ;
	}

	@Override
	protected void initView() {
		mUserType.setOnClickListener(this);
		mDakaType.setOnClickListener(this);
		
		mGetCode.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mDakaLogin.setOnClickListener(this);
		
		resizeLayout.setKeyBordStateListener(this);
	}
	
	@SuppressLint("InlinedApi")
	private void userChange(int selectType) {
		switch (selectType) {
		case 1:
			mUserType.setBackgroundResource(R.drawable.login_left_normal);
			mUserType.setTextColor(getResources().getColor(R.color.write));
			mDakaType.setBackgroundResource(R.drawable.login_right_pressed);
			mDakaType.setTextColor(getResources().getColor(R.color.titlebar));
			userView.setVisibility(View.VISIBLE);
			dakaView.setVisibility(View.GONE);
			break;

		case 2:
			mUserType.setBackgroundResource(R.drawable.login_left_pressed);
			mDakaType.setBackgroundResource(R.drawable.login_right_normal);
			mDakaType.setTextColor(getResources().getColor(R.color.write));
			mUserType.setTextColor(getResources().getColor(R.color.titlebar));
			userView.setVisibility(View.GONE);
			dakaView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Posts just the phone number. On success it locks the phone field and starts the countdown on
	 * the send button; on failure or "-1" it only shows a message.
	 */
	private void sendCode(String phone) {
		mProgressBar.setVisibility(View.VISIBLE);
	    RequestParams params = new RequestParams() ;
		ApiParams.Builder builder = new ApiParams.Builder() ;
		builder.put("phone", phone) ;
		ApiParams postParam = builder.build() ;
		String jsonStr = JSON.toJSONString(postParam);
		try {
			StringEntity stringEntity = new StringEntity(jsonStr, "utf-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils() ;
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.app.example/api/v6/getVerificationCode",
				params,
				new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException error, String msg) {
        	// The spinner is hidden on both paths, so a failed request does not leave it spinning.
        	mProgressBar.setVisibility(View.GONE);
        	Toast.makeText(getApplicationContext(), "获取异常，请重试！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
        	mProgressBar.setVisibility(View.GONE);
        	SendCodeBean bean = JSON.parseObject(responseInfo.result, SendCodeBean.class) ;
        	String result = bean.getResult() ;
			if ("-1".equals(result)) {
				Toast.makeText(getApplicationContext(), bean.getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.success_send), Toast.LENGTH_SHORT).show();
				// Locks the number so the code that arrives matches the phone later sent with it.
				mPhoneText.setEnabled(false);
				// The helper gets the send button, the sendConNumber text, 60, 1 and this activity
				// as context.
				CountDownButtonHelper helper = new CountDownButtonHelper(mGetCode, getResources().getString(R.string.sendConNumber), 60, 1, LoginActivity.this);
		        // When the countdown finishes, the phone field unlocks so another number can be
		        // entered.
		        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
					@Override
					public void finish() {
						mPhoneText.setEnabled(true);
					}
				});
		        helper.start();
			}
        }
    });
	}


	@Override
	public void stateChange(int state) {
		switch (state) {
		case 0:
			// The animation starts before the view becomes visible, so it appears already sliding.
			logoLayout.startAnimation(show);
			logoLayout.setVisibility(View.VISIBLE);
			break;

		case 1:
			logoLayout.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
	}
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Login"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
       
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Login"); 
        MobclickAgent.onPause(this);
    }
}
