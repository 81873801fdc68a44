package com.britetec.lshousekeeping.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in for the app's server (the real one cannot be had): the consumer API that the app's
 * helpers call under /api/v1/consumer/ (cities, ads, home items and goods per city, sign-up and login,
 * appointments, orders and payment, reviews, coupons, messages, the app version), /apk/latest.apk
 * and the pictures the seed names, from its own state and the seed data file. Every reply is {"status": N, "body": {...}}; status 1 is success. Handlers
 * return the body; a failure body carries its status, which handle() moves out.
 * Other statuses: 3 wrong user or password, 4 wrong code, 6 already done, 7 not found or nothing
 * left, 8 coupon not usable, 9 used up or cancelled, 13 bad token.
 */
public class StubServer implements HttpHandler {

	private static final String API = "/api/v1/consumer/";
	private static final int PAGE = 10;

	private final String seedText;
	private final JSONObject seed;
	private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> sentCodes = new HashMap<String, String>();
	// 免登录验证 (verify_consumer) 发出的 token -> 手机号
	private final Map<String, String> phoneTokens = new HashMap<String, String>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final List<JSONObject> coupons = new ArrayList<JSONObject>();
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	private final Map<Long, List<Integer>> uploads = new HashMap<Long, List<Integer>>();
	private final Map<String, String> shakeDays = new HashMap<String, String>();
	private final Set<String> invited = new HashSet<String>();
	// 每个接口收到的请求数
	private final Map<String, Integer> requests = new HashMap<String, Integer>();
	private final SecureRandom random = new SecureRandom();
	private String androidVersion;
	// failNext: 下一次请求失败的接口，及失败回复是否为 JSON
	private String failing;
	private boolean failingJson;
	private long nextOrderId = 2001;
	private HttpServer server;
	private ExecutorService executor;

	public StubServer() throws IOException, JSONException {
		this("stubs/server/seed.json");
	}

