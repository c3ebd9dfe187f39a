/*
 * Signs in a fresh user through the SMS-code login, opens the topic tab and publishes a text from
 * the publish screen, then expects that text as the first row both in the topic tab and on the
 * own-topics screen. A second test expects blank text to be refused on the device, with no
 * progress shown and the screen left open.
 */
package com.midalor.dakamen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midalor.dakamen.topic.PublishedActivity;
import com.midalor.dakamen.ui.MainTabActivity;
import com.midalor.dakamen.ui.MyTopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Publishing a topic and finding it first in the topic tab and in one's own topics. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

	/**
	 * Gives the first data row's content, or null while the adapter holds only header and footer
	 * views; the adapter counts them too, so the first data row is at position h.
	 */
	private static String first(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.topic_listview);
		int h = list.getHeaderViewsCount();
		if (list.getAdapter().getCount() <= h + list.getFooterViewsCount()) {
			return null;
		}
		return ((TextView) list.getAdapter().getView(h, null, list).findViewById(R.id.topic_content)).getText().toString();
	}

	@Test
	public void publishedTopicLeadsTheListAndMyTopics() throws Exception {
		final MainTabActivity main = TestSupport.next(TestSupport.signInUser("13900000701"), MainTabActivity.class);
		main.findViewById(R.id.id_tab_topic).performClick();
		TestSupport.waitFor(() -> first(main) != null);
		main.findViewById(R.id.fabu_topic).performClick();
		final PublishedActivity pub = TestSupport.next(main, PublishedActivity.class);
		// The nanoTime suffix keeps the text unique between runs, so a first-row match means this
		// publish reached the list and not an older one.
		final String text = "周末聊聊 A&B=C? " + System.nanoTime();
		((EditText) pub.findViewById(R.id.fabu_topic_content)).setText(text);
		pub.findViewById(R.id.activity_selectimg_send).performClick();
		TestSupport.waitFor(pub::isFinishing);
		TestSupport.waitFor(() -> text.equals(first(main)));
		main.findViewById(R.id.id_tab_my).performClick();
		// The my tab's topic_layout may not be found right after the tab click, so the test waits
		// for it before clicking it.
		TestSupport.waitFor(() -> main.findViewById(R.id.topic_layout) != null);
		main.findViewById(R.id.topic_layout).performClick();
		final MyTopicActivity mine = TestSupport.next(main, MyTopicActivity.class);
		TestSupport.waitFor(() -> first(mine) != null);
		assertEquals(text, first(mine));
	}

	@Test
	public void emptyTextIsRefused() {
		PublishedActivity pub = Robolectric.setupActivity(PublishedActivity.class);
		((EditText) pub.findViewById(R.id.fabu_topic_content)).setText("   ");
		pub.findViewById(R.id.activity_selectimg_send).performClick();
		assertEquals("请输入话题内容", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, pub.findViewById(R.id.fabu_progress).getVisibility());
		assertFalse(pub.isFinishing());
	}
}
