/*
 * Robolectric tests that sign in as the expert before each test, then drive the order screen, the
 * records tab, the internal appraisal screens and the schedule list and editor through clicks,
 * wheel dialogs and typing. Screens load asynchronously, so each step waits on TestSupport.waitFor
 * until a view shows the expected state before asserting. Helpers open an order by consult id,
 * find a records or schedule row by scanning a list adapter, and set two wheels in a picker
 * dialog. The tests depend on data the local ApiServer already holds: consult ids 2, 6, 9 and 10,
 * and a schedule at a fixed address.
 */
package com.midalor.dakamen;

import static com.midalor.dakamen.TestSupport.text;
import static com.midalor.dakamen.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.midalor.dakamen.bean.YuYueJiluBean;
import com.midalor.dakamen.date.WheelView;
import com.midalor.dakamen.order.OrderActivity;
import com.midalor.dakamen.ui.GoNeiBuPingJiaActivity;
import com.midalor.dakamen.ui.LookNeiBuPingJiaActivity;
import com.midalor.dakamen.ui.MainTabActivity;
import com.midalor.dakamen.ui.RiChengEditActivity;
import com.midalor.dakamen.ui.RiChengListActivity;
import com.midalor.dakamen.ui.RiChengLyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ApiServer;

/** As expert 2001: records and the order page, internal appraisal, schedules. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	private Activity login;

	@Before
	public void signIn() throws Exception {
		login = TestSupport.signInExpert(TestSupport.EXPERT_PHONE, TestSupport.EXPERT_PASSWORD);
	}

	/**
	 * Builds the order screen straight from a consult_id extra, with no navigation, and returns
	 * only once status_msg has text, which is the sign that the order has loaded and its fields
	 * can be read.
	 */
	private static OrderActivity order(String id) throws Exception {
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("consult_id", id))
				.setup().get();
		TestSupport.waitFor(() -> !text(order, R.id.status_msg).isEmpty());
		return order;
	}

	/** The records row of the order, or null. */
	private static View row(MainTabActivity main, String id) {
		// Returns null, rather than failing, while the list or its adapter is missing, so the
		// method can serve directly as a waitFor condition. Items that are not YuYueJiluBean are
		// skipped. getView with a null convertView builds a fresh row view, so each call returns a
		// new view and not the one shown on screen.
		ListView list = (ListView) main.findViewById(R.id.jilu_listview);
		ListAdapter a = list == null ? null : list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof YuYueJiluBean && id.equals(((YuYueJiluBean) a.getItem(i)).getConsult_id())) {
				return a.getView(i, null, list);
			}
		}
		return null;
	}

	/**
	 * The dialog is fetched only after the click that opens it, because getLatestDialog returns
	 * whichever dialog was created last. Both wheels are set before the confirm button reads them.
	 */
	private static void pick(Activity a, int field, int wheel1, int item1, int wheel2, int item2) {
		a.findViewById(field).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(wheel1)).setCurrentItem(item1);
		((WheelView) d.findViewById(wheel2)).setCurrentItem(item2);
		d.findViewById(R.id.btn_myinfo_sure).performClick();
	}

	private static void pickDateAndTime(Activity a) {
		// With month item 0 and day item 4, the date becomes month 01, day 05 (asserted below), so
		// both wheels count from their first value. Hour item 9 and minute item 5 give 09:05.
		pick(a, R.id.select_riqi, R.id.wv_birth_month, 0, R.id.wv_birth_day, 4);
		pick(a, R.id.select_time, R.id.wv_address_province, 9, R.id.wv_address_city, 5);
		assertTrue(text(a, R.id.ly_riqi_txt).matches("\\d{4}-01-05 星期."));
		assertEquals("09:05", text(a, R.id.ly_time_txt));
	}

	/**
	 * Opens consult 2 from the records tab, confirms it as the expert, and checks both the order
	 * screen and the records row for the new status.
	 */
	@Test
	public void recordsOpenAnOrderTheExpertAccepts() throws Exception {
		MainTabActivity main = TestSupport.next(login, MainTabActivity.class);
		main.findViewById(R.id.id_tab_jilu).performClick();
		// The records list fills in after a server reply, so the row may not exist yet when the
		// tab is first clicked.
		TestSupport.waitFor(() -> row(main, "2") != null);
		row(main, "2").findViewById(R.id.card_layout).performClick();
		OrderActivity order = TestSupport.next(main, OrderActivity.class);
		TestSupport.waitFor(() -> "已支付,等待大咖确认".equals(text(order, R.id.status_msg)));
		assertEquals("李明  星火科技  产品经理", text(order, R.id.name));
		assertEquals(View.VISIBLE, order.findViewById(R.id.lingyue_jianmian).getVisibility());
		order.findViewById(R.id.xiangjian).performClick();
		TestSupport.waitFor(() -> "大咖已确认,等待见面".equals(text(order, R.id.status_msg)));
		// After confirming, both the confirm action and the reschedule action are hidden.
		assertEquals(View.GONE, order.findViewById(R.id.xiangjian).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.lingyue_jianmian).getVisibility());
		// row() builds a new view on every poll, so the wait ends only when the list's own data
		// carries the new status and not just the open order screen.
		TestSupport.waitFor(() -> row(main, "2") != null
				&& "大咖已确认,等待见面".equals(((TextView) row(main, "2").findViewById(R.id.zhuangtai)).getText()));
		TextView state = (TextView) row(main, "2").findViewById(R.id.zhuangtai);
		// The confirmed status is drawn in the statue3 colour.
		assertEquals(main.getResources().getColor(R.color.statue3), state.getCurrentTextColor());
	}

	@Test
	public void replanNeedsDateAndTimeThenReopensTheOrderInState4() throws Exception {
		// Consult 10 is in a state in which the reschedule action is offered.
		OrderActivity order = order("10");
		order.findViewById(R.id.lingyue_jianmian).performClick();
		RiChengLyActivity ly = TestSupport.next(order, RiChengLyActivity.class);
		assertEquals("马超 微信号:", text(ly, R.id.daka_ly_weixin));
		// Waits until the area field has been filled from the server, so the later typing and
		// picking are not overwritten by that load.
		TestSupport.waitFor(() -> !text(ly, R.id.ly_area).isEmpty());
		// Only the date is picked and the time is left empty, so the submit must be refused with
		// the incomplete-schedule toast.
		pick(ly, R.id.select_riqi, R.id.wv_birth_month, 0, R.id.wv_birth_day, 4);
		ly.findViewById(R.id.lingyue_ok).performClick();
		assertEquals("请将日程信息全部填写完整！", ShadowToast.getTextOfLatestToast());
		pickDateAndTime(ly);
		type(ly, R.id.ly_address, "另约大厦");
		ly.findViewById(R.id.lingyue_ok).performClick();
		// A successful submit finishes both the reschedule screen and the order that opened it. A
		// new OrderActivity is then opened, showing the rescheduled state with time_place laid out
		// as "date  time" on one line and "area  address" on the next.
		TestSupport.waitFor(ly::isFinishing);
		assertTrue(order.isFinishing());
		OrderActivity again = TestSupport.next(ly, OrderActivity.class);
		TestSupport.waitFor(() -> "大咖发起另约时间".equals(text(again, R.id.status_msg)));
		assertTrue(text(again, R.id.time_place).matches("\\d{4}-01-05  09:05\n.+  另约大厦"));
		assertEquals(View.GONE, again.findViewById(R.id.lingyue_jianmian).getVisibility());
	}

	@Test
	public void appraiseTheUserThenReadItBack() throws Exception {
		// Consult 6 has not yet been appraised internally, so its pingjia_layout offers to write
		// an appraisal.
		OrderActivity order = order("6");
		assertEquals("内部评价该用户", text(order, R.id.pingjia_layout));
		order.findViewById(R.id.pingjia_layout).performClick();
		GoNeiBuPingJiaActivity go = TestSupport.next(order, GoNeiBuPingJiaActivity.class);
		assertEquals("李明", text(go, R.id.pingjia_name));
		((RatingBar) go.findViewById(R.id.kaopu_bar)).setRating(4);
		((RatingBar) go.findViewById(R.id.kexing_bar)).setRating(3);
		// The ratings 4 and 3 and this text are read back below on the look screen.
		type(go, R.id.neibu_pingjia_edit, "守时，问题清楚");
		go.findViewById(R.id.submit_nb_pingjia_btn).performClick();
		TestSupport.waitFor(go::isFinishing);
		// The open order screen refreshes itself after the submit, and its pingjia_layout changes
		// to offer viewing the appraisal.
		TestSupport.waitFor(() -> "已评价，等待用户评价".equals(text(order, R.id.status_msg)));
		assertEquals("查看内部评价", text(order, R.id.pingjia_layout));
		// Makes the next findAppraiseInternal request fail, so the look screen's first load shows
		// its no-network layout and the refresh button must retry.
		ApiServer.failNext("findAppraiseInternal");
		order.findViewById(R.id.pingjia_layout).performClick();
		LookNeiBuPingJiaActivity look = TestSupport.next(order, LookNeiBuPingJiaActivity.class);
		TestSupport.waitFor(() -> look.findViewById(R.id.nonetwork_layout).isShown());
		look.findViewById(R.id.nonetwork_refresh).performClick();
		TestSupport.waitFor(() -> "守时，问题清楚".equals(text(look, R.id.look_pingjia_content)));
		assertEquals("李明", text(look, R.id.look_pingjia_name));
		// A delta of 0 requires the exact stars that were submitted.
		assertEquals(4f, ((RatingBar) look.findViewById(R.id.look_kaopu_bar)).getRating(), 0);
		assertEquals(3f, ((RatingBar) look.findViewById(R.id.look_kexing_bar)).getRating(), 0);

		// Consult 9 arrives already appraised, and opening its appraisal passes internal_id "1" in
		// the intent.
		OrderActivity done = order("9");
		assertEquals("查看内部评价", text(done, R.id.pingjia_layout));
		done.findViewById(R.id.pingjia_layout).performClick();
		assertEquals("1", TestSupport.next(done, LookNeiBuPingJiaActivity.class).getIntent().getStringExtra("internal_id"));
	}

	/** The schedule row whose text ends with the address. */
	private static View schedule(RiChengListActivity list, String address) {
		// A row matches only when its text ends with two spaces and then the address. Searching
		// for an address therefore does not match a row whose address merely starts with it: "A"
		// does not match "…  A T3", and this is what lets the edit test assert that the old row is
		// gone. There is no null check on the list or adapter, so the list must already be loaded.
		ListView lv = (ListView) list.findViewById(R.id.listview);
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, lv);
			TextView t = (TextView) v.findViewById(R.id.richeng_content);
			if (t != null && t.getText().toString().endsWith("  " + address)) {
				return v;
			}
		}
		return null;
	}

	private static RiChengListActivity schedules() throws Exception {
		// The spinner being GONE marks the end of the initial load; before that, the adapter may
		// be empty or absent.
		RiChengListActivity list = Robolectric.setupActivity(RiChengListActivity.class);
		TestSupport.waitFor(() -> list.findViewById(R.id.spinner).getVisibility() == View.GONE);
		return list;
	}

	/**
	 * Creates a schedule, edits its address, then deletes it. Each step is checked only through
	 * the list, which refreshes after the editor submits.
	 */
	@Test
	public void addEditAndDeleteASchedule() throws Exception {
		RiChengListActivity list = schedules();
		list.findViewById(R.id.add_richeng_btn).performClick();
		RiChengEditActivity edit = TestSupport.next(list, RiChengEditActivity.class);
		pickDateAndTime(edit);
		type(edit, R.id.ly_area, "望京");
		type(edit, R.id.ly_address, "望京SOHO");
		edit.findViewById(R.id.add_richeng_btn).performClick();
		TestSupport.waitFor(() -> schedule(list, "望京SOHO") != null);
		// Row text format: "yyyy-01-05  weekday  09:05" on the first line, then "area  address".
		assertTrue(((TextView) schedule(list, "望京SOHO").findViewById(R.id.richeng_content)).getText().toString()
				.matches("\\d{4}-01-05  星期.  09:05\n望京  望京SOHO"));
		schedule(list, "望京SOHO").findViewById(R.id.riqi_edit).performClick();
		RiChengEditActivity again = TestSupport.next(list, RiChengEditActivity.class);
		type(again, R.id.ly_address, "望京SOHO T3");
		again.findViewById(R.id.add_richeng_btn).performClick();
		TestSupport.waitFor(() -> schedule(list, "望京SOHO T3") != null);
		// Editing replaces the row instead of adding a second one.
		assertNull(schedule(list, "望京SOHO"));
		schedule(list, "望京SOHO T3").findViewById(R.id.delete_richeng_btn).performClick();
		TestSupport.waitFor(() -> schedule(list, "望京SOHO T3") == null);
	}

	@Test
	public void scheduleEditorRefusesUnchangedAndIncompleteSchedules() throws Exception {
		RiChengListActivity list = schedules();
		list.findViewById(R.id.add_richeng_btn).performClick();
		RiChengEditActivity add = TestSupport.next(list, RiChengEditActivity.class);
		// Hour item 11 and minute item 15 are set, but no date is picked, so the form is still
		// incomplete.
		pick(add, R.id.select_time, R.id.wv_address_province, 11, R.id.wv_address_city, 15);
		type(add, R.id.ly_area, "丰台区");
		type(add, R.id.ly_address, "丽泽SOHO");
		add.findViewById(R.id.add_richeng_btn).performClick();
		assertEquals("请将日程信息全部填写完整！", ShadowToast.getTextOfLatestToast());
		// A refused submit keeps the editor open.
		assertTrue(!add.isFinishing());

		// Opens a schedule the server already holds. Submitting it untouched gets the no-change
		// toast, and blanking its area gets the incomplete toast.
		schedule(list, "国贸大厦A座1808").findViewById(R.id.riqi_edit).performClick();
		RiChengEditActivity edit = TestSupport.next(list, RiChengEditActivity.class);
		edit.findViewById(R.id.add_richeng_btn).performClick();
		assertEquals("没有信息变动呦！", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.ly_area, "");
		edit.findViewById(R.id.add_richeng_btn).performClick();
		assertEquals("请将日程信息全部填写完整！", ShadowToast.getTextOfLatestToast());
		assertTrue(!edit.isFinishing());
	}
}