	public StubServer(String seedPath) throws IOException, JSONException {
		seedText = new String(Files.readAllBytes(new File(seedPath).toPath()), StandardCharsets.UTF_8);
		seed = new JSONObject(seedText);
		androidVersion = seed.optString("android_version", null);
		JSONArray a = seed.getJSONArray("accounts");
		for (int i = 0; i < a.length(); i++) {
			accounts.put(a.getJSONObject(i).getString("username"), a.getJSONObject(i));
		}
		long now = System.currentTimeMillis() / 1000;
		a = seed.getJSONArray("orders");
		for (int i = 0; i < a.length(); i++) {
			orders.add(a.getJSONObject(i));
		}
		a = seed.getJSONArray("coupons");
		for (int i = 0; i < a.length(); i++) {
			JSONObject c = a.getJSONObject(i);
			c.put("deadline", now + c.getLong("days") * 86400);
			coupons.add(c);
		}
		a = seed.getJSONArray("messages");
		for (int i = 0; i < a.length(); i++) {
			JSONObject m = a.getJSONObject(i);
			m.put("deadline", now + m.getLong("days") * 86400);
			messages.add(m);
		}
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		executor = Executors.newFixedThreadPool(4);
		server.setExecutor(executor);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** 最近一次发给该手机号的验证码 */
	public synchronized String lastCode(String phone) {
		return sentCodes.get(phone);
	}

	/** 某预约收到的图片，每张的字节数 */
	public synchronized List<Integer> uploads(long appointmentId) {
		List<Integer> l = uploads.get(appointmentId);
		return l == null ? new ArrayList<Integer>() : new ArrayList<Integer>(l);
	}

	/** 某帐号的资料 (change_info 存下 address、sex、birthday)，一份副本 */
	public synchronized JSONObject account(String username) throws JSONException {
		return new JSONObject(accounts.get(username).toString());
	}

	/** 该接口至今收到的请求数 */
	public synchronized int requests(String name) {
		Integer n = requests.get(name);
		return n == null ? 0 : n;
	}

	/** null: get_android_version 答 7 */
	public synchronized void setAndroidVersion(String version) {
		androidVersion = version;
	}

	/** The next request to this API fails with status 503, its body a JSON reply or plain text */
	public synchronized void failNext(String name, boolean jsonBody) {
		failing = name;
		failingJson = jsonBody;
	}

	private synchronized String failure(String path) throws JSONException {
		if (failing == null || !path.equals(API + failing)) {
			return null;
		}
		failing = null;
		return failingJson ? new JSONObject().put("status", 503).put("body", new JSONObject().put("msg", "server error")).toString() : "server error";
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] raw = readAll(ex.getRequestBody());
		byte[] out;
		String type;
		int code = 200;
		try {
			String failure = failure(path);
			if (failure != null) {
				code = 503;
				out = failure.getBytes(StandardCharsets.UTF_8);
				type = (failure.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8";
			} else if (path.startsWith("/pic/") && seedText.contains("\"" + path + "\"")) {
				out = picture(path);
				type = "image/png";
			} else if (path.equals("/apk/latest.apk")) {
				out = ("stand-in apk " + androidVersion).getBytes(StandardCharsets.UTF_8);
				type = "application/vnd.android.package-archive";
			} else {
				JSONObject body = null;
				if (path.startsWith(API)) {
					body = api(path.substring(API.length()), raw, ex.getRequestHeaders().getFirst("Content-Type"));
				}
				if (body == null) {
					code = 404;
					body = reply(404, "no such path");
				}
				// 状态码从 body 移到外层
				Object status = body.has("status") ? body.remove("status") : Integer.valueOf(1);
				out = new JSONObject().put("status", status).put("body", body).toString().getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
		} catch (JSONException e) {
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		// 每次回复后关闭连接，客户端不会复用服务器已关掉的空闲连接
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private synchronized JSONObject api(String name, byte[] raw, String contentType) throws JSONException {
		requests.put(name, requests(name) + 1);
		if (name.equals("upload_picture")) {
			return uploadPicture(raw, contentType);
		}
		String text = new String(raw, StandardCharsets.UTF_8).trim();
		JSONObject q = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
		String user = user(q);
		JSONObject acc;
		String phone = q.optString("phone");
		if (name.equals("send_verify")) {
			sendCode(phone);
			return ok("验证码已发送");
		} else if (name.equals("register")) {
			String u = q.optString("username");
			if (accounts.containsKey(u)) {
				return reply(6, "该手机号已注册");
			}
			if (!useCode(u, q.optString("verify_code"))) {
				return reply(4, "验证码错误");
			}
			acc = new JSONObject().put("username", u).put("password", q.optString("password"))
					.put("invite_code", "INV" + (100000 + random.nextInt(900000)));
			accounts.put(u, acc);
			return ok("注册成功").put("phone", u).put("private_token", login(acc))
					.put("invite_code", acc.getString("invite_code"));
		} else if (name.equals("login")) {
			acc = accounts.get(q.optString("username"));
			if (acc == null || !acc.getString("password").equals(q.optString("password"))) {
				return reply(3, "用户名或密码错误");
			}
			return loggedIn(acc, "登录成功");
		} else if (name.equals("forget_password")) {
			if (!accounts.containsKey(phone)) {
				return reply(7, "该手机号未注册");
			}
			sendCode(phone);
			return ok("验证码已发送");
		} else if (name.equals("reset_password")) {
			acc = accounts.get(phone);
			if (acc == null) {
				return reply(7, "该手机号未注册");
			}
			if (!useCode(phone, q.optString("verify_code"))) {
				return reply(4, "验证码错误");
			}
			acc.put("password", q.optString("new_password"));
			return loggedIn(acc, "密码已重置");
		} else if (name.equals("verify_consumer")) {
			if (!useCode(phone, q.optString("verify_code"))) {
				return reply(4, "验证码错误");
			}
			String token = newToken();
			phoneTokens.put(token, phone);
			return ok("验证成功").put("private_token", token);
		} else if (name.equals("get_city_list")) {
			return ok("ok").put("block_list", seed.getJSONArray("cities"));
		} else if (name.equals("city_search")) {
			return citySearch(q.optString("city_num"));
		} else if (name.equals("get_advertisment")) {
			return advertisments(q.optString("city_number"));
		} else if (name.equals("get_homeitem")) {
			return ok("ok").put("parent_item_list", ofCity("items", q.optString("city_number")));
		} else if (name.equals("get_homeitem_detail")) {
			JSONArray l = seed.getJSONObject("details").optJSONArray(q.optString("pid"));
			return ok("ok").put("home_items", l == null ? new JSONArray() : l);
		} else if (name.equals("get_recommand")) {
			JSONArray l = new JSONArray();
			JSONArray goods = seed.getJSONArray("goods");
			for (int i = 0; i < goods.length(); i++) {
				if (goods.getJSONObject(i).getString("recommand").equals(q.optString("recommand_id"))) {
					l.put(goods.getJSONObject(i));
				}
			}
			return ok("ok").put("recommand_list", l);
		} else if (name.equals("get_goods_item")) {
			return ok("ok").put("goods_item", ofCity("categories", q.optString("city_number")));
		} else if (name.equals("get_goods_sec_item")) {
			JSONArray groups = seed.getJSONObject("groups").optJSONArray(q.optString("pid"));
			JSONArray l = new JSONArray();
			for (int i = 0; groups != null && i < groups.length(); i++) {
				JSONArray sids = groups.getJSONObject(i).getJSONArray("sids");
				JSONArray items = new JSONArray();
				for (int j = 0; j < sids.length(); j++) {
					items.put(goods(sids.getString(j)));
				}
				l.put(new JSONObject().put("item_name", groups.getJSONObject(i).getString("item_name")).put("s_item_list", items));
			}
			return ok("ok").put("goods", l);
		} else if (name.equals("get_goods_detail")) {
			JSONObject g = goods(q.optString("sid"));
			return g == null ? reply(7, "商品不存在") : new JSONObject(g.toString()).put("msg", "ok");
		} else if (name.equals("create_appointment")) {
			return createAppointment(q);
		} else if (name.equals("get_android_version")) {
			if (androidVersion == null || androidVersion.length() == 0) {
				return reply(7, "暂无版本信息");
			}
			return ok("ok").put("android_version", androidVersion);
		} else if (!name.matches("logout|change_password|change_info|create_pay_order|get_charge_status|get_all_orders"
				+ "|appraise|get_coupons|get_invite_coupon|play_game|get_messages|read_message|get_unread_message_count")) {
			return null;
		}
		// 以下接口都要 username + private_token
		if (user == null) {
			return reply(13, "账号异常，请重新登录");
		}
		acc = accounts.get(user);
		if (name.equals("logout")) {
			acc.remove("token");
			return ok("已退出");
		} else if (name.equals("change_password")) {
			if (!acc.getString("password").equals(q.optString("old_password"))) {
				return reply(3, "原密码错误");
			}
			acc.put("password", q.optString("new_password"));
			return ok("修改成功");
		} else if (name.equals("change_info")) {
			acc.put("address", q.optString("address")).put("sex", q.optInt("sex")).put("birthday", q.optString("birthday"));
			return ok("修改成功");
		} else if (name.equals("create_pay_order")) {
			return createPayOrder(q, user);
		} else if (name.equals("get_charge_status")) {
			JSONObject o = order(user, q.optString("order_id"));
			if (o == null) {
				return reply(7, "订单不存在");
			}
			return ok("ok").put("order_id", q.optString("order_id")).put("paid", o.getBoolean("paid"));
		} else if (name.equals("get_all_orders")) {
			return allOrders(user, q.optInt("order_type"), q.optInt("page", 1));
		} else if (name.equals("appraise")) {
			JSONObject o = order(user, q.optString("order_id"));
			if (o == null) {
				return reply(7, "订单不存在");
			} else if (o.getInt("status") == 5) {
				return reply(9, "订单已取消");
			} else if (o.getBoolean("if_appraise")) {
				return reply(6, "订单已评价");
			}
			o.put("if_appraise", true).put("rate", q.optInt("rate")).put("comment", q.optString("comment"));
			for (int i = 1; i <= 6; i++) {
				o.put("rb" + i, q.optBoolean("rb" + i));
			}
			return ok("评价成功");
		} else if (name.equals("get_coupons")) {
			List<JSONObject> mine = mine(coupons, user);
			JSONObject r = ok("ok").put("total", mine.size());
			JSONArray l = page(mine, q.optInt("page", 1));
			return l.length() == 0 ? r : r.put("coupons", l);
		} else if (name.equals("get_invite_coupon")) {
			String code = q.optString("invite_code");
			boolean found = false;
			for (JSONObject other : accounts.values()) {
				found |= !other.getString("username").equals(user) && code.equals(other.optString("invite_code"));
			}
			if (!found) {
				return reply(7, "邀请码无效");
			} else if (invited.contains(user)) {
				return reply(6, "已兑换过邀请码");
			}
			JSONObject c = takeCoupon(user, 2);
			if (c == null) {
				return reply(9, "邀请券已领完");
			}
			invited.add(user);
			return won(c, "兑换成功");
		} else if (name.equals("play_game")) {
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			if (today.equals(shakeDays.get(user))) {
				return reply(9, "本期机会已用完");
			}
			JSONObject c = takeCoupon(user, 1);
			if (c == null) {
				return reply(7, "没有可领取的维修基金");
			}
			shakeDays.put(user, today);
			return won(c, "恭喜中奖");
		} else if (name.equals("get_messages")) {
			List<JSONObject> mine = mine(messages, user);
			return ok("ok").put("total", mine.size()).put("messages", page(mine, q.optInt("page", 1)));
		} else if (name.equals("read_message")) {
			for (JSONObject m : messages) {
				if (m.getString("owner").equals(user) && m.getString("id").equals(q.optString("mid"))) {
					m.put("read", true);
					return ok("ok");
				}
			}
			return reply(7, "消息不存在");
		} else {
			int count = 0;
			for (JSONObject m : mine(messages, user)) {
				count += m.getBoolean("read") ? 0 : 1;
			}
			return ok("ok").put("count", count);
		}
	}

	private JSONObject citySearch(String adcode) throws JSONException {
		JSONArray cities = seed.getJSONArray("cities");
		JSONObject city = cities.getJSONObject(0);
		boolean match = false;
		for (int i = 0; i < cities.length(); i++) {
			String num = cities.getJSONObject(i).getString("city_number");
			// 区县 adcode (110105) 归到所在城市 (110100)
			if (adcode.length() == 6 && num.substring(0, 4).equals(adcode.substring(0, 4))) {
				city = cities.getJSONObject(i);
				match = true;
			}
		}
		JSONObject c = new JSONObject().put("city_num", city.getString("city_number"));
		for (String k : new String[] { "city_name", "city_address", "city_info", "city_tel" }) {
			c.put(k, city.getString(k));
		}
		return ok(match ? "ok" : "该城市暂未开通").put("match", match).put("city", c);
	}

	/** The seed's entries under this key whose area is the city. */
	private JSONArray ofCity(String key, String city) throws JSONException {
		JSONArray all = seed.getJSONArray(key);
		JSONArray l = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("area").equals(city)) {
				l.put(all.getJSONObject(i));
			}
		}
		return l;
	}

	private JSONObject advertisments(String city) throws JSONException {
		JSONArray ads = ofCity("ads", city);
		JSONArray l = new JSONArray();
		for (int i = 0; i < ads.length(); i++) {
			JSONObject f = new JSONObject(ads.getJSONObject(i).toString());
			int pk = (Integer) f.remove("pk");
			f.put("is_new", false).put("create_time", "2015-06-01 12:00:00");
			l.put(new JSONObject().put("pk", pk).put("model", "homepage.advertisment").put("fields", f));
		}
		return ok("ok").put("advertisment_list", l);
	}

	private JSONObject createAppointment(JSONObject q) throws JSONException {
		String phone = q.optString("phone");
		if (!phone.equals(phoneTokens.get(q.optString("private_token")))) {
			return reply(13, "请先验证手机号");
		}
		JSONArray hids = q.optJSONArray("home_items");
		JSONArray items = new JSONArray();
		for (int i = 0; hids != null && i < hids.length(); i++) {
			if (item(hids.getJSONObject(i).optInt("hid")) == null) {
				return reply(7, "服务项目不存在");
			}
			items.put(hids.getJSONObject(i).optInt("hid"));
		}
		if (q.optBoolean("use_coupon") && !useCoupon(phone, q.optString("coupon_id"))) {
			return reply(8, "抵用券不可用");
		}
		JSONObject o = newOrder(phone, q).put("note", q.optString("note")).put("items", items);
		return ok("预约成功").put("new_id", o.getString("order_id"));
	}

	private JSONObject createPayOrder(JSONObject q, String user) throws JSONException {
		JSONArray gs = q.optJSONArray("goods_items");
		for (int i = 0; gs != null && i < gs.length(); i++) {
			if (goods(gs.getJSONObject(i).optString("sid")) == null) {
				return reply(7, "商品不存在");
			}
		}
		if (q.optBoolean("use_coupon") && !useCoupon(user, q.optString("coupon_id"))) {
			return reply(8, "抵用券不可用");
		}
		double amount = Double.parseDouble(q.optString("submit_price", "0"));
		JSONObject o = newOrder(user, q).put("goods", gs == null ? new JSONArray() : gs).put("send_type", q.optInt("send_type"))
				.put("online_pay", q.optBoolean("online_pay")).put("channel", q.optString("channel"))
				.put("use_coupon", q.optBoolean("use_coupon")).put("amount", amount);
		JSONObject r = ok("下单成功");
		if (q.optBoolean("online_pay")) {
			o.put("charge_id", "ch_" + o.getString("order_id"));
			r.put("charge_detail", new JSONObject().put("id", o.getString("charge_id")).put("object", "charge")
					.put("order_no", o.getString("order_id")).put("amount", Math.round(amount * 100))
					.put("channel", q.optString("channel")).put("currency", "cny").put("paid", false)
					.put("subject", "居家服务订单").put("body", "订单 " + o.getString("order_id")));
		}
		return r;
	}

	private JSONObject newOrder(String owner, JSONObject q) throws JSONException {
		JSONObject o = new JSONObject().put("order_id", nextOrderId++).put("owner", owner).put("status", 1)
				.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("address", q.optString("address")).put("order_phone", q.optString("order_phone"))
				.put("name", q.optString("name")).put("paid", false).put("if_appraise", false);
		orders.add(o);
		return o;
	}

	private JSONObject allOrders(String user, int type, int page) throws JSONException {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject o : mine(orders, user)) {
			if (type == 0 || (type == 1) == o.has("goods")) {
				mine.add(o);
			}
		}
		JSONArray l = page(mine, page);
		for (int i = 0; i < l.length(); i++) {
			JSONObject o = l.getJSONObject(i);
			JSONArray homeItems = new JSONArray();
			JSONArray pids = (JSONArray) o.remove("items");
			for (int j = 0; pids != null && j < pids.length(); j++) {
				JSONObject it = item(pids.getInt(j));
				homeItems.put(new JSONObject().put("item_name", it.getString("item_name")).put("hid", it.getInt("pid"))
						.put("pic_url", it.getString("icon")).put("recommand", it.optInt("recommand", -1)).put("note", it.getString("note")));
			}
			o.put("home_itmes", homeItems);
			JSONArray gs = (JSONArray) o.remove("goods");
			if (gs != null) {
				JSONArray goodsList = new JSONArray();
				for (int j = 0; j < gs.length(); j++) {
					JSONObject g = goods(gs.getJSONObject(j).getString("sid"));
					goodsList.put(new JSONObject().put("real_price", g.get("real_price")).put("repair_price", g.get("repair_price"))
							.put("title", g.getString("title")).put("origin_price", g.get("origin_price"))
							.put("use_repair", gs.getJSONObject(j).optBoolean("use_repair")).put("pic_url", g.getString("picture"))
							.put("pid", g.getInt("sid")));
				}
				o.put("goods_list", goodsList);
			}
		}
		return ok("ok").put("total", mine.size()).put("order_list", l);
	}

	private JSONObject uploadPicture(byte[] raw, String contentType) throws JSONException {
		Map<String, String> f = new HashMap<String, String>();
		int size = -1;
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		Pattern namePattern = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = namePattern.matcher(part);
			if (h < 0 || !m.find() || m.start() > h) {
				continue;
			}
			String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			if (part.substring(0, h).contains("filename=")) {
				size = value.length();
			} else {
				f.put(m.group(1), value);
			}
		}
		if (!phoneTokens.containsKey(f.get("token")) && !tokenKnown(f.get("token"))) {
			return reply(13, "请先验证手机号");
		}
		long id;
		try {
			id = Long.parseLong(f.get("appointment_id"));
		} catch (NumberFormatException e) {
			return reply(7, "预约不存在");
		}
		if (size < 0 || order(null, String.valueOf(id)) == null) {
			return reply(7, size < 0 ? "没有图片" : "预约不存在");
		}
		if (!uploads.containsKey(id)) {
			uploads.put(id, new ArrayList<Integer>());
		}
		uploads.get(id).add(size);
		System.out.println("StubServer: picture " + f.get("picindex") + " of appointment " + id + ", " + size + " bytes");
		return ok("上传成功");
	}

