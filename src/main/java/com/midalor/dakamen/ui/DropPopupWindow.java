/*
 * A full-width activity that acts as a drop-down city picker. Tapping one of the seven labels
 * posts a ChangeCityEventType with that label's value on the default EventBus, stores the choice
 * under the "city" key in ACache, and closes. For the all option, the event carries "全部" but the
 * cache gets an empty string. A touch that no child view consumes, or the back key, posts "无"
 * instead and leaves the cache untouched, so subscribers always receive an event whether or not a
 * city was picked.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midalor.dakamen.R;
import com.midalor.dakamen.bean.ChangeCityEventType;
import com.midalor.dakamen.utils.ACache;

import de.greenrobot.event.EventBus;

/**
 * 下拉框
 */
public class DropPopupWindow extends Activity implements View.OnClickListener{

	/**
	 * Outer container; it gets a click listener only so that it consumes touches.
	 */
	private LinearLayout content_layout;

	private TextView beijing, shanghai, guangzhou, shenzhen, hangzhou,
			chengdu, all;

	private ACache mCache;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_dialog);

		// 设置对话框宽度为全屏
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = display.getWidth();
		getWindow().setAttributes(layoutParams);

		// Must be set before any click arrives, because every branch of onClick writes to it.
		mCache = ACache.get(this);

		init();
	}

	private void init() {
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		// onClick has no case for this id, so clicking it does nothing, but being clickable makes
		// it consume touches. Touches inside the content therefore never reach onTouchEvent and do
		// not close the popup.
		content_layout.setOnClickListener(this);

		beijing = (TextView) findViewById(R.id.beijing);
		shanghai = (TextView) findViewById(R.id.shanghai);
		guangzhou = (TextView) findViewById(R.id.guangzhou);
		shenzhen = (TextView) findViewById(R.id.shenzhen);
		hangzhou = (TextView) findViewById(R.id.hangzhou);
		chengdu = (TextView) findViewById(R.id.chengdu);
		all = (TextView) findViewById(R.id.all);
		beijing.setOnClickListener(this);
		shanghai.setOnClickListener(this);
		guangzhou.setOnClickListener(this);
		shenzhen.setOnClickListener(this);
		hangzhou.setOnClickListener(this);
		chengdu.setOnClickListener(this);
		all.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached only for touches no child view handled, such as those outside the content;
		// passing 0 and fade_out means nothing animates in and this window fades out.
		finish();
		overridePendingTransition(0, R.anim.fade_out);
		EventBus.getDefault().post(new ChangeCityEventType("无"));
		// Returning true marks the touch as handled.
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Posts the same "无" value as onTouchEvent, so subscribers cannot tell a back dismissal
		// from an outside touch.
		EventBus.getDefault().post(new ChangeCityEventType("无"));
		overridePendingTransition(0, R.anim.fade_out);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.beijing:
			EventBus.getDefault().post(new ChangeCityEventType("北京"));
			mCache.put("city", "北京");
			finish();
			break;
		case R.id.shanghai:
			EventBus.getDefault().post(new ChangeCityEventType("上海"));
			mCache.put("city", "上海");
			finish();
			break;
		case R.id.guangzhou:
			EventBus.getDefault().post(new ChangeCityEventType("广州"));
			mCache.put("city", "广州");
			finish();
			break;
		case R.id.shenzhen:
			EventBus.getDefault().post(new ChangeCityEventType("深圳"));
			mCache.put("city", "深圳");
			finish();
			break;
		case R.id.hangzhou:
			EventBus.getDefault().post(new ChangeCityEventType("杭州"));
			mCache.put("city", "杭州");
			finish();
			break;
		case R.id.chengdu:
			EventBus.getDefault().post(new ChangeCityEventType("成都"));
			mCache.put("city", "成都");
			finish();
			break;
		case R.id.all:
			EventBus.getDefault().post(new ChangeCityEventType("全部"));
			// The cache holds an empty string rather than the posted "全部" label.
			mCache.put("city", "");
			finish();
			break;
		}
	}

}
