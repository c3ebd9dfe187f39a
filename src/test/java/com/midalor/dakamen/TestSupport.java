package com.midalor.dakamen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midalor.dakamen.ui.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.ApiServer;

/** Shared by the tests: the local server, waiting for replies, signing in through the login screen. */
public final class TestSupport {
	/** The seeded expert 2001 (张伟). */
	public static final String EXPERT_PHONE = "13800000001";
	public static final String EXPERT_PASSWORD = "123456";

	/** Idles the main looper until the condition holds; replies arrive on other threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		ApiServer.start();
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		assertTrue("timed out", condition.call());
	}

	/** Waits until a toast with this text has shown: a later toast from an earlier test's reply cannot hide it. */
	public static void toast(String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Touches a box and types into it; the shadow is handed the view that really holds focus, which the screens hide the keyboard from. */
	public static void type(Activity a, int id, String s) {
		a.findViewById(id).requestFocus();
		shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
		((TextView) a.findViewById(id)).setText(s);
	}

	/** The rows a list shows, its header and footer left out. */
	public static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The activity a screen started last, created and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + expected.getSimpleName() + ", got " + intent,
				intent != null && expected.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Signs a user in with phone and SMS code; returns the login screen once it has opened the main screen. */
	public static LoginActivity signInUser(String phone) throws Exception {
		ApiServer.start();
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.phone_text)).setText(phone);
		login.findViewById(R.id.send_code_text).performClick();
		waitFor(() -> ApiServer.smsCode(phone) != null && !login.findViewById(R.id.send_code_text).isClickable());
		((EditText) login.findViewById(R.id.code_text)).setText(ApiServer.smsCode(phone));
		login.findViewById(R.id.login).performClick();
		waitFor(login::isFinishing);
		return login;
	}

	/** Signs an expert in with phone and password. */
	public static LoginActivity signInExpert(String phone, String password) throws Exception {
		ApiServer.start();
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.daka_login).performClick();
		((EditText) login.findViewById(R.id.daka_phone_text)).setText(phone);
		((EditText) login.findViewById(R.id.daka_pwd_et)).setText(password);
		login.findViewById(R.id.daka_login_btn).performClick();
		waitFor(login::isFinishing);
		return login;
	}
}
