/*
 * Checks where the splash screen routes under different stored preferences. splashRoute sets up
 * LoadingActivity, advances the main looper 1.5 s and returns the intent it started. Each test
 * calls it twice, and preferences written during the first route still apply to the second, so the
 * second call shows the state the guide visit left behind.
 */
package com.midalor.dakamen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.midalor.dakamen.splash.LoadingActivity;
import com.midalor.dakamen.ui.GuideActivity;
import com.midalor.dakamen.ui.LoginActivity;
import com.midalor.dakamen.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The splash routes after 1.5 s. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	private static Intent splashRoute() {
		Activity splash = Robolectric.setupActivity(LoadingActivity.class);
		// Without this idle, the delayed route has not run yet and no started intent exists.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsTheGuideThenLoginAndOnlyOnce() {
		Intent guide = splashRoute();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		activity.findViewById(R.id.guide_button).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// After one pass through the guide, a fresh splash goes straight to login.
		assertEquals(LoginActivity.class.getName(), splashRoute().getComponent().getClassName());
	}

	@Test
	public void loggedInRoutesThroughTheGuideUntilTheVersionIsStored() {
		Context context = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so both flags are in place before the splash reads them.
		context.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstStartup", false).commit();
		context.getSharedPreferences("login_preferences", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).commit();
		Intent guide = splashRoute();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		// With these flags set, the guide is reached carrying tag "code", and its button then
		// leads to the main screen instead of login.
		assertEquals("code", guide.getStringExtra("tag"));
		Activity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		activity.findViewById(R.id.guide_button).performClick();
		assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MainTabActivity.class.getName(), splashRoute().getComponent().getClassName());
	}
}
