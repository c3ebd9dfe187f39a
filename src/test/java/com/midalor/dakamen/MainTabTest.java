/*
 * Robolectric tests of MainTabActivity's tab bar and red points, and its behaviour across view
 * rebuilds, recreation and back presses. The red points follow ACache keys and JPush broadcasts
 * sent to the activity. The click and push helpers idle the main looper, so work posted by a tab
 * switch or a broadcast has run before the assertions. One test also has a failed network reply
 * arrive after the activity is destroyed, and expects nothing to throw.
 */
package com.midalor.dakamen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.midalor.dakamen.ui.DropPopupWindow;
import com.midalor.dakamen.ui.MainTabActivity;
import com.midalor.dakamen.utils.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.ApiServer;

/** The main screen's tabs, red points and back-to-exit. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

	/**
	 * Assumes each tab's background is a ColorDrawable. The cast fails otherwise.
	 */
	private static int colour(MainTabActivity main, int tab) {
		return ((ColorDrawable) main.findViewById(tab).getBackground()).getColor();
	}

	/**
	 * The null check is needed because a view that belongs to a fragment which is not attached is
	 * not found.
	 */
	private static boolean shown(MainTabActivity main, int viewOfTab) {
		View view = main.findViewById(viewOfTab);
		return view != null && view.isShown();
	}

	private static void click(MainTabActivity main, int tab) {
		main.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void push(MainTabActivity main, String action, String message) {
		// Reaches only a receiver that main has registered for the action, with the message under
		// JPush's EXTRA_MESSAGE key.
		main.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_MESSAGE, message));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsListExpertsSwitchAndFollowTheRedPoints() throws Exception {
		TestSupport.signInUser("13900000401");
		// Written before the activity is built, so the "my" red point is already visible on first
		// layout.
		ACache.get(org.robolectric.RuntimeEnvironment.getApplication()).put("redIcon", "1");
		final MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		View myPoint = main.findViewById(R.id.my_icon_red_point);
		View topicPoint = main.findViewById(R.id.topic_icon_red_point);
		assertEquals(View.VISIBLE, myPoint.getVisibility());
		assertEquals(View.INVISIBLE, topicPoint.getVisibility());
		final ListView experts = (ListView) main.findViewById(R.id.listview);
		TestSupport.waitFor(() -> experts.getAdapter() != null && experts.getAdapter().getCount() > 2);

		// A "topic" message shows the topic point, and opening that tab hides it again. The
		// selected tab uses #00a0b1 and the other tabs #20bcce.
		push(main, JPushInterface.ACTION_MESSAGE_RECEIVED, "topic");
		assertEquals(View.VISIBLE, topicPoint.getVisibility());
		click(main, R.id.id_tab_topic);
		assertTrue(shown(main, R.id.fabu_topic));
		assertEquals(Color.parseColor("#00a0b1"), colour(main, R.id.id_tab_topic));
		assertEquals(Color.parseColor("#20bcce"), colour(main, R.id.id_tab_daka));
		assertEquals(View.INVISIBLE, topicPoint.getVisibility());

		click(main, R.id.id_tab_my);
		assertEquals(View.INVISIBLE, myPoint.getVisibility());
		// Opening the "my" tab stores "" under redIcon rather than removing the key, so the read
		// returns "" and not null.
		assertEquals("", ACache.get(main).getAsString("redIcon"));
		click(main, R.id.id_tab_daka);
		// An "answer" message shows the "my" point and stores "1" under redIcon_topic.
		push(main, JPushInterface.ACTION_MESSAGE_RECEIVED, "answer");
		assertEquals(View.VISIBLE, myPoint.getVisibility());
		assertEquals("1", ACache.get(main).getAsString("redIcon_topic"));
		// Opening an "order" notification switches to the "my" tab, where logout shows and
		// fabu_topic does not.
		push(main, JPushInterface.ACTION_NOTIFICATION_OPENED, "order");
		assertTrue(shown(main, R.id.logout));
		assertFalse(shown(main, R.id.fabu_topic));
	}

	@Test
	public void tabsSurviveRebuiltViewsARecreationAndARepliedLeftScreen() throws Exception {
		TestSupport.signInUser("13900000402");
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
		FragmentManager fm = c.get().getSupportFragmentManager();
		// Each tab's fragment is detached and reattached, which forces its views to be rebuilt.
		for (int tab : new int[] { R.id.id_tab_daka, R.id.id_tab_topic, R.id.id_tab_jilu, R.id.id_tab_my }) {
			click(c.get(), tab);
			Fragment f = fm.findFragmentById(R.id.id_content);
			fm.beginTransaction().detach(f).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().attach(f).commit();
			fm.executePendingTransactions();
		}
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// After recreation, id_content must hold exactly one child, so fragments are not stacked
		// twice.
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.id_content)).getChildCount());
		click(c.get(), R.id.id_tab_topic);
		assertTrue(shown(c.get(), R.id.fabu_topic));
		assertFalse(shown(c.get(), R.id.listview));
		c.pause().stop().destroy();

		// A city picked just before leaving: its failed reply arrives at a detached list.
		ActivityController<MainTabActivity> left = Robolectric.buildActivity(MainTabActivity.class).setup();
		ListView experts = (ListView) left.get().findViewById(R.id.listview);
		TestSupport.waitFor(() -> experts.getAdapter().getCount() > 2);
		// The failed reply is waited for, then the looper is idled 20 times, 25 ms apart, about
		// 500 ms in all, so the reply reaches the destroyed activity. The test passes if nothing
		// throws.
		ApiServer.failNext("investorList");
		left.get().findViewById(R.id.city).performClick();
		TestSupport.next(left.get(), DropPopupWindow.class).findViewById(R.id.shanghai).performClick();
		left.pause().stop().destroy();
		TestSupport.waitFor(ApiServer::failed);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	@Test
	public void backExitsOnlyWhenPressedTwiceWithinTheInterval() {
		// No sign-in is needed for the back-key logic.
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		// After 1600 ms the first press has expired, so the second press only shows the toast
		// again. The third press comes within the interval and finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
