/*
 * Robolectric tests that drive the expert list, search, expert page, booking form, coupon choice
 * and payment against backend.ApiServer. Within this file each signed-in test uses its own phone
 * number. ApiServer.failNext makes the next call to one named endpoint fail, which lets the tests
 * exercise retries. The helpers chain together: page builds an expert page, book clicks through it
 * to the order screen, and started waits for an activity that opens after an asynchronous reply.
 * coupon then picks a coupon on that order by price.
 */
package com.midalor.dakamen;

import static com.midalor.dakamen.TestSupport.rows;
import static com.midalor.dakamen.TestSupport.text;
import static com.midalor.dakamen.TestSupport.toast;
import static com.midalor.dakamen.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.midalor.dakamen.bean.DakaBean;
import com.midalor.dakamen.bean.YouhuiquanBean;
import com.midalor.dakamen.ui.DakaDetailActivity;
import com.midalor.dakamen.ui.DropPopupWindow;
import com.midalor.dakamen.ui.MainTabActivity;
import com.midalor.dakamen.ui.PinglunListActivity;
import com.midalor.dakamen.ui.RiChengListActivity;
import com.midalor.dakamen.ui.SearchDetailsActivity;
import com.midalor.dakamen.ui.Step2PayActivity;
import com.midalor.dakamen.ui.SubmitInfoActivity;
import com.midalor.dakamen.ui.WaitPayActivity;
import com.midalor.dakamen.ui.YouHuiQuanActivity;
import com.midalor.dakamen.ui.YuyueInfoActivity;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ApiServer;

