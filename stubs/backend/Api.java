// Replacement of the app's backend (not the real server): the in-memory state and every JSON call of the API.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Each call of the API is the static method of its name taking (request, caller's account). The state is a set of
 * tables (lists of string maps) loaded from the seed; all access is under the class lock.
 */
final class Api {
	private static final Map<String, List<JSONObject>> db = new HashMap<String, List<JSONObject>>();
	static Map<String, String> codes;
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private static final Random random = new Random();
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	private static final String UPLOADS = "http://www.service.example/uploads/";

	static synchronized void load(String path) throws Exception {
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		for (String table : seed.keySet()) {
			if (!(seed.get(table) instanceof JSONArray)) {
				continue;
			}
			JSONArray rows = seed.getJSONArray(table), cols = rows.getJSONArray(0);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 1; i < rows.size(); i++) {
				JSONArray row = rows.getJSONArray(i);
				JSONObject o = new JSONObject(true);
				for (int c = 0; c < row.size(); c++) {
					if (row.get(c) instanceof JSONObject) {
						o.putAll(row.getJSONObject(c));
					} else {
						o.put(cols.getString(c), row.getString(c));
					}
				}
				list.add(o);
			}
			db.put(table, list);
		}
	}

	/** Runs one call; null when there is no such call. A request carrying access_token must carry the user's current one. */
	static synchronized JSONObject call(String name, JSONObject p) {
		Method m;
		try {
			m = Api.class.getDeclaredMethod(name, JSONObject.class, JSONObject.class);
		} catch (NoSuchMethodException e) {
			return null;
		}
		JSONObject me = acc(s(p, "user_id"));
		if (p.containsKey("access_token") && (me == null || !s(p, "access_token").equals(me.getString("token")))) {
			return no("登录已失效，请重新登录");
		}
		try {
			return (JSONObject) m.invoke(null, p, me);
		} catch (InvocationTargetException | IllegalAccessException e) {
			e.printStackTrace();
			return no("请求有误，请重试");
		}
	}

	static synchronized byte[] file(String name) {
		return files.get(name);
	}

	// ---- sign-in and identity

	static JSONObject getVerificationCode(JSONObject p, JSONObject me) {
		if (!s(p, "phone").matches("1\\d{10}")) {
			return no("请输入正确的手机号");
		}
		codes.put(s(p, "phone"), String.valueOf(1000 + random.nextInt(9000)));
		return ok("验证码已发送");
	}

	static JSONObject userLogin(JSONObject p, JSONObject me) {
		String phone = s(p, "phone");
		if (codes.get(phone) == null || !codes.get(phone).equals(s(p, "code"))) {
			return no("验证码错误");
		}
		codes.remove(phone);
		JSONObject a = account(phone, "1");
		if (a == null) {
			a = row("accounts", "user_id");
			a.put("type", "1");
			a.put("phone", phone);
			a.put("name", "用户" + phone.substring(7));
			a.put("balance", "0");
		}
		return login(a);
	}

	static JSONObject dakaLogin(JSONObject p, JSONObject me) {
		JSONObject a = account(s(p, "phone"), "2");
		if (a == null || !s(a, "password").equals(s(p, "password"))) {
			return no("手机号或密码错误");
		}
		return login(a);
	}

	private static JSONObject login(JSONObject a) {
		a.put("token", UUID.randomUUID().toString().replace("-", ""));
		return put(ok("登录成功"), a, "user_id", "access_token=token", "user_type=type", "user_name=name", "user_iconPath=icon");
	}

	/** type is the identity asked for; the same phone's account of that type is signed in. */
	static JSONObject userTypeSwitch(JSONObject p, JSONObject me) {
		String type = s(p, "type");
		JSONObject other = account(s(me, "phone"), type);
		if (other == null) {
			return no("2".equals(type) ? "您还不是大咖，请先制作大咖页" : "您还没有用户身份");
		}
		login(other);
		JSONObject r = ok("切换成功");
		r.put("user", list(put(new JSONObject(true), other, "user_id", "access_token=token", "type", "name", "icon")));
		return r;
	}

	// ---- experts

	static JSONObject investorList(JSONObject p, JSONObject me) throws Exception {
		String city = URLDecoder.decode(s(p, "city"), "UTF-8"), key = s(p, "keyWord").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject a : where("accounts", "type", "2")) {
			String text = s(a, "real_name") + "\n" + s(a, "company") + "\n" + s(a, "position") + "\n" + s(a, "simple");
			if ((city.isEmpty() || city.equals(s(a, "city"))) && text.contains(key)) {
				found.add(a);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject a : page(found, p)) {
			list.add(daka(a));
		}
		JSONObject r = ok("");
		r.put("list", list);
		return r;
	}

	static JSONObject investor(JSONObject p, JSONObject me) {
		JSONObject a = expert(s(p, "who"));
		if (a == null) {
			return no("该大咖不存在");
		}
		JSONObject r = put(ok(""), a, "real_name", "company", "position", "city", "price_meet=price", "introduction");
		if (s(a, "introduction").isEmpty()) {
			r.put("introduction", s(a, "simple"));
		}
		JSONArray appraise = new JSONArray();
		for (JSONObject v : where("reviews", "who", s(a, "user_id"))) {
			if (appraise.size() < 3) {
				appraise.add(review(v));
			}
		}
		r.put("appraise", appraise);
		return r;
	}

	static JSONObject appraiseList(JSONObject p, JSONObject me) {
		JSONArray list = new JSONArray();
		for (JSONObject v : page(where("reviews", "who", s(p, "who")), p)) {
			list.add(review(v));
		}
		JSONObject r = ok("");
		r.put("appraise", list);
		return r;
	}

	private static JSONObject daka(JSONObject a) {
		return put(new JSONObject(true), a, "user_id", "real_name", "user_iconPath=icon", "company", "position", "simple");
	}

	private static JSONObject review(JSONObject v) {
		return put(new JSONObject(true), v, "real_name", "icon", "stars", "time", "content");
	}

	// ---- booking and paying

	static JSONObject appointmentToMeet(JSONObject p, JSONObject me) {
		JSONObject d = expert(s(p, "who"));
		if (d == null) {
			return no("该大咖不存在");
		}
		JSONObject r = ok("");
		r.put("consult_remark", "");
		for (JSONObject o : where("orders", "user_id", s(me, "user_id"))) {
			if (s(d, "user_id").equals(s(o, "daka_id"))) {
				r.put("consult_remark", s(o, "remark"));
			}
		}
		r.put("daka", put(new JSONObject(true), d, "user_id", "real_name", "company", "position"));
		r.put("user", put(new JSONObject(true), me, "real_name", "company", "position", "phone", "weixin", "introduction",
				"bringValue"));
		return r;
	}

	/** A new unpaid order (state 1) at the expert's price; the form's details become the user's. */
	static JSONObject saveConsult(JSONObject p, JSONObject me) {
		JSONObject d = expert(s(p, "who"));
		if (d == null) {
			return no("该大咖不存在");
		}
		for (String k : new String[] { "real_name", "company", "position", "weixin", "introduction", "bringValue" }) {
			if (p.containsKey(k)) {
				me.put(k, s(p, k));
			}
		}
		JSONObject o = row("orders", "consult_id");
		o.put("user_id", s(me, "user_id"));
		o.put("daka_id", s(d, "user_id"));
		o.put("status", "1");
		o.put("price", s(d, "price"));
		o.put("quantity", String.valueOf(Math.max(1, n(p, "consult_quantity"))));
		o.put("remark", s(p, "consult_remark"));
		o.put("created", now());
		int total = total(o);
		JSONObject r = put(ok("订单已提交"), me, "user_id", "access_token=token", "remainder=balance");
		r.put("daka_name", s(d, "real_name"));
		JSONObject consult = put(new JSONObject(true), o, "consult_id");
		consult.put("consult_number", number(o));
		consult.put("consult_total", String.valueOf(total));
		r.put("consult", consult);
		List<JSONObject> coupons = new ArrayList<JSONObject>();
		for (JSONObject c : where("coupons", "user_id", s(me, "user_id"))) {
			if ("1".equals(s(c, "state")) && n(c, "price") < total) {
				coupons.add(put(new JSONObject(true), c, "pre_id", "price"));
			}
		}
		coupons.sort(Comparator.comparingInt((JSONObject c) -> -n(c, "price")));
		r.put("preferential", coupons);
		return r;
	}

	/** Keeps the chosen coupon for the order; payMoney is what the balance leaves to pay. */
	static JSONObject updateConsultMoney(JSONObject p, JSONObject me) {
		JSONObject o = unpaid(s(p, "consult_id"), me);
		if (o == null) {
			return no("订单不存在或已支付");
		}
		JSONObject c = coupon(me, s(p, "pre_id"), total(o));
		if (!s(p, "pre_id").isEmpty() && c == null) {
			return no("该优惠券不可用");
		}
		o.put("pre_id", s(p, "pre_id"));
		JSONObject r = ok("");
		r.put("payMoney", String.valueOf(owed(o, me)));
		return r;
	}

	/** Pays the order from the balance with the coupon chosen last: the order becomes paid (state 2). */
	static JSONObject consultMoneyNoPay(JSONObject p, JSONObject me) {
		JSONObject o = unpaid(s(p, "consult_id"), me);
		if (o == null) {
			return no("订单不存在或已支付");
		}
		JSONObject c = coupon(me, s(o, "pre_id"), total(o));
		int need = total(o) - n(c, "price"), balance = n(me, "balance");
		if (balance < need) {
			return no("余额不足，请选择其他支付方式");
		}
		me.put("balance", String.valueOf(balance - need));
		if (c != null) {
			c.put("state", "2");
		}
		o.put("status", "2");
		record(me, "2", need, "约见" + s(acc(s(o, "daka_id")), "real_name"));
		return ok("支付成功");
	}

	/** The charge for the payment screen of the caller's unpaid order: what is still owed; the order stays unpaid. */
	static JSONObject alipayWap(JSONObject p, JSONObject me) {
		for (JSONObject o : all("orders")) {
			if (number(o).equals(s(p, "consult_number")) && unpaid(s(o, "consult_id"), me) != null) {
				JSONObject r = ok("");
				r.put("order_no", number(o));
				r.put("amount", String.valueOf(owed(o, me)));
				return r;
			}
		}
		return no("订单不存在或已支付");
	}

	// ---- orders

	/** type "2": the orders the expert received, else the user's own; unpaid ones are not listed. */
	static JSONObject consultList(JSONObject p, JSONObject me) {
		boolean asExpert = "2".equals(s(p, "type"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : where("orders", asExpert ? "daka_id" : "user_id", s(me, "user_id"))) {
			if (!"1".equals(s(o, "status"))) {
				found.add(0, o);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject o : page(found, p)) {
			JSONObject x = put(new JSONObject(true), o, "consult_id", "consult_status=status", "day", "time", "area", "address");
			list.add(put(x, acc(s(o, asExpert ? "user_id" : "daka_id")), "real_name", "company", "position"));
		}
		JSONObject r = ok("");
		r.put("list", list);
		return r;
	}

	/** real_name, company, position: the expert; user_*: the user who booked. */
	static JSONObject consultDetails(JSONObject p, JSONObject me) {
		JSONObject o = one("orders", "consult_id", s(p, "consult_id"));
		if (o == null) {
			return no("订单不存在");
		}
		String id = s(me, "user_id");
		if (!id.equals(s(o, "user_id")) && !id.equals(s(o, "daka_id"))) {
			return no("无权查看该订单");
		}
		JSONObject u = acc(s(o, "user_id")), d = acc(s(o, "daka_id"));
		JSONObject r = put(ok(""), o, "consult_status=status", "consult_remark=remark", "day", "time", "area", "address",
				"consult_userIdFrom=user_id", "consult_userIdTo=daka_id");
		put(r, d, "real_name", "company", "position");
		put(r, u, "user_real_name=real_name", "user_user_iconPath=icon", "user_phone=phone", "user_weixin=weixin",
				"user_company=company", "user_position=position", "user_introduction=introduction",
				"user_bringValue=bringValue");
		JSONObject in = one("internals", "consult_id", s(o, "consult_id"));
		if (in != null) {
			r.put("appraiseInternal", put(new JSONObject(true), in, "internal_id"));
		}
		return r;
	}

	static JSONObject confirmConsult(JSONObject p, JSONObject me) {
		JSONObject o = received(s(p, "consult_id"), me);
		if (o == null || !"2".equals(s(o, "status"))) {
			return no("该订单不能确认");
		}
		o.put("status", "3");
		return ok("已确认");
	}

	/** The expert proposes another time and place: state 4. */
	static JSONObject otherSchedules(JSONObject p, JSONObject me) {
		JSONObject o = received(s(p, "consult_id"), me);
		if (o == null || n(o, "status") < 2 || n(o, "status") > 4) {
			return no("该订单不能另约");
		}
		for (String k : new String[] { "day", "time", "area", "address" }) {
			o.put(k, s(p, k));
		}
		o.put("status", "4");
		me.put("last_area", s(p, "area"));
		me.put("last_address", s(p, "address"));
		return ok("已发起另约");
	}

	/** The expert rates the order's user (states 6 or 8); the order moves on to 7 or 9. */
	static JSONObject saveAppraiseInternal(JSONObject p, JSONObject me) {
		JSONObject o = received(s(p, "consult_id"), me);
		if (o == null || one("internals", "consult_id", s(o, "consult_id")) != null
				|| !"6".equals(s(o, "status")) && !"8".equals(s(o, "status"))) {
			return no("该订单不能评价");
		}
		JSONObject in = row("internals", "internal_id");
		in.put("consult_id", s(o, "consult_id"));
		in.put("to", s(o, "user_id"));
		in.put("degree", String.valueOf(Math.round(Double.parseDouble(s(p, "degree_stars")))));
		in.put("feasible", String.valueOf(Math.round(Double.parseDouble(s(p, "feasible_stars")))));
		in.put("content", s(p, "content"));
		o.put("status", "6".equals(s(o, "status")) ? "7" : "9");
		return put(ok("评价成功"), in, "internal_id");
	}

	static JSONObject findAppraiseInternal(JSONObject p, JSONObject me) {
		JSONObject in = one("internals", "internal_id", s(p, "internal_id"));
		if (in == null) {
			return no("评价不存在");
		}
		JSONObject x = put(new JSONObject(true), acc(s(in, "to")), "real_name", "icon");
		JSONObject r = ok("");
		r.put("appraiseInteral", put(x, in, "degree", "feasible", "content"));
		return r;
	}

	// ---- schedules

	static JSONObject schedulesList(JSONObject p, JSONObject me) {
		List<JSONObject> found = where("schedules", "user_id", s(me, "user_id"));
		found.sort(Comparator.comparing((JSONObject x) -> s(x, "day") + s(x, "time")));
		JSONArray list = new JSONArray();
		for (JSONObject x : found) {
			JSONObject y = put(new JSONObject(true), x, "sid", "day", "time", "area", "address");
			try {
				y.put("week", WEEK[LocalDate.parse(s(x, "day")).getDayOfWeek().getValue() - 1]);
			} catch (RuntimeException e) {
				y.put("week", "");
			}
			list.add(y);
		}
		JSONObject r = ok("");
		r.put("list", list);
		return r;
	}

	/** Empty sid: a new schedule; else the caller's schedule of that sid is changed. */
	static JSONObject saveSchedules(JSONObject p, JSONObject me) {
		JSONObject x = one("schedules", "sid", s(p, "sid"));
		if (s(p, "sid").isEmpty()) {
			x = row("schedules", "sid");
			x.put("user_id", s(me, "user_id"));
		} else if (x == null || !s(me, "user_id").equals(s(x, "user_id"))) {
			return no("日程不存在");
		}
		for (String k : new String[] { "day", "time", "area", "address" }) {
			x.put(k, s(p, k));
		}
		me.put("last_area", s(p, "area"));
		me.put("last_address", s(p, "address"));
		return ok("保存成功");
	}

	static JSONObject delSchedules(JSONObject p, JSONObject me) {
		JSONObject x = one("schedules", "sid", s(p, "sid"));
		if (x == null || !s(me, "user_id").equals(s(x, "user_id"))) {
			return no("日程不存在");
		}
		all("schedules").remove(x);
		return ok("删除成功");
	}

	/** The place of the expert's last saved schedule or re-plan. */
	static JSONObject getLastSchedules(JSONObject p, JSONObject me) {
		JSONObject r = put(ok(""), me, "area=last_area", "address=last_address");
		List<JSONObject> mine = where("schedules", "user_id", s(me, "user_id"));
		if (s(me, "last_area").isEmpty() && !mine.isEmpty()) {
			put(r, mine.get(mine.size() - 1), "area", "address");
		}
		return r;
	}

	// ---- money

	static JSONObject preferentialList(JSONObject p, JSONObject me) {
		List<JSONObject> found = where("coupons", "user_id", s(me, "user_id"));
		found.sort(Comparator.comparing((JSONObject c) -> s(c, "state")));
		JSONArray list = new JSONArray();
		for (JSONObject c : found) {
			list.add(put(new JSONObject(true), c, "pre_id", "price", "title", "end_time", "state"));
		}
		JSONObject r = ok("");
		r.put("preferentialList", list);
		return r;
	}

	static JSONObject wallet(JSONObject p, JSONObject me) {
		int in = 0, out = 0;
		for (JSONObject x : where("records", "user_id", s(me, "user_id"))) {
			if ("1".equals(s(x, "type"))) {
				in += n(x, "money");
			} else {
				out += n(x, "money");
			}
		}
		JSONObject r = ok("");
		r.put("remainder", n(me, "balance") + ".00");
		r.put("income", in + ".00");
		r.put("cash", out + ".00");
		return r;
	}

	static JSONObject moneyRecordList(JSONObject p, JSONObject me) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject x : where("records", "user_id", s(me, "user_id"))) {
			found.add(0, x);
		}
		JSONArray list = new JSONArray();
		for (JSONObject x : page(found, p)) {
			JSONObject y = put(new JSONObject(true), x, "type", "time", "remark");
			y.put("money", n(x, "money") + ".00");
			list.add(y);
		}
		JSONObject r = ok("");
		r.put("moneyRecordList", list);
		return r;
	}

	static JSONObject cash(JSONObject p, JSONObject me) {
		JSONArray list = new JSONArray();
		for (JSONObject x : where("cashAccounts", "user_id", s(me, "user_id"))) {
			list.add(0, put(new JSONObject(true), x, "acid", "name", "number"));
		}
		JSONObject r = put(ok(""), me, "remainder=balance");
		r.put("account", list);
		return r;
	}

	/** A withdrawal of 100 up to the balance (whole numbers); the account used is kept. */
	static JSONObject saveCash(JSONObject p, JSONObject me) {
		if (!s(p, "money").matches("\\d{1,9}")) {
			return no("请输入正确的金额");
		}
		int money = n(p, "money"), balance = n(me, "balance");
		if (money < 100) {
			return no("提现金额不能少于100元");
		}
		if (money > balance) {
			return no("提现金额不能大于可用余额");
		}
		me.put("balance", String.valueOf(balance - money));
		record(me, "2", money, "提现");
		JSONObject a = one("cashAccounts", "acid", s(p, "accountId"));
		if (a == null || !s(me, "user_id").equals(s(a, "user_id"))) {
			a = row("cashAccounts", "acid");
			a.put("user_id", s(me, "user_id"));
		}
		a.put("name", s(p, "name"));
		a.put("number", s(p, "number").replace(" ", ""));
		return ok("提现申请已提交");
	}

	// ---- profile

	static JSONObject myInformation(JSONObject p, JSONObject me) {
		if (me == null) {
			return no("用户不存在");
		}
		JSONObject r = ok("");
		r.put("user", put(new JSONObject(true), me, "user_name=name", "user_iconPath=icon", "real_name", "company",
				"position", "phone", "weixin", "introduction"));
		return r;
	}

	static JSONObject saveMyInformation(JSONObject p, JSONObject me) {
		for (String k : new String[] { "real_name", "company", "position", "weixin", "introduction", "name" }) {
			if (p.containsKey(k)) {
				me.put(k, s(p, k));
			}
		}
		return ok("保存成功");
	}

	static JSONObject updatePassword(JSONObject p, JSONObject me) {
		if (!s(me, "password").equals(s(p, "old"))) {
			return no("原密码错误");
		}
		if (s(p, "new").isEmpty()) {
			return no("新密码不能为空");
		}
		me.put("password", s(p, "new"));
		return ok("修改成功");
	}

	/** Port 8677: the multipart part "update" becomes the account's icon, served under /uploads/. */
	static JSONObject updateIcon(JSONObject p, JSONObject me) {
		byte[] data = (byte[]) p.get("update");
		if (data == null || data.length == 0) {
			return no("没有收到图片");
		}
		String name = "icon" + s(me, "user_id") + "_" + (files.size() + 1) + ".jpg";
		files.put(name, data);
		me.put("icon", UPLOADS + name);
		JSONObject r = ok("上传成功");
		r.put("address", UPLOADS + name);
		return r;
	}

	// ---- topics

	/** Newest first; item "my": the caller's own. */
	static JSONObject topicAskList(JSONObject p, JSONObject me) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject t : all("topics")) {
			if (!"my".equals(s(p, "item")) || s(me, "user_id").equals(s(t, "user_id"))) {
				found.add(0, t);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject t : page(found, p)) {
			JSONObject x = put(new JSONObject(true), acc(s(t, "user_id")), "user_name=name", "user_iconPath=icon");
			list.add(put(x, t, "topic_time=time", "topic_content=content"));
		}
		JSONObject r = ok("");
		r.put("topicAskList", list);
		return r;
	}

	static JSONObject saveTopicAsk(JSONObject p, JSONObject me) {
		if (s(p, "topic_content").trim().isEmpty()) {
			return no("话题内容不能为空");
		}
		JSONObject t = row("topics", "topic_id");
		t.put("user_id", s(me, "user_id"));
		t.put("time", now());
		t.put("content", s(p, "topic_content"));
		return ok("发布成功");
	}

	// ---- helpers

	private static JSONObject ok(String message) {
		JSONObject r = new JSONObject(true);
		r.put("result", "0");
		r.put("message", message);
		return r;
	}

	private static JSONObject no(String message) {
		JSONObject r = ok(message);
		r.put("result", "-1");
		return r;
	}

	/** Copies fields of from into to; "key=field" renames, a missing field gives "". */
	private static JSONObject put(JSONObject to, JSONObject from, String... keys) {
		for (String k : keys) {
			String[] kf = k.split("=");
			to.put(kf[0], s(from, kf[kf.length - 1]));
		}
		return to;
	}

	static String s(JSONObject o, String key) {
		Object v = o == null ? null : o.get(key);
		return v == null ? "" : v.toString();
	}

	private static int n(JSONObject o, String key) {
		try {
			return Integer.parseInt(s(o, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<JSONObject> all(String table) {
		return db.computeIfAbsent(table, t -> new ArrayList<JSONObject>());
	}

	private static List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : all(table)) {
			if (value.equals(s(o, key))) {
				found.add(o);
			}
		}
		return found;
	}

	private static JSONObject one(String table, String key, String value) {
		List<JSONObject> found = where(table, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** A new record of the table with the next id. */
	private static JSONObject row(String table, String idKey) {
		int id = 0;
		for (JSONObject o : all(table)) {
			id = Math.max(id, n(o, idKey));
		}
		JSONObject o = new JSONObject(true);
		o.put(idKey, String.valueOf(id + 1));
		all(table).add(o);
		return o;
	}

	private static <T> List<T> page(List<T> list, JSONObject p) {
		int start = Math.min(Math.max(0, n(p, "start")), list.size());
		int size = p.containsKey("end") ? Math.max(0, n(p, "end")) : 10;
		return list.subList(start, Math.min(list.size(), start + size));
	}

	private static JSONArray list(Object item) {
		JSONArray a = new JSONArray();
		a.add(item);
		return a;
	}

	private static JSONObject acc(String id) {
		return one("accounts", "user_id", id);
	}

	private static JSONObject expert(String id) {
		JSONObject a = acc(id);
		return "2".equals(s(a, "type")) ? a : null;
	}

	private static JSONObject account(String phone, String type) {
		for (JSONObject a : where("accounts", "phone", phone)) {
			if (type.equals(s(a, "type"))) {
				return a;
			}
		}
		return null;
	}

	/** The caller's own order of consult_id, still unpaid. */
	private static JSONObject unpaid(String consultId, JSONObject me) {
		JSONObject o = one("orders", "consult_id", consultId);
		return o != null && s(me, "user_id").equals(s(o, "user_id")) && "1".equals(s(o, "status")) ? o : null;
	}

	/** The order of consult_id made with the caller as the expert. */
	private static JSONObject received(String consultId, JSONObject me) {
		JSONObject o = one("orders", "consult_id", consultId);
		return o != null && s(me, "user_id").equals(s(o, "daka_id")) ? o : null;
	}

	/** The user's usable coupon of that id below the total, or null. */
	private static JSONObject coupon(JSONObject me, String preId, int total) {
		JSONObject c = one("coupons", "pre_id", preId);
		return c != null && s(me, "user_id").equals(s(c, "user_id")) && "1".equals(s(c, "state"))
				&& n(c, "price") < total ? c : null;
	}

	private static int total(JSONObject o) {
		return n(o, "price") * Math.max(1, n(o, "quantity"));
	}

	/** What the order still costs after its chosen coupon and the user's balance. */
	private static int owed(JSONObject o, JSONObject me) {
		return Math.max(0, total(o) - n(coupon(me, s(o, "pre_id"), total(o)), "price") - n(me, "balance"));
	}

	private static String number(JSONObject o) {
		return "DK" + s(o, "created").replaceAll("\\D", "") + s(o, "consult_id");
	}

	private static void record(JSONObject me, String type, int money, String remark) {
		JSONObject x = row("records", "id");
		x.put("user_id", s(me, "user_id"));
		x.put("type", type);
		x.put("money", String.valueOf(money));
		x.put("time", now());
		x.put("remark", remark);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
