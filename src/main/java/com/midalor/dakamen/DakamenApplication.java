/*
 * Sets up the shared image loader once when the app process starts and gives callers the version
 * name from the manifest.
 */
package com.midalor.dakamen;

import android.app.Application;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class DakamenApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Every adapter's displayImage call uses this singleton, so this init must run before any
		// list row is drawn.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * The versionName of the manifest.
	 */
	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, the caller gets an empty string instead of an
			// exception.
			return "";
		}
	}
}
