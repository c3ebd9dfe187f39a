/*
 * Two sign-in flows on LoginActivity against the started ApiServer: a user with an SMS code and an
 * expert with a password. Each flow first checks that bad input leaves the screen open. Then valid
 * input finishes the screen, stores user_type in ACache ("1" for a user, "2" for an expert) and
 * leads to MainTabActivity.
 */
package com.midalor.dakamen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.midalor.dakamen.ui.LoginActivity;
import com.midalor.dakamen.ui.MainTabActivity;
import com.midalor.dakamen.utils.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.ApiServer;

/** Signing in against the local server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void userSignsInWithSmsCodeAfterTheChecks() throws Exception {
		ApiServer.start();
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		EditText phone = (EditText) login.findViewById(R.id.phone_text);
		final TextView send = (TextView) login.findViewById(R.id.send_code_text);
		// Ten digits fail the phone check, and the server holds no code for the number, which
		// shows that the request was never sent.
		phone.setText("1391234567");
		send.performClick();
		assertEquals("手机格式错误", phone.getError().toString());
		assertNull(ApiServer.smsCode("1391234567"));

		phone.setText("13912345670");
		send.performClick();
		// After a valid number, the send button turns unclickable and switches to a countdown
		// text.
		TestSupport.waitFor(() -> !send.isClickable());
		assertTrue(send.getText().toString().startsWith("剩余"));
		String code = ApiServer.smsCode("13912345670");
		assertNotNull(code);

		EditText codeText = (EditText) login.findViewById(R.id.code_text);
		// Appending a digit makes the code wrong. The screen must stay open and start no activity.
		codeText.setText(code + "1");
		login.findViewById(R.id.login).performClick();
		TestSupport.toast("验证码错误");
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());

		codeText.setText(code);
		login.findViewById(R.id.login).performClick();
		TestSupport.waitFor(login::isFinishing);
		// Success stores user_type, token and phone in ACache, and sets isLogin in
		// login_preferences.
		ACache cache = ACache.get(login);
		assertEquals("1", cache.getAsString("user_type"));
		assertNotNull(cache.getAsString("token"));
		assertEquals("13912345670", cache.getAsString("phone"));
		assertTrue(login.getSharedPreferences("login_preferences", Context.MODE_PRIVATE).getBoolean("isLogin", false));
		TestSupport.next(login, MainTabActivity.class);
	}

	@Test
	public void expertSignsInWithPasswordAndAWrongOneIsRefused() throws Exception {
		ApiServer.start();
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Switches the screen to the expert phone-and-password form.
		login.findViewById(R.id.daka_login).performClick();
		((EditText) login.findViewById(R.id.daka_phone_text)).setText(TestSupport.EXPERT_PHONE);
		((EditText) login.findViewById(R.id.daka_pwd_et)).setText("wrong");
		login.findViewById(R.id.daka_login_btn).performClick();
		TestSupport.toast("手机号或密码错误");
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.daka_pwd_et)).setText(TestSupport.EXPERT_PASSWORD);
		login.findViewById(R.id.daka_login_btn).performClick();
		TestSupport.waitFor(login::isFinishing);
		assertEquals("2", ACache.get(login).getAsString("user_type"));
		TestSupport.next(login, MainTabActivity.class);
	}
}
