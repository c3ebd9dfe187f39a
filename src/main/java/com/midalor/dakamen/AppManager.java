package com.midalor.dakamen;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps the open screens so that leaving the app can close them all; finished ones are dropped as
 * new ones come.
 */
public class AppManager {

	private static final AppManager INSTANCE = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getInstance() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		for (Iterator<Activity> it = activityStack.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activityStack.add(activity);
	}

	public void addFragmentActivity(FragmentActivity activity) {
		addActivity(activity);
	}

	/**
	 * Finishes every screen still open.
	 */
	public void AppExit(Context context) {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