	// ---- 账号与验证码 ----

	private void sendCode(String phone) {
		// The code is only printed to stdout, not sent by SMS; callers read it back through
		// lastCode.
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone, code);
		sentCodes.put(phone, code);
		System.out.println("StubServer SMS to " + phone + ": " + code);
	}

	private boolean useCode(String phone, String code) {
		if (code.length() > 0 && code.equals(codes.get(phone))) {
			codes.remove(phone);
			return true;
		}
		return false;
	}

	private String newToken() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	/** 新登录使之前的登录 token 失效 */
	private String login(JSONObject acc) throws JSONException {
		String token = newToken();
		acc.put("token", token);
		return token;
	}

	private JSONObject loggedIn(JSONObject acc, String msg) throws JSONException {
		return ok(msg).put("username", acc.getString("username")).put("private_token", login(acc))
				.put("invite_code", acc.getString("invite_code"));
	}

	private String user(JSONObject q) {
		JSONObject acc = accounts.get(q.optString("username"));
		String token = q.optString("private_token");
		return acc != null && token.length() > 0 && token.equals(acc.optString("token")) ? acc.optString("username") : null;
	}

	private boolean tokenKnown(String token) {
		for (JSONObject acc : accounts.values()) {
			if (token != null && token.equals(acc.optString("token", null))) {
				return true;
			}
		}
		return false;
	}

	// ---- 抵用券 ----

	private JSONObject takeCoupon(String user, int type) throws JSONException {
		for (JSONObject c : coupons) {
			if (!c.has("owner") && c.getInt("type") == type) {
				c.put("owner", user).put("owned_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				// 最新得到的排在最前
				coupons.remove(c);
				coupons.add(c);
				return c;
			}
		}
		return null;
	}

	private JSONObject won(JSONObject c, String msg) throws JSONException {
		return ok(msg).put("cou_id", c.getString("cou_id")).put("deadline", c.getLong("deadline")).put("value", c.getString("value"));
	}

	private boolean useCoupon(String owner, String couponId) throws JSONException {
		for (JSONObject c : mine(coupons, owner)) {
			if (c.getString("cou_id").equals(couponId) && !c.getBoolean("if_use")
					&& c.getLong("deadline") > System.currentTimeMillis() / 1000) {
				c.put("if_use", true);
				return true;
			}
		}
		return false;
	}

	// ---- 查找 ----

	/** owner 的记录，新的在前 */
	private List<JSONObject> mine(List<JSONObject> all, String owner) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : all) {
			if (owner.equals(o.optString("owner"))) {
				l.add(0, o);
			}
		}
		return l;
	}

	/** 第 page 页（每页十条）的副本，不带内部字段 */
	private JSONArray page(List<JSONObject> l, int page) throws JSONException {
		JSONArray a = new JSONArray();
		for (int i = (Math.max(page, 1) - 1) * PAGE; i < l.size() && i < Math.max(page, 1) * PAGE; i++) {
			JSONObject o = new JSONObject(l.get(i).toString());
			o.remove("owner");
			o.remove("days");
			a.put(o);
		}
		return a;
	}

	private JSONObject order(String owner, String id) throws JSONException {
		for (JSONObject o : orders) {
			if (o.getString("order_id").equals(id) && (owner == null || owner.equals(o.getString("owner")))) {
				return o;
			}
		}
		return null;
	}

	private JSONObject goods(String sid) throws JSONException {
		JSONArray goods = seed.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			if (goods.getJSONObject(i).getString("sid").equals(sid)) {
				return goods.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject item(int pid) throws JSONException {
		JSONArray items = seed.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getInt("pid") == pid) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	// ---- 回复 ----

	/** 失败回复的 body；status 由 handle 移到外层 */
	private static JSONObject reply(int status, String msg) throws JSONException {
		return new JSONObject().put("status", status).put("msg", msg);
	}

	/** 成功回复的 body (status 1)，字段直接加在它上面 */
	private static JSONObject ok(String msg) throws JSONException {
		return new JSONObject().put("msg", msg);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	/** 占位图：一种颜色，由名字决定 */
	private static byte[] picture(String path) throws IOException {
		BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f).getRGB();
		for (int y = 0; y < 160; y++) {
			for (int x = 0; x < 240; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}
}
