/*
 * Splash screen that shows the app version and, after 1.5 seconds, picks the next screen. A first
 * launch always goes to the guide and records that it happened. Later launches go to the guide
 * when the stored "version" preference differs from the current version name. Otherwise a
 * logged-in user goes to the main tabs and anyone else to the login screen. The delayed step runs
 * on a static Handler, and onDestroy cancels it.
 */
package com.midalor.dakamen.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.midalor.dakamen.AppManager;
import com.midalor.dakamen.DakamenApplication;
import com.midalor.dakamen.R;
import com.midalor.dakamen.custom.BaseActivity;
import com.midalor.dakamen.ui.GuideActivity;
import com.midalor.dakamen.ui.LoginActivity;
import com.midalor.dakamen.ui.MainTabActivity;
import com.midalor.dakamen.utils.PrefsUtil;

public class LoadingActivity extends BaseActivity {

	private static final String KEY_IS_FIRST_STARTUP = "isFirstStartup";
	private static final String KEY_IS_LOGIN = "isLogin";
	private static final String LOGIN_PREFERENCE = "login_preferences";
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * Shared by all instances, so a pending runnable must be removed in onDestroy or it would fire
	 * for a destroyed activity.
	 */
	private static final Handler sHandler = new Handler();
	private SharedPreferences mSharedPreferences;
	private SharedPreferences mLoginPreference;
	private boolean mIsFirstStartup, mIsLogin;
	private TextView mVersionName;
	String versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_splash);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//设置透明导航栏
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mVersionName = (TextView) findViewById(R.id.version); // 版本号
	}

	@Override
	protected void initView() {
		mSharedPreferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		mIsFirstStartup = mSharedPreferences.getBoolean(KEY_IS_FIRST_STARTUP, true);// 是否首次启动，默认为true
		mLoginPreference = getSharedPreferences(LOGIN_PREFERENCE, MODE_PRIVATE);
		mIsLogin = mLoginPreference.getBoolean(KEY_IS_LOGIN, false);// 是否已登录，默认为false
		DakamenApplication application = (DakamenApplication) getApplication();
		// This formatted name is the value compared with the stored "version" preference when
		// choosing the next screen.
		versionName = getString(R.string.version_format,application.getVersionName());// 获取版本名称，在strings.xml定义
		mVersionName.setText("For Android " + versionName);
		sHandler.postDelayed(mRunnable, 1500); // 延时1.5秒执行
	}

	protected void onDestroy() {
		// Leaving the splash within the 1.5 seconds cancels navigation, so no next screen opens
		// behind the user.
		sHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	private Runnable mRunnable = new Runnable() {
		public void run() {
			// The first-launch check comes before the login and version checks, so a new install
			// always sees the guide.
			if (mIsFirstStartup) {
				SharedPreferences.Editor editor = mSharedPreferences.edit(); // 获得编辑器的实例
				editor.putBoolean(KEY_IS_FIRST_STARTUP, false); // 保存“KEY_IS_FIRST_STARTUP”
				// commit writes synchronously, so the flag is saved before the guide opens and the
				// next launch skips this branch.
				editor.commit(); // 提交对数据的修改，否则不生效。
				openActivity(GuideActivity.class); // 打开引导页
				overridePendingTransition(R.anim.magnify_fade_in,
						R.anim.shrink_fade_out); // 放大淡入、缩小淡出的切换动画

				finish();
			} else if (mIsLogin) {
				// A stored version that doesn't equal the current name sends a logged-in user to
				// the guide instead of the tabs.
				if(!versionName.equals(PrefsUtil.getString(LoadingActivity.this, "version"))){
					Intent intent = new Intent(LoadingActivity.this, GuideActivity.class);
					// Only the logged-in path adds the "tag" extra; the logged-out path opens the
					// guide without it.
					intent.putExtra("tag", "code");
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent();
					intent.setClass(LoadingActivity.this, MainTabActivity.class);
					startActivity(intent);
					// Every branch finishes the splash, so Back from the next screen does not
					// return here.
					finish();
				}
			} else {
				// The same version check for a user who isn't logged in, placed before the login
				// screen.
				if(!versionName.equals(PrefsUtil.getString(LoadingActivity.this, "version"))){
					Intent intent = new Intent(LoadingActivity.this, GuideActivity.class);
					startActivity(intent);
					finish();
				}else{
					openActivity(LoginActivity.class); // 未登录，打开登录页
					finish();
				}
			}
		}
	};

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 页面统计开始
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");// 页面统计结束
		MobclickAgent.onPause(this);
	}
}
