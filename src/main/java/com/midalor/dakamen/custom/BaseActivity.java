package com.midalor.dakamen.custom;

import android.app.Activity;
import android.content.Intent;

/**
 * A screen that looks up its views in findViewById() and fills them in initView().
 */
public abstract class BaseActivity extends Activity {

	protected abstract void findViewById();

	protected abstract void initView();

	protected void openActivity(Class<?> activityClass) {
		startActivity(new Intent(this, activityClass));
	}
}
