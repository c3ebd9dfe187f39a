/*
 * Runs the app's main screen as four tabs whose fragments share one container (R.id.id_content).
 * Each fragment is created on its first selection, added once, and then only hidden or shown, so
 * none is ever removed. currentFragment tracks the visible fragment. Two red dots are restored at
 * start from the cached keys "redIcon" and "redIcon_xiangjian", shown again by EventBus events,
 * and cleared in view and cache when tab 4 or tab 2 opens. The back key must be pressed twice
 * within 1500 ms to exit the app.
 */
package com.midalor.dakamen.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.midalor.dakamen.AppManager;
import com.midalor.dakamen.R;
import com.midalor.dakamen.bean.FinishEventType;
import com.midalor.dakamen.bean.MyTabRedIconEventType;
import com.midalor.dakamen.bean.MyTabTopicRedIconEventType;
import com.midalor.dakamen.bean.YuYueQieHuanEventType;
import com.midalor.dakamen.fragment.DakaFragment;
import com.midalor.dakamen.fragment.JiluFragment;
import com.midalor.dakamen.fragment.MyFragment;
import com.midalor.dakamen.fragment.TopicFragment;
import com.midalor.dakamen.utils.ACache;

import de.greenrobot.event.EventBus;

import java.util.Set;

public class MainTabActivity extends FragmentActivity implements
		View.OnClickListener {


	private LinearLayout mTabDaka;
	private LinearLayout mTabTopic;
	private LinearLayout mTabJilu;
	private LinearLayout mTabMe;

	private Fragment mTab01;
	private Fragment mTab02;
	private Fragment mTab03;
	private Fragment mTab04;
	private ImageView redIcon;

	private String userId;
	private ImageView xiangjian_redIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The tabs' fragments are not restored after a recreation: initTab adds the first tab
		// anew, and restored ones would lie under it with no field to hide them by.
		super.onCreate(null);

		// Registering with AppManager lets AppExit in handleBackPressed close this activity
		// together with the others.
		AppManager.getInstance().addFragmentActivity(this);

		setContentView(R.layout.main_tab_layout);
		
		
		
		ACache mCache = ACache.get(this);

		userId = mCache.getAsString("userId");

		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// Registering here enables the onEventMainThread handlers below; onDestroy unregisters so
		// the bus stops delivering to a destroyed activity.
		EventBus.getDefault().register(this);
		// ************************************************************极光推送*****************************************
		JPushInterface.setAlias(this, userId, new TagAliasCallback() {
			
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				// Per JPush, a response code of 0 means the alias was set; either outcome is only
				// logged.
				if (responseCode == 0) {
					Log.i("lzl", "极光推送设置 alias 成功+usedid=");
				} else {
					Log.i("lzl", "极光推送设置 alias 失败");
				}
			}
		});
		
		
		
		// Order matters: initEvent and initTab use the views that initView finds, and initTab sets
		// currentFragment, which every later tab switch hides.
		initView();
		initEvent();
		initTab();
		
		
		// Only the exact cached string "1" shows the dot; null, "" or any other value hides it.
		String hasUnread =mCache.getAsString("redIcon");
		
		//有未读时显示小红点，否则隐藏
		if ("1".equals(hasUnread)) {
			redIcon.setVisibility(View.VISIBLE);
		}else{
			redIcon.setVisibility(View.INVISIBLE);
		}
		
		String hasUnreadTopic =mCache.getAsString("redIcon_xiangjian");
			
		//有未读时显示小红点，否则隐藏
		if ("1".equals(hasUnreadTopic)) {
			xiangjian_redIcon.setVisibility(View.VISIBLE);
		}else{
			xiangjian_redIcon.setVisibility(View.INVISIBLE);
		}

	}

	private void initEvent() {
		mTabDaka.setOnClickListener(this);
		mTabTopic.setOnClickListener(this);
		mTabJilu.setOnClickListener(this);
		mTabMe.setOnClickListener(this);
	}

	private void initView() {
		mTabDaka = (LinearLayout) findViewById(R.id.id_tab_daka);
		mTabTopic = (LinearLayout) findViewById(R.id.id_tab_topic);
		mTabJilu = (LinearLayout) findViewById(R.id.id_tab_jilu);
		mTabMe = (LinearLayout) findViewById(R.id.id_tab_my);
		redIcon=(ImageView) findViewById(R.id.my_icon_red_point);
		xiangjian_redIcon=(ImageView) findViewById(R.id.topic_icon_red_point);
	}

	/**
	 * On a fresh onCreate mTab01 is null, so the first tab is always created, added, made current
	 * and highlighted in the selected colour "#00a0b1"; the others get "#20bcce".
	 */
	private void initTab() {
		if (mTab01 == null) {
			mTab01 = new DakaFragment();
		}
		// The isAdded guard keeps a second call from adding the same fragment to the container
		// twice.
		if (!mTab01.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.id_content, mTab01).commitAllowingStateLoss();
			currentFragment = mTab01;
			mTabDaka.setBackgroundColor(Color.parseColor("#00a0b1"));
			mTabTopic.setBackgroundColor(Color.parseColor("#20bcce"));
			mTabJilu.setBackgroundColor(Color.parseColor("#20bcce"));
			mTabMe.setBackgroundColor(Color.parseColor("#20bcce"));
		}

	}

	/**
	 * resetImgs first paints all four tabs unselected, then the matching clickTabNLayout
	 * highlights one; an id outside the four leaves all unhighlighted.
	 */
	@Override
	public void onClick(View v) {
		// 设置，在点击tab按钮时，图片和文字颜色的改变
		resetImgs();
		
		switch (v.getId()) {
		case R.id.id_tab_daka:
			clickTab1Layout();
			break;
		case R.id.id_tab_topic:
			clickTab2Layout();
			break;
		case R.id.id_tab_jilu:
			clickTab3Layout();
			break;
		case R.id.id_tab_my:
			clickTab4Layout();
			break;
		}
	}

	/**
	 * Set by initTab before any click, so the hide(currentFragment) in addOrShowFragment always
	 * has a target.
	 */
	private Fragment currentFragment;

	/**
	 * Tapping the visible tab returns early and commits nothing. Otherwise it hides the current
	 * fragment and adds the target on first use or shows it later, so each tab keeps its state.
	 * commitAllowingStateLoss lets the commit go through even after the state has been saved.
	 */
	private void addOrShowFragment(FragmentTransaction transaction,
			Fragment fragment) {
		if (currentFragment == fragment)
			return;
		if (!fragment.isAdded()) { // 如果fragment还没有added
			transaction.hide(currentFragment).add(R.id.id_content, fragment)
					.commitAllowingStateLoss();
		} else {
			transaction.hide(currentFragment).show(fragment)
					.commitAllowingStateLoss();
		}
		currentFragment = fragment;
	}

	private void clickTab1Layout() {
		if (mTab01 == null) {
			mTab01 = new DakaFragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), mTab01);
		mTabDaka.setBackgroundColor(Color.parseColor("#00a0b1"));
		mTabTopic.setBackgroundColor(Color.parseColor("#20bcce"));
		mTabJilu.setBackgroundColor(Color.parseColor("#20bcce"));
		mTabMe.setBackgroundColor(Color.parseColor("#20bcce"));
	}
	
	/**
	 * Opening tab 2 hides its dot and stores "" under "redIcon_xiangjian", so the "1" check in
	 * onCreate keeps it hidden on the next launch.
	 */
	private void clickTab2Layout() {
		xiangjian_redIcon.setVisibility(View.INVISIBLE);
		ACache mACache = ACache.get(this);
		
		mACache.put("redIcon_xiangjian","");
			
		
		if (mTab02 == null) {
			mTab02 = new TopicFragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), mTab02);
		mTabDaka.setBackgroundColor(Color.parseColor("#20bcce"));
		mTabTopic.setBackgroundColor(Color.parseColor("#00a0b1"));
		mTabJilu.setBackgroundColor(Color.parseColor("#20bcce"));
		mTabMe.setBackgroundColor(Color.parseColor("#20bcce"));
	}

	private void clickTab3Layout() {

		if (mTab03 == null) {
			mTab03 = new JiluFragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), mTab03);
		mTabDaka.setBackgroundColor(Color.parseColor("#20bcce"));
		mTabTopic.setBackgroundColor(Color.parseColor("#20bcce"));
		mTabJilu.setBackgroundColor(Color.parseColor("#00a0b1"));
		mTabMe.setBackgroundColor(Color.parseColor("#20bcce"));
	}

	/**
	 * Opening tab 4 hides its dot and stores "" under "redIcon", so the "1" check in onCreate
	 * keeps it hidden on the next launch.
	 */
	private void clickTab4Layout() {
		redIcon.setVisibility(View.INVISIBLE);
		ACache mACache = ACache.get(this);
		
		mACache.put("redIcon","");
		
		if (mTab04 == null) {
			mTab04 = new MyFragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), mTab04);
		mTabDaka.setBackgroundColor(Color.parseColor("#20bcce"));
		mTabTopic.setBackgroundColor(Color.parseColor("#20bcce"));
		mTabJilu.setBackgroundColor(Color.parseColor("#20bcce"));
		mTabMe.setBackgroundColor(Color.parseColor("#00a0b1"));
	}
	private void resetImgs() {
		mTabDaka.setBackgroundColor(Color.parseColor("#20bcce"));
		mTabTopic.setBackgroundColor(Color.parseColor("#20bcce"));
		mTabJilu.setBackgroundColor(Color.parseColor("#20bcce"));
		mTabMe.setBackgroundColor(Color.parseColor("#20bcce"));
	}


	// / Handle system back key events / / 处理系统的返回事件
	private boolean mBackPressed = false;

	/**
	 * Window in milliseconds in which a second back press exits.
	 */
	private static final int FINISH_CONFIRM_INTERVAL = 1500;
	private static final Handler sHandler = new Handler();
	/**
	 * Posted after the first press; when it runs it re-arms the toast so that the next press
	 * starts over.
	 */
	private final Runnable mBackFlagCleaner = new Runnable() {
		@Override
		public void run() {
			mBackPressed = false;
		}
	};

	/**
	 * Example: a press at t=0 shows the toast, sets the flag and schedules the cleaner for t=1500.
	 * A press at t=800 cancels the cleaner, finds the flag and exits. A press at t=2000 finds the
	 * flag cleared and only shows the toast again.
	 */
	public void handleBackPressed() {
		sHandler.removeCallbacks(mBackFlagCleaner);

		if (!mBackPressed) {
			Toast.makeText(MainTabActivity.this, R.string.press_again_exit,
					Toast.LENGTH_SHORT).show();
			sHandler.postDelayed(mBackFlagCleaner, FINISH_CONFIRM_INTERVAL);
			mBackPressed = true;
		} else {
			
			MobclickAgent.onKillProcess(this); //结束程序时调用
			AppManager.getInstance().AppExit(this);
			finish();
		}
	}

	/**
	 * 点击返回键不退出程序
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// Every back event that is not ACTION_UP counts as a press, including repeats of a held
		// key, and true is returned for all back events so super never runs its default finish.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP){
			handleBackPressed();
		}else{
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * FinishEventType switches to tab 3 and YuYueQieHuanEventType to tab 4, which also clears tab
	 * 4's dot. These handlers skip resetImgs, but each clickTabNLayout sets all four colours
	 * itself.
	 */
	public void onEventMainThread(FinishEventType event) {
		clickTab3Layout();
	}
	public void onEventMainThread(YuYueQieHuanEventType event) {
		clickTab4Layout();
	}
	/**
	 * Only the view is changed; the cached "redIcon" flag is not written here, so whether the dot
	 * survives a restart depends on that cache.
	 */
	public void onEventMainThread(MyTabRedIconEventType event) {
		redIcon.setVisibility(View.VISIBLE);
	}
	public void onEventMainThread(MyTabTopicRedIconEventType event) {
		xiangjian_redIcon.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics SDK can track sessions.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
