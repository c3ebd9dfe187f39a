/*
 * Robolectric tests of the "me" tab and the screens its rows open, for users and for experts. open
 * moves from a login screen to the main screen, selects the "me" tab and stores main and the tab's
 * root view in fields. The helpers row, visibility and find work from those fields, so open must
 * run first in each test. find searches a view tree depth first for text, which lets the tests
 * click dialog buttons and check static pages by their wording.
 */
package com.midalor.dakamen;

import static com.midalor.dakamen.TestSupport.next;
import static com.midalor.dakamen.TestSupport.rows;
import static com.midalor.dakamen.TestSupport.text;
import static com.midalor.dakamen.TestSupport.toast;
import static com.midalor.dakamen.TestSupport.type;
import static com.midalor.dakamen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midalor.dakamen.ui.*;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.AdressApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import backend.ApiServer;

/** The "me" tab and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	/**
	 * Set by open and read by every later helper. These fields are per test, since JUnit makes a
	 * new instance for each test.
	 */
	private MainTabActivity main;
	private View my;

	private View open(Activity login) {
		main = next(login, MainTabActivity.class);
		main.findViewById(R.id.id_tab_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The view of whichever fragment sits in id_content right after the "my" tab is selected.
		my = main.getSupportFragmentManager().findFragmentById(R.id.id_content).getView();
		return my;
	}

	private <T extends Activity> T row(int id, Class<T> screen) {
		my.findViewById(id).performClick();
		return next(main, screen);
	}

	/** The view showing the text (or holding it in its text when part is true), else null. */
	private static View find(View v, String s, boolean part) {
		// When part is true a match is a contains check, and otherwise the whole text must be
		// equal. The first match in child order wins.
		if (v instanceof TextView && (part ? ((TextView) v).getText().toString().contains(s) : ((TextView) v).getText().toString().equals(s))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), s, part);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static void clickInDialog(String s) {
		// If no view in the latest dialog shows the text, find returns null and this call throws,
		// failing the test at that point.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s, false).performClick();
	}

	private int visibility(int id) {
		return my.findViewById(id).getVisibility();
	}

	@Test
	public void userTabAvatarUpdateCheckAndLogout() throws Exception {
		open(TestSupport.signInUser("13900000601"));
		assertEquals("用户0601", ((TextView) my.findViewById(R.id.name)).getText().toString());
		assertEquals(View.GONE, visibility(R.id.fix_layout));
		my.findViewById(R.id.qiehuan).performClick();
		// A plain user switching role gets a toast, and user_type stays "1".
		toast("您还不是大咖，请先制作大咖页");
		assertEquals("1", ACache.get(main).getAsString("user_type"));

		my.findViewById(R.id.my_icon_layout).performClick();
		clickInDialog("从相册中选择");
		assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
		my.findViewById(R.id.my_icon_layout).performClick();
		clickInDialog("拍照");
		// The camera result is delivered with no data. The test then writes a 16x16 JPEG to the
		// crop's output path itself, so that the crop result has a file to upload.
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		ImageView icon = (ImageView) my.findViewById(R.id.user_icon);
		Object before = icon.getDrawable();
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
		toast("上传头像成功");
		assertNotSame(before, icon.getDrawable());
		assertTrue(ACache.get(main).getAsString("user_icon").contains("/uploads/icon"));

		my.findViewById(R.id.check_layout).performClick();
		toast("当前已是最新版本");
		assertEquals(View.GONE, visibility(R.id.check_progress));

		my.findViewById(R.id.logout).performClick();
		clickInDialog("确定");
		// The default is true, so reading false proves the flag was actually written as false.
		assertFalse(main.getSharedPreferences("login_preferences", Context.MODE_PRIVATE).getBoolean("isLogin", true));
		assertTrue(main.isFinishing());
		next(main, LoginActivity.class);
	}

	@Test
	public void roleSwitchChangesTheRowsAndTheirScreens() throws Exception {
		// This account can switch to the expert role, whose cached user id becomes "2013".
		open(TestSupport.signInUser("13900000002"));
		final ListView experts = (ListView) main.findViewById(R.id.listview);
		main.findViewById(R.id.id_tab_topic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView topics = (ListView) main.findViewById(R.id.topic_listview);
		waitFor(() -> rows(experts) == 10 && rows(topics) == 10);
		main.findViewById(R.id.id_tab_my).performClick();
		// Counts change notifications per list, to prove that a role switch reloads both the
		// expert and topic lists.
		final int[] reloads = new int[2];
		ListView[] lists = { experts, topics };
		for (int i = 0; i < 2; i++) {
			final int k = i;
			lists[i].getAdapter().registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					reloads[k]++;
				}
			});
		}
		my.findViewById(R.id.qiehuan).performClick();
		// Waits for user_type "2" and a reload of both lists. Each list still holds 10 rows.
		waitFor(() -> "2".equals(ACache.get(main).getAsString("user_type")) && reloads[0] > 0 && reloads[1] > 0);
		assertEquals(10, rows(experts));
		assertEquals(10, rows(topics));
		assertEquals("2013", ACache.get(main).getAsString("userId"));
		assertEquals(View.VISIBLE, visibility(R.id.fix_layout));
		assertEquals(View.GONE, visibility(R.id.youhuiquan_layout));
		assertEquals(View.GONE, visibility(R.id.make_daka_layout));
		assertEquals(View.GONE, visibility(R.id.photo));
		// For an expert the wallet row opens WalletActivity, and after switching back to user it
		// opens WalletForUserActivity.
		row(R.id.qianbao_layout, WalletActivity.class);
		my.findViewById(R.id.head_layout).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(DakaDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("my_page", page.getStringExtra("from"));
		assertEquals("2013", page.getStringExtra("dakaId"));

		my.findViewById(R.id.qiehuan).performClick();
		waitFor(() -> "1".equals(ACache.get(main).getAsString("user_type")));
		assertEquals(View.GONE, visibility(R.id.fix_layout));
		assertEquals(View.VISIBLE, visibility(R.id.youhuiquan_layout));
		assertEquals(View.VISIBLE, visibility(R.id.make_daka_layout));
		assertEquals(View.VISIBLE, visibility(R.id.photo));
		row(R.id.qianbao_layout, WalletForUserActivity.class);
	}

	@Test
	public void profileIsCheckedSavedAndNamed() throws Exception {
		open(TestSupport.signInUser("13900000602"));
		final UserInfoActivity u = row(R.id.head_layout, UserInfoActivity.class);
		// The profile is loaded once the phone field shows the account's number.
		waitFor(() -> "13900000602".equals(text(u, R.id.phone_number_input)));
		type(u, R.id.nick_name_input, "小六");
		type(u, R.id.name_input, "王六");
		type(u, R.id.company_input, "六合资本");
		// An empty position field triggers the incomplete-info toast, and the save goes through
		// once it is filled.
		type(u, R.id.zhiwu_input, "");
		type(u, R.id.jianjie_input, "做早期投资");
		u.findViewById(R.id.save_user_info).performClick();
		toast("请将信息填写完整！");
		type(u, R.id.zhiwu_input, "合伙人");
		u.findViewById(R.id.save_user_info).performClick();
		waitFor(u::isFinishing);
		toast("修改成功！");
		assertEquals("小六", ((TextView) my.findViewById(R.id.name)).getText().toString());
		// A fresh UserInfoActivity reloads from the server and shows the saved values.
		final UserInfoActivity again = Robolectric.setupActivity(UserInfoActivity.class);
		waitFor(() -> "合伙人".equals(text(again, R.id.zhiwu_input)));
		assertEquals("小六", text(again, R.id.nick_name_input));
	}

	@Test
	public void passwordChecksAndChange() throws Exception {
		open(TestSupport.signInExpert("13800000012", "123456"));
		final FixPwdActivity f = row(R.id.fix_layout, FixPwdActivity.class);
		// The three attempts are: empty new fields, new equal to old, and a confirmation that
		// differs ("65432" against "654321").
		String[][] tries = { { "123456", "", "" }, { "123456", "123456", "123456" }, { "123456", "654321", "65432" } };
		String[] says = { "请将密码填写完整！", "新密码不能与旧密码相同！", "请再次确认新密码！" };
		for (int i = 0; i < 3; i++) {
			type(f, R.id.old_pwd, tries[i][0]);
			type(f, R.id.new_pwd, tries[i][1]);
			type(f, R.id.again_new_pwd, tries[i][2]);
			f.findViewById(R.id.fix_pwd).performClick();
			toast(says[i]);
		}
		// Only the confirmation field is retyped. Old and new keep their values from the third
		// attempt.
		type(f, R.id.again_new_pwd, "654321");
		f.findViewById(R.id.fix_pwd).performClick();
		waitFor(f::isFinishing);
		toast("修改成功！");

		// After the change the old password is refused, and signing in with the new one works.
		final LoginActivity old = Robolectric.setupActivity(LoginActivity.class);
		old.findViewById(R.id.daka_login).performClick();
		type(old, R.id.daka_phone_text, "13800000012");
		type(old, R.id.daka_pwd_et, "123456");
		old.findViewById(R.id.daka_login_btn).performClick();
		toast("手机号或密码错误");
		TestSupport.signInExpert("13800000012", "654321");
	}

	@Test
	public void expertWalletRecordsRulesAndWithdrawal() throws Exception {
		open(TestSupport.signInExpert(TestSupport.EXPERT_PHONE, TestSupport.EXPERT_PASSWORD));
		final WalletActivity w = row(R.id.qianbao_layout, WalletActivity.class);
		// Both amounts end in ".00", and before is the integer part of the balance, for example
		// 500 from "500.00".
		waitFor(() -> text(w, R.id.yue).endsWith(".00") && text(w, R.id.shouru).endsWith(".00"));
		final int before = (int) Double.parseDouble(text(w, R.id.yue));
		w.findViewById(R.id.mingxi_txt).performClick();
		final ListView list = (ListView) next(w, MingXiActivity.class).findViewById(R.id.mingxi_listview);
		waitFor(() -> list.getAdapter().getCount() >= 6);
		w.findViewById(R.id.tixianguize).performClick();
		assertTrue(find(next(w, TixianGuiZeActivity.class).getWindow().getDecorView(), "不少于100元", true) != null);

		w.findViewById(R.id.tixian_btn).performClick();
		final TixianActivity t = next(w, TixianActivity.class);
		waitFor(() -> (before + "元").equals(text(t, R.id.keyong_yue)));
		// The card field groups digits in fours as they are typed, so "6222021234567" becomes
		// "6222 0212 3456 7".
		assertEquals("6222 0202 0000 1234 567", text(t, R.id.card_num_et));
		TextView card = (TextView) t.findViewById(R.id.card_num_et);
		card.setText("");
		for (char c : "6222021234567".toCharArray()) {
			card.append(String.valueOf(c));
		}
		assertEquals("6222 0212 3456 7", card.getText().toString());
		// 99 is below the minimum of 100, and before + 1 is more than the available balance.
		String[] amounts = { "99", String.valueOf(before + 1) };
		String[] says = { "提现金额不能少于100！", "提现金额不能大于可用余额！" };
		for (int i = 0; i < 2; i++) {
			type(t, R.id.tixian_jine, amounts[i]);
			t.findViewById(R.id.zhuanchu_btn).performClick();
			toast(says[i]);
		}
		type(t, R.id.tixian_jine, "100");
		t.findViewById(R.id.zhuanchu_btn).performClick();
		// A double click must withdraw only once. The balance later drops by exactly 100, for
		// example from 500 to "400.00".
		t.findViewById(R.id.zhuanchu_btn).performClick();
		waitFor(t::isFinishing);
		next(t, TixianSuccessActivity.class);
		waitFor(() -> ((before - 100) + ".00").equals(text(w, R.id.yue)));
		final TixianActivity again = Robolectric.setupActivity(TixianActivity.class);
		waitFor(() -> text(again, R.id.keyong_yue).length() > 0);
		assertEquals((before - 100) + "元", text(again, R.id.keyong_yue));

		// With an expired token the screen toasts re-login. The local amount check still refuses
		// 100 as more than the available balance it shows.
		ACache.get(main).put("token", "expired");
		final TixianActivity refused = Robolectric.setupActivity(TixianActivity.class);
		toast("登录已失效，请重新登录");
		type(refused, R.id.tixian_name, "张伟");
		type(refused, R.id.card_num_et, "6222020200001234567");
		type(refused, R.id.tixian_jine, "100");
		refused.findViewById(R.id.zhuanchu_btn).performClick();
		assertEquals("提现金额不能大于可用余额！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRetriedPullUpOfAFullLastPageOfRecordsEndsPagingAndKeepsTheRows() throws Exception {
		// Per the test name, this expert's records make one full last page of 10.
		open(TestSupport.signInExpert("13800000010", "123456"));
		final WalletActivity w = row(R.id.qianbao_layout, WalletActivity.class);
		w.findViewById(R.id.mingxi_txt).performClick();
		final MingXiActivity m = next(w, MingXiActivity.class);
		final ListView list = (ListView) m.findViewById(R.id.mingxi_listview);
		waitFor(() -> rows(list) == 10);
		final View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		ApiServer.failNext("moneyRecordList");
		footer.performClick();
		waitFor(() -> m.findViewById(R.id.nonetwork_layout).isShown());
		m.findViewById(R.id.nonetwork_refresh).performClick();
		// The retry can end in three visible ways, so any of them stops the wait. The assertions
		// then require the empty layout hidden and all 10 rows kept.
		waitFor(() -> rows(list) != 10 || !footer.hasOnClickListeners() || m.findViewById(R.id.no_mingxi_layout).isShown());
		assertEquals(View.GONE, m.findViewById(R.id.no_mingxi_layout).getVisibility());
		assertEquals(10, rows(list));
	}

	@Test
	public void userWalletCouponsAndInfoPages() throws Exception {
		// Same account as BookingTest's payment test. Only the ".00" format and at least 3 coupons
		// are checked.
		open(TestSupport.signInUser("13900000001"));
		final WalletForUserActivity w = row(R.id.qianbao_layout, WalletForUserActivity.class);
		waitFor(() -> text(w, R.id.yue).endsWith(".00"));

		my.findViewById(R.id.youhuiquan_layout).performClick();
		Intent coupons = shadowOf(main).getNextStartedActivity();
		// The "me" tab opens coupons in "list" mode. The test builds the screen from that same
		// intent.
		assertEquals("list", coupons.getStringExtra("channel"));
		final ListView list = (ListView) Robolectric.buildActivity(YouHuiQuanActivity.class, coupons).setup().get()
				.findViewById(R.id.youhuiquan_listview);
		waitFor(() -> list.getAdapter().getCount() >= 3);

		MakeDakaActivity make = row(R.id.make_daka_layout, MakeDakaActivity.class);
		// The make-expert screen loads AdressApi.MAKE_DAKA into its WebView.
		assertEquals(AdressApi.MAKE_DAKA, shadowOf((android.webkit.WebView) make.findViewById(R.id.webView)).getLastLoadedUrl());
		NewAboutActivity about = row(R.id.about_layout, NewAboutActivity.class);
		assertTrue(find(about.getWindow().getDecorView(), about.getString(R.string.about_part1), false) != null);
		NewHelpActivity help = row(R.id.help_layout, NewHelpActivity.class);
		assertTrue(find(help.getWindow().getDecorView(), "切换身份", true) != null);
	}
}
