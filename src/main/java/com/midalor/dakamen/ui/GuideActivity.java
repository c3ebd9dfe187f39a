package com.midalor.dakamen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.midalor.dakamen.AppManager;
import com.midalor.dakamen.DakamenApplication;
import com.midalor.dakamen.R;
import com.midalor.dakamen.utils.PrefsUtil;

/**
 * The guide shown on a first start or after an update. Leaving it records the version, then opens
 * the main screen when started with tag "code" (logged in), else the login screen.
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.guide);
		findViewById(R.id.guide_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		DakamenApplication application = (DakamenApplication) getApplication();
		PrefsUtil.putString(this, "version", getString(R.string.version_format, application.getVersionName()));
		boolean loggedIn = "code".equals(getIntent().getStringExtra("tag"));
		startActivity(new Intent(this, loggedIn ? MainTabActivity.class : LoginActivity.class));
		finish();
	}
}
