/*
 * Walks the app screen by screen instead of asserting anything: it starts the server, opens
 * LoadingActivity, and for each screen prints its visible texts and saves a PNG. It then acts
 * where needed (signing in on the login screen, or pressing the guide button) and builds whatever
 * activity the screen started next. The walk ends when no activity is started, on reaching
 * MainTabActivity, or after eight steps.
 */
package com.midalor.dakamen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midalor.dakamen.splash.LoadingActivity;
import com.midalor.dakamen.ui.LoginActivity;
import com.midalor.dakamen.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.ApiServer;

/**
 * The start (not a test): starts the local server, launches the app at LoadingActivity in its host,
 * follows each screen it opens (a new user signs in on the login screen), prints the screen's name
 * and visible texts and writes a PNG of it under target/screens/.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		ApiServer.start();
		File dir = new File("target/screens");
		dir.mkdirs();
		Activity activity = Robolectric.setupActivity(LoadingActivity.class);
		// The cap of 8 steps stops the loop even if screens keep opening one another.
		for (int step = 1; activity != null && step <= 8; step++) {
			// Lets pending main-looper work run before the screen is captured.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			if (activity instanceof MainTabActivity) {
				final ListView experts = (ListView) activity.findViewById(R.id.listview);
				// The main screen is captured only after its list has more than two items, so the
				// image shows loaded data.
				TestSupport.waitFor(() -> experts.getAdapter() != null && experts.getAdapter().getCount() > 2);
			}
			show(activity, new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png"));
			// Idles 1.5 s, the delay after which the splash routes, so the splash's next activity
			// has been started before it is read below.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			if (activity instanceof LoginActivity) {
				signIn((LoginActivity) activity, "13900000999");
			} else if (activity.findViewById(R.id.guide_button) != null) {
				activity.findViewById(R.id.guide_button).performClick();
			}
			// MainTabActivity ends the walk; any other screen that started nothing also yields
			// null and stops the loop.
			Intent next = activity instanceof MainTabActivity ? null : shadowOf(activity).getNextStartedActivity();
			// The next activity's class is looked up by the name in the started intent and set up
			// with that same intent, so its extras carry over.
			activity = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
							.setup().get();
		}
	}

	/** A user signs in with the SMS code the server's SMS stand-in keeps. */
	private static void signIn(final LoginActivity login, String phone) throws Exception {
		((EditText) login.findViewById(R.id.phone_text)).setText(phone);
		// The send button becoming unclickable signals that the code request went out, so the
		// server holds a code for the phone.
		login.findViewById(R.id.send_code_text).performClick();
		TestSupport.waitFor(() -> !login.findViewById(R.id.send_code_text).isClickable());
		((EditText) login.findViewById(R.id.code_text)).setText(ApiServer.smsCode(phone));
		login.findViewById(R.id.login).performClick();
		TestSupport.waitFor(login::isFinishing);
	}

	private static void show(Activity activity, File png) throws Exception {
		View decor = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(decor, texts);
		System.out.println("== " + activity.getClass().getName() + "  " + texts + "  -> " + png);
		// Both sides are clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
		// height, which a decor view that was never laid out can have.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Depth-first. A view that is not VISIBLE is skipped together with its whole subtree, and
	 * empty TextViews add nothing.
	 */
	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