/** The experts list, the expert page, booking and paying, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/**
	 * Reads rows(list) data rows, offsetting each position by the header count, and joins their
	 * user ids with spaces, for example "2005 2006 2007".
	 */
	private static String ids(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows(list); i++) {
			s.append(((DakaBean) list.getItemAtPosition(i + list.getHeaderViewsCount())).getUser_id()).append(' ');
		}
		return s.toString().trim();
	}

	/**
	 * The start happens after a network reply, so the helper polls until an intent is queued
	 * before TestSupport.next consumes it.
	 */
	private static <T extends Activity> T started(Activity from, Class<T> expected) throws Exception {
		TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return TestSupport.next(from, expected);
	}

	/**
	 * The "from" extra changes the page. "daka_list" offers booking, while "my_page" offers the
	 * expert's schedule.
	 */
	private static DakaDetailActivity page(String dakaId, String from) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DakaDetailActivity.class)
				.putExtra("dakaId", dakaId).putExtra("from", from);
		DakaDetailActivity page = Robolectric.buildActivity(DakaDetailActivity.class, intent).setup().get();
		// The tests treat the scroll view becoming shown as the signal that the page's data has
		// arrived.
		TestSupport.waitFor(() -> page.findViewById(R.id.scroll).isShown());
		return page;
	}

	/**
	 * Types only the question field before pressing next, and returns the order screen that opens
	 * from the form.
	 */
	private static WaitPayActivity book(String dakaId) throws Exception {
		DakaDetailActivity page = page(dakaId, "daka_list");
		page.findViewById(R.id.yuyue_btn).performClick();
		SubmitInfoActivity submit = started(page, SubmitInfoActivity.class);
		type(submit, R.id.qingjiao_input, "请教融资节奏");
		submit.findViewById(R.id.next_btn).performClick();
		return started(submit, WaitPayActivity.class);
	}

	@Test
	public void expertsLoadByTenAndACitySwitchReloadsThem() throws Exception {
		MainTabActivity main = TestSupport.next(TestSupport.signInUser("13900000501"), MainTabActivity.class);
		ListView list = (ListView) main.findViewById(R.id.listview);
		// The first page holds 10 experts. A click on the last adapter view, the footer, loads the
		// next page, and 17 rows means it added 7.
		TestSupport.waitFor(() -> rows(list) == 10);
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		TestSupport.waitFor(() -> rows(list) == 17);

		main.findViewById(R.id.city).performClick();
		TestSupport.next(main, DropPopupWindow.class).findViewById(R.id.shanghai).performClick();
		// Shanghai narrows the list to 3 experts. Switching back to all gives 10 rather than 17,
		// which shows a city change reloads from the first page.
		TestSupport.waitFor(() -> rows(list) == 3);
		assertEquals("上海", text(main, R.id.city));
		assertEquals("2005 2006 2007", ids(list));
		main.findViewById(R.id.city).performClick();
		TestSupport.next(main, DropPopupWindow.class).findViewById(R.id.all).performClick();
		TestSupport.waitFor(() -> rows(list) == 10);
		assertEquals("全部", text(main, R.id.city));

		// Position getHeaderViewsCount is the first data row. Its expert, 2001, is expected in the
		// intent's extras.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DakaDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2001", intent.getStringExtra("dakaId"));
		assertEquals("张伟", intent.getStringExtra("dakaName"));
	}

	@Test
	public void searchSaysSoWhenTheBoxIsEmptyAndFindsByKeyword() throws Exception {
		MainTabActivity main = TestSupport.next(TestSupport.signInUser("13900000502"), MainTabActivity.class);
		main.findViewById(R.id.search_layout).performClick();
		SearchDetailsActivity search = TestSupport.next(main, SearchDetailsActivity.class);
		type(search, R.id.search_edit, "");
		search.findViewById(R.id.search_btn).performClick();
		// An empty keyword is refused with a toast before any rows load.
		assertEquals("您还没有输入关键字~", ShadowToast.getTextOfLatestToast());
		type(search, R.id.search_edit, "资本");
		search.findViewById(R.id.search_btn).performClick();
		ListView list = (ListView) search.findViewById(R.id.search_listview);
		TestSupport.waitFor(() -> rows(list) == 2);
		assertEquals("2001 2004", ids(list));

		type(search, R.id.search_edit, "总");
		search.findViewById(R.id.search_btn).performClick();
		TestSupport.waitFor(() -> rows(list) == 10);
		// The forced failure makes the footer click toast an error. The second click retries and
		// adds one row, 10 + 1 = 11.
		ApiServer.failNext("investorList");
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		toast("服务异常，请重试！");
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		TestSupport.waitFor(() -> rows(list) == 11);
		type(search, R.id.search_edit, "没有这个人");
		search.findViewById(R.id.search_btn).performClick();
		// A keyword with no matches shows the empty layout and leaves 0 rows, so the earlier 11
		// are cleared, not kept.
		TestSupport.waitFor(() -> search.findViewById(R.id.no_search_layout).isShown());
		assertEquals(0, rows(list));
	}

	@Test
	public void expertPageShowsTheFirstReviewsAndOpensAllOfThem() throws Exception {
		// The main screen started by sign-in is discarded, because the page is built directly.
		shadowOf(TestSupport.signInUser("13900000503")).getNextStartedActivity();
		DakaDetailActivity page = page("2001", "daka_list");
		assertEquals("张伟", text(page, R.id.name));
		assertEquals("远山资本", text(page, R.id.company));
		assertEquals("北京", text(page, R.id.keyue_city));
		assertEquals("￥500", text(page, R.id.keyue_money));
		assertTrue(text(page, R.id.daka_xiangqing).length() > 0);
		// The page shows 3 reviews inline, while the full list opened from look_more has 4.
		assertEquals(3, ((LinearLayout) page.findViewById(R.id.pingjia_layout)).getChildCount());
		page.findViewById(R.id.look_more).performClick();
		PinglunListActivity all = TestSupport.next(page, PinglunListActivity.class);
		ListView list = (ListView) all.findViewById(R.id.pinglun_listview);
		TestSupport.waitFor(() -> rows(list) == 4);

		DakaDetailActivity ten = page("2012", "daka_list");
		ten.findViewById(R.id.look_more).performClick();
		PinglunListActivity more = TestSupport.next(ten, PinglunListActivity.class);
		ListView pages = (ListView) more.findViewById(R.id.pinglun_listview);
		TestSupport.waitFor(() -> rows(pages) == 10);
		View footer = pages.getAdapter().getView(pages.getCount() - 1, null, pages);
		// The footer click of a full first page fails, and the retry button then reloads it. The
		// wait accepts either a changed row count or a footer that has lost its listener. The
		// assertion then requires the 10 rows to remain.
		ApiServer.failNext("appraiseList");
		footer.performClick();
		TestSupport.waitFor(() -> more.findViewById(R.id.nonetwork_layout).isShown());
		more.findViewById(R.id.nonetwork_refresh).performClick();
		TestSupport.waitFor(() -> rows(pages) != 10 || !footer.hasOnClickListeners());
		assertEquals(10, rows(pages));
	}

	@Test
	public void anExpertsOwnPageOffersSchedulesInsteadOfBooking() throws Exception {
		// No sign-in is needed. With "my_page", the booking button becomes the schedule button and
		// opens RiChengListActivity.
		DakaDetailActivity page = page("2011", "my_page");
		assertEquals("我的日程", text(page, R.id.yuyue_btn));
		page.findViewById(R.id.yuyue_btn).performClick();
		assertEquals(RiChengListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bookingChecksTheFormAndOpensTheOrderToPay() throws Exception {
		shadowOf(TestSupport.signInUser("13900000504")).getNextStartedActivity();
		DakaDetailActivity page = page("2009", "daka_list");
		page.findViewById(R.id.yuyue_btn).performClick();
		SubmitInfoActivity submit = started(page, SubmitInfoActivity.class);
		assertEquals("￥250", text(submit, R.id.money));
		// Clearing the name field alone blocks the form with the incomplete-info toast.
		type(submit, R.id.name_input, "");
		submit.findViewById(R.id.next_btn).performClick();
		assertEquals("请将信息填写完整！", ShadowToast.getTextOfLatestToast());
		type(submit, R.id.name_input, "王芳");
		type(submit, R.id.company_input, "晨光文创");
		type(submit, R.id.jianjie_input, "做文创产品");
		type(submit, R.id.qingjiao_input, "如何融资");
		submit.findViewById(R.id.next_btn).performClick();
		WaitPayActivity pay = started(submit, WaitPayActivity.class);
		assertEquals("￥250", text(pay, R.id.daka_money));
		// With no coupon applied, the coupon row is hidden and the amount owed equals the full
		// ￥250, so the button reads "去支付".
		assertEquals(View.GONE, pay.findViewById(R.id.youhuiquan_layout).getVisibility());
		assertEquals("250元", text(pay, R.id.haixu_zhifu));
		assertEquals("去支付", text(pay, R.id.pay_btn));

		pay.findViewById(R.id.daka_yueyue_details).performClick();
		YuyueInfoActivity info = TestSupport.next(pay, YuyueInfoActivity.class);
		TestSupport.waitFor(() -> info.findViewById(R.id.scroll).isShown());
		assertTrue(text(info, R.id.user_name_company_position).startsWith("王芳"));
		assertEquals("等待大咖确认", text(info, R.id.daka_riqi));
	}

	/** Picks the coupon of this price on the coupon screen the order opens. */
	private static void coupon(WaitPayActivity pay, String price) throws Exception {
		pay.findViewById(R.id.show_youhuiquan_txt).performClick();
		YouHuiQuanActivity coupons = TestSupport.next(pay, YouHuiQuanActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.youhuiquan_listview);
		TestSupport.waitFor(() -> list.getCount() == 3);
		for (int i = 0; i < list.getCount(); i++) {
			if (price.equals(((YouhuiquanBean) list.getItemAtPosition(i)).getPrice())) {
				list.performItemClick(null, i, i);
			}
		}
		assertTrue(coupons.isFinishing());
	}

	/** The only test that spends user 1001's coupons and balance. */
	@Test
	public void aCouponChangesWhatIsOwedAndTheBalanceOrTheRestPays() throws Exception {
		// main is kept so the last step can check that a successful payment switches it to the
		// records list.
		MainTabActivity main = TestSupport.next(TestSupport.signInUser("13900000001"), MainTabActivity.class);
		WaitPayActivity rest = book("2005");
		// The order opens with a 100 coupon applied and 200 owed, so the price is 300. Picking the
		// 50 coupon gives 300 - 50 = 250.
		assertEquals("100元优惠券 >", text(rest, R.id.show_youhuiquan_txt));
		assertEquals("200元", text(rest, R.id.haixu_zhifu));
		coupon(rest, "50");
		assertEquals("- ¥ 50", text(rest, R.id.final_youhuiquan));
		assertEquals("250元", text(rest, R.id.haixu_zhifu));
		assertEquals("去支付", text(rest, R.id.pay_btn));

		rest.findViewById(R.id.pay_btn).performClick();
		Step2PayActivity step2 = started(rest, Step2PayActivity.class);
		assertEquals("250元", text(step2, R.id.haixu_money));
		// The charge intent goes to WXPayEntryActivity. A PaymentActivity is created from it, and
		// its result is fed back to step2, which must then toast the failure.
		step2.findViewById(R.id.alipay_btn).performClick();
		TestSupport.waitFor(() -> shadowOf(step2).peekNextStartedActivity() != null);
		Intent charge = shadowOf(step2).getNextStartedActivity();
		assertTrue(charge.getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity"));
		PaymentActivity stand = Robolectric.buildActivity(PaymentActivity.class, charge).create().get();
		shadowOf(step2).receiveResult(charge, shadowOf(stand).getResultCode(), shadowOf(stand).getResultIntent());
		toast("很抱歉，支付失败");

		// With 2003, the 50 coupon leaves 50 owed, so the price is 100. Picking 100 next leaves 0,
		// not 100 - 150, so a new pick replaces the old one. With nothing owed, the button reads
		// "支付".
		WaitPayActivity repick = book("2003");
		coupon(repick, "50");
		assertEquals("50元", text(repick, R.id.haixu_zhifu));
		coupon(repick, "100");
		assertEquals("0元", text(repick, R.id.haixu_zhifu));
		assertEquals("支付", text(repick, R.id.pay_btn));

		// Both 2001 orders are opened before either is paid. The first owes 0 and is confirmed in
		// a dialog. The second is then expected to be refused with the coupon-unavailable toast.
		WaitPayActivity balance = book("2001");
		WaitPayActivity second = book("2001");
		assertEquals("0元", text(balance, R.id.haixu_zhifu));
		assertEquals("支付", text(balance, R.id.pay_btn));
		balance.findViewById(R.id.pay_btn).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		toast("恭喜，支付成功！");
		assertEquals("已支付", text(balance, R.id.wait_pay));
		assertTrue(main.findViewById(R.id.jilu_listview).isShown());

		second.findViewById(R.id.pay_btn).performClick();
		toast("该优惠券不可用");
	}
}
