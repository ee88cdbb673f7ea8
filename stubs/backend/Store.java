package backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's back end (part of BackendServer): the data it keeps in memory and what
 * each call under /zhuyou/rest/api/ does. Answers are {status, message, data}; status 200 is
 * success, 400 a refusal with its message. The operators' data (banner, titles, cities, settings,
 * system messages) comes from the data file; members, listings, posts and orders only from calls.
 * What some calls answer: order/recharge gives data {orderNumber,
 * money, payStatus: 0} (WeChat/Alipay: unpaid); order/yuePay data {memberYue} or "余额不足，请先充值";
 * member/tixian data {memberYue}; order/orderJD and orderJJ: the owner accepts (1 -> 2) or refuses
 * (1 -> 11, refunded), and answers a refund asked (21) with 211 (refunded) or 212; hot/city and
 * city/select data [{cityName}]; chat/chatList (zhanghaos "a,b") data [{zhanghao, memberId,
 * memberName, memberPicture}]; getWe data {content, companyName, version, copyright};
 * system/settings data {phone, qq, agreement, aboutUs}. A paid order whose time is over before the
 * owner accepts it becomes 10 and is refunded.
 */
final class Store {

	static final class Member {
		String id, zhanghao, phone = "", password = "", phone1 = "", provider = "", name = "",
				picture = "", address = "", job = "", weix = "";
		int sex = -1, age = -1, height = -1;
		double weight = -1, yue;
	}

	static final class Listing {
		String id, memberId, pictures = "", video = "", thumb = "", speack = "", self = "",
				skills = "", haveTime = "";
		int selfHour, selfDay, check;
	}

	static final class Post {
		String id, memberId, content, pictures, time;
		final Set<String> likes = new HashSet<>();
		final List<Comment> comments = new ArrayList<>();
		int commentNumber;
	}

	static final class Comment {
		String id, memberId, content, time;
		final List<Reply> replies = new ArrayList<>();
	}

	static final class Reply {
		String memberId1, memberId2, content;
	}

	/** A comment (status 1) or a reply (status 2) addressed to owner. */
	static final class Record {
		String id, owner, memberId, postId, commentId, content, time;
		int status;
	}

	static final class Ask {
		String id, asker, asked, content, time;
		final List<Reply> replies = new ArrayList<>();
	}

	static final class Order {
		String id, number, renter, owner, rentId, content, rentTime, speack, reason = "";
		int hours, status;
		double money;
		boolean hiddenRenter, hiddenOwner;
	}

	static final class Bill {
		String memberId, time;
		int type, refund;
		double money;
	}

	static final class Recharge {
		String number, memberId;
		double money;
		boolean paid;
	}

	final JSONObject data;
	final Path files;
	final Map<String, Member> members = new LinkedHashMap<>();
	final List<Listing> listings = new ArrayList<>(); // last published first
	final List<Post> posts = new ArrayList<>(); // newest first
	final List<Record> records = new ArrayList<>();
	final List<Ask> asks = new ArrayList<>();
	final Map<String, String[]> askRecords = new LinkedHashMap<>(); // id -> {owner, askId}
	final List<String[]> follows = new ArrayList<>(); // {from, to, time}, newest first
	final List<Order> orders = new ArrayList<>(); // newest first
	final List<Bill> bills = new ArrayList<>(); // newest first
	final Map<String, Recharge> recharges = new LinkedHashMap<>();
	final Map<String, String[]> sms = new HashMap<>(); // phone -> {code, sessionId}
	final List<String[]> feedback = new ArrayList<>();
	final Map<String, String> wxTokens = new HashMap<>(); // access or refresh token -> openid
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1;

	Store(JSONObject data, Path files) {
		this.data = data;
		this.files = files;
	}

	// ---- answers and params

	static JSONObject o(Object... keysAndValues) {
		return with(new JSONObject(), keysAndValues);
	}

	static JSONObject with(JSONObject j, Object... keysAndValues) {
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				j.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return j;
	}

	static JSONObject ok(String message, Object data) {
		return o("status", 200, "message", message, "data", data);
	}

	static JSONObject ok(Object data) {
		return ok("成功", data);
	}

	static JSONObject fail(String message) {
		return o("status", 400, "message", message);
	}

	static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	static int n(Map<String, String> p, String key, int byDefault) {
		try {
			return (int) Double.parseDouble(s(p, key));
		} catch (NumberFormatException e) {
			return byDefault;
		}
	}

	static double money(Map<String, String> p, String key) {
		try {
			return Math.round(Double.parseDouble(s(p, key)) * 100) / 100.0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static <T> List<T> page(List<T> all, Map<String, String> p) {
		int size = Math.max(1, n(p, "pageSize", 10));
		int from = Math.max(0, (n(p, "page", 1) - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	static String yn(boolean b) {
		return b ? "Y" : "N";
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	String id() {
		return String.valueOf(nextId++);
	}

	JSONArray array(String key) {
		JSONArray a = data.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	JSONObject object(String key) {
		JSONObject j = data.optJSONObject(key);
		return j == null ? new JSONObject() : j;
	}

	/** Stores Base64 pictures separated by "," and gives their paths, joined by ",". */
	String savePictures(String base64List) throws IOException {
		StringBuilder paths = new StringBuilder();
		for (String one : base64List.split(",")) {
			String clean = one.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
			if (clean.isEmpty()) {
				continue;
			}
			byte[] bytes = Base64.getMimeDecoder().decode(clean);
			boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
			paths.append(paths.length() > 0 ? "," : "").append(saveFile(bytes, png ? ".png" : ".jpg"));
		}
		return paths.toString();
	}

	/** Stores a file under uploadfiles/ and gives its path as the app loads it after /zhuyou/. */
	String saveFile(byte[] bytes, String extension) throws IOException {
		String path = "uploadfiles/" + UUID.randomUUID().toString().replace("-", "") + extension;
		Path file = files.resolve(path);
		Files.createDirectories(file.getParent());
		Files.write(file, bytes);
		return path;
	}

	// ---- derived views

	Member member(String id) {
		return members.get(id);
	}

	Member byPhone(String phone) {
		for (Member m : members.values()) {
			if (!phone.isEmpty() && phone.equals(m.phone)) {
				return m;
			}
		}
		return null;
	}

	Listing listingOf(String memberId) {
		for (Listing l : listings) {
			if (l.memberId.equals(memberId)) {
				return l;
			}
		}
		return null;
	}

	Listing listing(String id) {
		for (Listing l : listings) {
			if (l.id.equals(id)) {
				return l;
			}
		}
		return null;
	}

	Post post(String id) {
		for (Post x : posts) {
			if (x.id.equals(id)) {
				return x;
			}
		}
		return null;
	}

	Order order(String id) {
		for (Order x : orders) {
			if (x.id.equals(id) || x.number.equals(id)) {
				return x;
			}
		}
		return null;
	}

	List<Post> postsOf(String memberId) {
		List<Post> r = new ArrayList<>();
		for (Post x : posts) {
			if (x.memberId.equals(memberId)) {
				r.add(x);
			}
		}
		return r;
	}

	boolean follows(String from, String to) {
		for (String[] f : follows) {
			if (f[0].equals(from) && f[1].equals(to)) {
				return true;
			}
		}
		return false;
	}

	/** Each picture of the member's posts followed by "," (MyFragment needs the trailing ","). */
	String dtPicture(String memberId) {
		StringBuilder b = new StringBuilder();
		for (Post x : postsOf(memberId)) {
			for (String pic : x.pictures.split(",")) {
				if (!pic.isEmpty()) {
					b.append(pic).append(',');
				}
			}
		}
		return b.toString();
	}

	JSONObject memberJson(Member m) {
		return o("id", m.id, "phone", m.phone, "phone1", m.phone1, "zhanghao", m.zhanghao,
				"memberName", m.name, "memberPicture", m.picture, "memberSex", m.sex,
				"memberAge", m.age, "memberAddress", m.address, "memberJob", m.job,
				"memberHeight", m.height, "memberWeight", m.weight, "weix", m.weix,
				"memberYue", m.yue, "dtPicture", dtPicture(m.id), "dtNumber", postsOf(m.id).size());
	}

	JSONObject postJson(Post x, String viewer) {
		Member m = member(x.memberId);
		return o("postId", x.id, "memberId", m.id, "memberPicture", m.picture, "memberName", m.name,
				"memberAge", m.age, "memberSex", m.sex, "postTime", x.time, "content", x.content,
				"picture", x.pictures, "zanNumber", x.likes.size(), "commentNumber", x.commentNumber,
				"isSelfPost", yn(m.id.equals(viewer)), "isZan", yn(x.likes.contains(viewer)));
	}

	JSONArray replies(List<Reply> list) {
		JSONArray a = new JSONArray();
		for (Reply r : list) {
			a.put(o("content", r.content, "memberId1", r.memberId1, "memberName1", member(r.memberId1).name,
					"memberId2", r.memberId2, "memberName2", member(r.memberId2).name));
		}
		return a;
	}

	/** Skills as stored by rentOutSelf, "name:hour,day;...", split into {name, hour, day}. */
	static List<String[]> skills(Listing l) {
		List<String[]> r = new ArrayList<>();
		for (String e : l.skills.split(";")) {
			int colon = e.indexOf(':'), comma = e.indexOf(',', colon + 1);
			if (colon > 0 && comma > colon) {
				r.add(new String[] {e.substring(0, colon).trim(), e.substring(colon + 1, comma).trim(),
						e.substring(comma + 1).trim()});
			}
		}
		return r;
	}

	static int hourPay(Listing l) {
		if (!l.self.isEmpty()) {
			return l.selfHour;
		}
		int min = 0;
		for (String[] k : skills(l)) {
			int h = toInt(k[1]);
			min = min == 0 || h < min ? h : min;
		}
		return min;
	}

	static int toInt(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	JSONObject rentRow(Listing l) {
		Member m = member(l.memberId);
		StringBuilder skillNames = new StringBuilder();
		for (String[] k : skills(l)) {
			skillNames.append(skillNames.length() > 0 ? "," : "").append(k[0]);
		}
		return o("rentId", l.id, "memberId", m.id, "memberPicture", m.picture, "memberSex", m.sex,
				"membernName", m.name, "memberAge", m.age, "selfActivityContent", l.self,
				"skillActivityContent", skillNames.toString(), "hourPay", hourPay(l));
	}

	JSONObject orderRow(Order x, String viewer) {
		Member other = member(viewer.equals(x.renter) ? x.owner : x.renter);
		return o("orderId", x.id, "orderNumber", x.number, "orderStatus", x.status, "memberName", other.name,
				"memberPicture", other.picture, "rentTime", x.rentTime);
	}

	void bill(String memberId, int type, double money, int refund) {
		Bill b = new Bill();
		b.memberId = memberId;
		b.type = type;
		b.money = money;
		b.refund = refund;
		b.time = now();
		bills.add(0, b);
	}

	void credit(String memberId, double money, int billType, int refund) {
		Member m = member(memberId);
		m.yue = Math.round((m.yue + money) * 100) / 100.0;
		bill(memberId, billType, money, refund);
	}

	/** A paid order not accepted before its time is over becomes 10 (未接单) and is refunded. */
	void expireOrders() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (Order x : orders) {
			try {
				if (x.status == 1 && f.parse(x.rentTime).getTime() + x.hours * 3600000L < System.currentTimeMillis()) {
					x.status = 10;
					credit(x.renter, x.money, 6, 0);
				}
			} catch (ParseException e) {
				// a time the server can't read never expires
			}
		}
	}

	/** Pays a WeChat/Alipay recharge or order: only a test's own call does this (billing). */
	boolean setPaid(String number) {
		Recharge r = recharges.get(number);
		if (r != null && !r.paid) {
			r.paid = true;
			credit(r.memberId, r.money, 4, 0);
			return true;
		}
		Order x = order(number);
		if (x != null && x.status == 0) {
			x.status = 1;
			bill(x.renter, 2, x.money, 0);
			return true;
		}
		return false;
	}

	List<String> unpaid(String memberId) {
		List<String> r = new ArrayList<>();
		for (Recharge c : recharges.values()) {
			if (!c.paid && c.memberId.equals(memberId)) {
				r.add(c.number);
			}
		}
		for (Order x : orders) {
			if (x.status == 0 && x.renter.equals(memberId)) {
				r.add(x.number);
			}
		}
		return r;
	}

	// ---- the endpoints

	/** Answers one call (path after /zhuyou/rest/api/), or null for a path it doesn't serve. */
	synchronized JSONObject answer(String name, Map<String, String> p, Map<String, byte[]> uploads)
			throws IOException {
		switch (name) {
		case "member/sendSMS":
		case "member/register":
		case "member/findPassword":
		case "member/login":
		case "member/sanfLogin":
		case "member/info":
		case "member/editInfo":
		case "member/addFeedback":
			return account(name.substring(7), p);
		case "system/settings":
			return ok(object("settings"));
		case "getWe":
			return ok(object("about"));
		case "system/getABPicture":
			return ok(array("banners"));
		case "member/getTitle":
			return ok(o("selfMaps", array("selfMaps"), "skillMaps", array("skillMaps"), "ageMaps", array("ageMaps")));
		case "system/sysMsg":
		case "system/sysMsgDetails":
		case "hot/city":
		case "city/select":
			return operators(name, p);
		case "member/getRent":
		case "rent/searchName":
		case "rent/search":
		case "member/getRentDetails":
		case "member/rentOutSelf":
		case "examine":
		case "soldout":
		case "chat/chatList":
			return listings(name, p, uploads);
		case "member/getPost":
		case "member/getPostSelf":
		case "member/getPostDetails":
		case "member/sendPost":
		case "member/deletePost":
		case "member/zan":
		case "member/putPostComment":
		case "member/putPostRelpy":
		case "member/getCommentRecord":
		case "member/deleteCommentRecord":
			return posts(name.substring(7), p);
		case "member/putAsk":
		case "member/getAskList":
		case "member/getAskRecord":
		case "member/deleteAsk":
		case "member/askReply":
		case "member/getAttention":
		case "member/attention":
			return people(name.substring(7), p);
		case "member/tixian":
		case "bill/select":
		case "order/recharge":
			return money(name, p);
		case "order/putOrder":
		case "order/orderList":
		case "order/orderDetails":
		case "order/yuePay":
		case "order/orderCancel":
		case "order/orderTK":
		case "order/orderFK":
		case "order/orderJD":
		case "order/orderJJ":
		case "order/deleteOrder":
			return orders(name.substring(6), p);
		default:
			return null;
		}
	}

	private JSONObject account(String call, Map<String, String> p) throws IOException {
		String phone = s(p, "phone"), password = s(p, "password");
		boolean validPhone = phone.matches("1\\d{10}");
		switch (call) {
		case "sendSMS": {
			if (!validPhone) {
				return fail("手机号不合法，请重新输入");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			String sessionId = UUID.randomUUID().toString();
			sms.put(phone, new String[] {code, sessionId});
			System.out.println("SMS " + phone + " " + code);
			System.out.flush();
			return ok("验证码已发送", o("sessionId", sessionId, "code", ""));
		}
		case "register":
		case "findPassword": {
			String[] sent = sms.get(phone);
			Member m = byPhone(phone);
			if (!validPhone) {
				return fail("手机号不合法，请重新输入");
			} else if (call.equals("register") && m != null) {
				return fail("该手机号已注册");
			} else if (call.equals("findPassword") && m == null) {
				return fail("该手机号未注册");
			} else if (!password.matches("[A-Za-z0-9]{6,16}")) {
				return fail("请确认输入的密码，是否是6-16位的数字或字母");
			} else if (sent == null || !sent[0].equals(s(p, "code"))
					|| (p.containsKey("sessionId") && !sent[1].equals(s(p, "sessionId")))) {
				return fail("验证码错误");
			}
			sms.remove(phone);
			if (m == null) {
				m = newMember();
				m.phone = phone;
			}
			m.password = password;
			return ok(call.equals("register") ? "注册成功" : "密码修改成功", memberJson(m));
		}
		case "login": {
			Member m = byPhone(phone);
			if (m == null) {
				return fail("该手机号未注册");
			} else if (!m.password.equals(password)) {
				return fail("密码错误");
			}
			return ok("登录成功", memberJson(m));
		}
		case "sanfLogin": {
			String provider = n(p, "status", 0) + ":" + s(p, "id");
			if (s(p, "id").isEmpty()) {
				return fail("第三方账号无效");
			}
			for (Member m : members.values()) {
				if (m.provider.equals(provider)) {
					return ok("登录成功", memberJson(m));
				}
			}
			Member m = newMember();
			m.provider = provider;
			m.name = s(p, "name");
			return ok("登录成功", memberJson(m));
		}
		case "addFeedback":
			if (s(p, "content").isEmpty()) {
				return fail("反馈内容不能为空");
			}
			feedback.add(new String[] {s(p, "memberId"), s(p, "content"), now()});
			return ok("感谢您的反馈", o());
		default:
			break;
		}
		Member m = member(s(p, "memberId"));
		if (m == null) {
			return fail("用户不存在");
		} else if (call.equals("info")) {
			return ok(memberJson(m));
		}
		if (!s(p, "memberPicture").isEmpty()) {
			m.picture = savePictures(s(p, "memberPicture"));
		}
		m.address = p.containsKey("memberAddress") ? s(p, "memberAddress") : m.address;
		m.name = p.containsKey("memberName") ? s(p, "memberName") : m.name;
		m.job = p.containsKey("memberJob") ? s(p, "memberJob") : m.job;
		m.weix = p.containsKey("weix") ? s(p, "weix") : m.weix;
		m.phone1 = p.containsKey("phone1") ? s(p, "phone1") : m.phone1;
		m.height = n(p, "memberHeight", m.height);
		m.sex = n(p, "memberSex", m.sex);
		m.age = n(p, "memberAge", m.age);
		m.weight = p.containsKey("memberWeight") ? money(p, "memberWeight") : m.weight;
		return ok("资料修改成功", memberJson(m));
	}

	private Member newMember() {
		Member m = new Member();
		m.id = id();
		m.zhanghao = "rf" + m.id;
		members.put(m.id, m);
		return m;
	}

	private JSONObject operators(String name, Map<String, String> p) {
		JSONArray r = new JSONArray();
		if (name.equals("system/sysMsg")) {
			return ok(array(n(p, "status", 0) == 1 ? "reminders" : "messages"));
		} else if (name.equals("system/sysMsgDetails")) {
			for (String kind : new String[] {"messages", "reminders"}) {
				for (int i = 0; i < array(kind).length(); i++) {
					if (array(kind).optJSONObject(i).optString("id").equals(s(p, "winmsdId"))) {
						r.put(array(kind).optJSONObject(i));
					}
				}
			}
			return ok(r);
		}
		JSONArray cities = array(name.equals("hot/city") ? "hotCities" : "cities");
		for (int i = 0; i < cities.length(); i++) {
			String city = cities.optString(i);
			if (name.equals("hot/city") || (!s(p, "cityName").isEmpty() && city.contains(s(p, "cityName")))) {
				r.put(o("cityName", city));
			}
		}
		return ok(r);
	}

	private JSONObject listings(String name, Map<String, String> p, Map<String, byte[]> uploads)
			throws IOException {
		switch (name) {
		case "member/getRent":
		case "rent/searchName":
		case "rent/search": {
			List<JSONObject> rows = new ArrayList<>();
			for (Listing l : listings) {
				if (l.check == 0 && matches(name, l, member(l.memberId), p)) {
					rows.add(rentRow(l));
				}
			}
			return ok(new JSONArray(page(rows, p)));
		}
		case "member/getRentDetails":
			return rentDetails(p);
		case "examine": {
			Listing l = listingOf(s(p, "id"));
			JSONArray r = new JSONArray();
			if (l != null) {
				r.put(o("id", l.id, "picture", l.pictures, "video", l.video, "thumb", l.thumb, "speack", l.speack,
						"self_activity_content", l.self, "self_hour_pay", l.selfHour, "self_day_pay", l.selfDay,
						"skill_activity_content", l.skills, "have_time", l.haveTime, "check_status", l.check));
			}
			return ok(r);
		}
		case "soldout": {
			Listing l = listing(s(p, "id"));
			if (l == null) {
				return fail("出租信息不存在");
			}
			l.check = 2;
			return ok("出租信息下架成功", o("rentId", l.id));
		}
		case "chat/chatList": {
			JSONArray r = new JSONArray();
			for (String account : s(p, "zhanghaos").split(",")) {
				for (Member m : members.values()) {
					if (m.zhanghao.equals(account.trim())) {
						r.put(o("zhanghao", m.zhanghao, "memberId", m.id, "memberName", m.name,
								"memberPicture", m.picture));
					}
				}
			}
			return ok(r);
		}
		default:
			return rentOutSelf(p, uploads);
		}
	}

	private boolean matches(String name, Listing l, Member m, Map<String, String> p) {
		String city = s(p, "city");
		boolean inCity = city.isEmpty() || m.address.contains(city) || m.address.contains(city.replaceAll("市$", ""));
		if (name.equals("member/getRent")) {
			return inCity;
		} else if (name.equals("rent/searchName")) {
			return !s(p, "memberName").isEmpty() && m.name.contains(s(p, "memberName"));
		}
		JSONObject age = array("ageMaps").optJSONObject(n(p, "position", 1) - 1);
		int min = age == null ? -1 : age.optInt("min", -1), max = age == null ? -1 : age.optInt("max", -1);
		if (!inCity || m.sex != n(p, "sex", -1) || (min >= 0 && (m.age < min || m.age > max))) {
			return false;
		}
		List<String> offered = new ArrayList<>(List.of(l.self.split(",")));
		for (String[] k : skills(l)) {
			offered.add(k[0]);
		}
		for (String wanted : (s(p, "self") + "," + s(p, "skill")).split(",")) {
			if (!wanted.trim().isEmpty() && !offered.contains(wanted.trim())) {
				return false;
			}
		}
		return true;
	}

	private JSONObject rentDetails(Map<String, String> p) {
		Listing l = listing(s(p, "rentId"));
		if (l == null) {
			return fail("出租信息不存在");
		}
		Member m = member(l.memberId);
		JSONArray haveTime = new JSONArray(), self = new JSONArray(), skills = new JSONArray();
		for (String t : l.haveTime.split(";")) {
			if (!t.trim().isEmpty()) {
				haveTime.put(o("name", t.trim()));
			}
		}
		for (String t : l.self.split(",")) {
			if (!t.trim().isEmpty()) {
				self.put(o("name", t.trim()));
			}
		}
		for (String[] k : skills(l)) {
			skills.put(o("name", k[0], "hourPay", k[1], "dayPay", k[2]));
		}
		return ok(o("memberId", m.id, "isAttention", yn(follows(s(p, "memberId"), m.id)), "zhanghao", m.zhanghao,
				"isHaveSkill", yn(skills.length() > 0), "rentId", l.id, "bgPicture", l.pictures,
				"memberAddress", m.address, "dtNumber", postsOf(m.id).size(), "memberAge", m.age,
				"memberSex", m.sex, "dtPicture", dtPicture(m.id), "memberWeight", (int) m.weight,
				"isHaveSelf", yn(self.length() > 0), "memberHeight", m.height, "memberName", m.name,
				"speack", l.speack, "video", l.video, "thumb", l.thumb, "haveTime", haveTime,
				"selfHourPay", l.selfHour, "selfDayPay", l.selfDay, "selfActivityContent", self,
				"skillActivityContent", skills));
	}

	/** Creates or updates the member's one listing; with no operator to review it, it is live at once. */
	private JSONObject rentOutSelf(Map<String, String> p, Map<String, byte[]> uploads) throws IOException {
		Member m = member(s(p, "memberId"));
		if (m == null) {
			return fail("用户不存在");
		} else if (s(p, "rentTime").isEmpty()) {
			return fail("请选择出租时间");
		} else if (s(p, "selfActivityContent").isEmpty() && s(p, "skillActivityContent").isEmpty()) {
			return fail("出租内容或才艺为空");
		}
		String pictures = s(p, "picture").isEmpty() ? s(p, "picture1") : savePictures(s(p, "picture"));
		if (pictures.isEmpty()) {
			return fail("还没有选择照片");
		}
		Listing l = listingOf(m.id);
		if (l == null) {
			l = new Listing();
			l.id = id();
			l.memberId = m.id;
		}
		listings.remove(l);
		listings.add(0, l);
		l.pictures = pictures;
		l.speack = s(p, "speack");
		l.self = s(p, "selfActivityContent");
		l.selfHour = l.self.isEmpty() ? 0 : n(p, "selfHourPay", 0);
		l.selfDay = l.self.isEmpty() ? 0 : n(p, "selfDayPay", 0);
		l.skills = s(p, "skillActivityContent");
		l.haveTime = s(p, "rentTime");
		l.check = 0;
		if (uploads.containsKey("file")) {
			String file = saveFile(uploads.get("file"), ".mp4");
			l.video = file.substring(file.indexOf('/') + 1);
			l.thumb = savePictures(s(p, "thumb"));
		} else if (n(p, "isVideo", 0) == 1) {
			l.video = s(p, "video");
			l.thumb = s(p, "thumb1");
		} else {
			l.video = "";
			l.thumb = "";
		}
		return ok("出租成功", o("rentId", l.id));
	}

	private JSONObject posts(String call, Map<String, String> p) throws IOException {
		String viewer = s(p, "memberId");
		switch (call) {
		case "getPost":
		case "getPostSelf": {
			JSONArray r = new JSONArray();
			String owner = s(p, "memberId1");
			for (Post x : page(call.equals("getPost") ? posts : postsOf(owner), p)) {
				r.put(postJson(x, viewer));
			}
			JSONObject answer = ok(r);
			if (call.equals("getPostSelf")) {
				Member m = member(owner);
				Listing l = listingOf(owner);
				answer = o("status", 200, "message", "成功", "data", r, "rentId", l == null || l.check != 0 ? "" : l.id,
						"isAttention", yn(follows(viewer, owner)), "zhanghao", m == null ? "" : m.zhanghao);
			}
			return answer;
		}
		case "sendPost": {
			Member m = member(viewer);
			if (m == null) {
				return fail("用户不存在");
			} else if (s(p, "content").isEmpty() && s(p, "picture").isEmpty()) {
				return fail("发帖内容不能为空");
			}
			Post x = new Post();
			x.id = id();
			x.memberId = m.id;
			x.content = s(p, "content");
			x.pictures = savePictures(s(p, "picture"));
			x.time = now();
			posts.add(0, x);
			return ok("发帖成功", o("postId", x.id));
		}
		case "getCommentRecord": {
			JSONArray r = new JSONArray();
			List<Record> mine = new ArrayList<>();
			for (Record c : records) {
				if (c.owner.equals(viewer)) {
					mine.add(0, c);
				}
			}
			for (Record c : page(mine, p)) {
				r.put(recordJson(c));
			}
			return ok(r);
		}
		case "deleteCommentRecord":
			for (Iterator<Record> it = records.iterator(); it.hasNext();) {
				if (it.next().id.equals(s(p, "contentRecordId"))) {
					it.remove();
					return ok("删除成功", o());
				}
			}
			return fail("记录不存在");
		case "putPostRelpy":
			return reply(p);
		default:
			break;
		}
		Post x = post(s(p, "postId"));
		if (call.equals("getPostDetails")) {
			if (x == null) {
				return ok(o());
			}
			JSONArray comments = new JSONArray();
			for (Comment c : x.comments) {
				Member m = member(c.memberId);
				comments.put(o("commentId", c.id, "time", c.time, "content", c.content, "memberId", m.id,
						"memberName", m.name, "memberPicture", m.picture, "replyMaps", replies(c.replies)));
			}
			return ok(with(postJson(x, viewer), "commentMaps", comments));
		} else if (x == null) {
			return fail("该动态已被删除");
		} else if (member(viewer) == null) {
			return fail("请先登录");
		}
		switch (call) {
		case "deletePost":
			if (!x.memberId.equals(viewer)) {
				return fail("只能删除自己的动态");
			}
			posts.remove(x);
			records.removeIf(c -> c.postId.equals(x.id));
			return ok("删除成功", o());
		case "zan":
			if (n(p, "status", 1) == 1) {
				x.likes.add(viewer);
			} else {
				x.likes.remove(viewer);
			}
			return ok(n(p, "status", 1) == 1 ? "点赞成功" : "已取消点赞", o("zanNumber", x.likes.size()));
		default: // putPostComment
			if (s(p, "content").isEmpty()) {
				return fail("评论内容不能为空");
			}
			Comment c = new Comment();
			c.id = id();
			c.memberId = viewer;
			c.content = s(p, "content");
			c.time = now();
			x.comments.add(c);
			x.commentNumber++;
			record(x.memberId, viewer, x, c, c.content, 1);
			return ok("评论成功", o("commentId", c.id));
		}
	}

	private void record(String owner, String from, Post x, Comment c, String content, int status) {
		if (!owner.equals(from)) {
			Record r = new Record();
			r.id = id();
			r.owner = owner;
			r.memberId = from;
			r.postId = x.id;
			r.commentId = c.id;
			r.content = content;
			r.status = status;
			r.time = now();
			records.add(r);
		}
	}

	private JSONObject reply(Map<String, String> p) {
		String from = s(p, "memberId1"), to = s(p, "memberId2");
		for (Post x : posts) {
			for (Comment c : x.comments) {
				if (c.id.equals(s(p, "postCommentId"))) {
					if (member(from) == null || member(to) == null) {
						return fail("用户不存在");
					} else if (s(p, "content").isEmpty()) {
						return fail("回复内容不能为空");
					}
					Reply r = new Reply();
					r.memberId1 = from;
					r.memberId2 = to;
					r.content = s(p, "content");
					c.replies.add(r);
					x.commentNumber++;
					record(to, from, x, c, r.content, 2);
					return ok("回复成功", o());
				}
			}
		}
		return fail("该评论已被删除");
	}

	private JSONObject recordJson(Record c) {
		Post x = post(c.postId);
		Member from = member(c.memberId);
		Comment comment = null;
		for (Comment k : x.comments) {
			comment = k.id.equals(c.commentId) ? k : comment;
		}
		String firstPicture = x.pictures.split(",")[0];
		JSONObject r = o("id", c.id, "memberId", from.id, "memberPicture", from.picture, "memberName", from.name,
				"postMemberName", member(x.memberId).name, "commentId", c.commentId, "status", c.status,
				"comment_time", c.time, "content", c.content, "postId", x.id,
				"picture", firstPicture.isEmpty() ? "" : firstPicture + ",", "postContent", x.content);
		if (c.status == 2) {
			Member author = member(comment.memberId);
			with(r, "commentMemberName", author.name, "commentMemberId", author.id, "commentContent", comment.content,
					"replyMaps", replies(comment.replies));
		}
		return r;
	}

	private JSONObject people(String call, Map<String, String> p) {
		String me = s(p, "memberId1");
		switch (call) {
		case "putAsk": {
			if (member(me) == null || member(s(p, "memberId2")) == null) {
				return fail("请先登录");
			} else if (s(p, "content").isEmpty()) {
				return fail("提问内容不能为空");
			}
			Ask a = new Ask();
			a.id = id();
			a.asker = me;
			a.asked = s(p, "memberId2");
			a.content = s(p, "content");
			a.time = now();
			asks.add(0, a);
			askRecords.put(id(), new String[] {a.asked, a.id});
			return ok("提问成功", o("askId", a.id));
		}
		case "getAskList": {
			JSONArray r = new JSONArray();
			List<Ask> toHim = new ArrayList<>();
			for (Ask a : asks) {
				if (a.asked.equals(s(p, "memberId"))) {
					toHim.add(a);
				}
			}
			for (Ask a : page(toHim, p)) {
				r.put(askJson(a));
			}
			return ok(r);
		}
		case "getAskRecord": {
			JSONArray r = new JSONArray();
			List<String> mine = new ArrayList<>();
			for (Map.Entry<String, String[]> e : askRecords.entrySet()) {
				if (e.getValue()[0].equals(s(p, "memberId"))) {
					mine.add(0, e.getKey());
				}
			}
			for (String id : page(mine, p)) {
				for (Ask a : asks) {
					if (a.id.equals(askRecords.get(id)[1])) {
						r.put(with(askJson(a), "id", id));
					}
				}
			}
			return ok(r);
		}
		case "deleteAsk": {
			String[] record = askRecords.get(s(p, "askRecordId"));
			if (record == null || !record[0].equals(s(p, "memberId"))) {
				return fail("记录不存在");
			}
			askRecords.remove(s(p, "askRecordId"));
			return ok("删除成功", o());
		}
		case "askReply":
			for (Ask a : asks) {
				if (a.id.equals(s(p, "askId"))) {
					if (member(me) == null || member(s(p, "memberId2")) == null) {
						return fail("用户不存在");
					} else if (s(p, "content").isEmpty()) {
						return fail("回复内容不能为空");
					}
					Reply r = new Reply();
					r.memberId1 = me;
					r.memberId2 = s(p, "memberId2");
					r.content = s(p, "content");
					a.replies.add(r);
					// the reply reaches its receiver's question replies too
					if (!askRecords.values().stream().anyMatch(x -> x[0].equals(r.memberId2) && x[1].equals(a.id))) {
						askRecords.put(id(), new String[] {r.memberId2, a.id});
					}
					return ok("回复成功", o());
				}
			}
			return fail("该提问已被删除");
		case "getAttention": {
			JSONArray r = new JSONArray();
			String member = s(p, "memberId");
			boolean followers = n(p, "status", 0) == 1;
			List<String[]> list = new ArrayList<>();
			for (String[] f : follows) {
				if (f[followers ? 1 : 0].equals(member)) {
					list.add(f);
				}
			}
			for (String[] f : page(list, p)) {
				Member m = member(f[followers ? 0 : 1]);
				List<Post> his = postsOf(m.id);
				r.put(o("memberId", m.id, "memberPicture", m.picture, "memberSex", m.sex, "memberName", m.name,
						"memberAge", m.age, "attentionTime", f[2], "content", his.isEmpty() ? "" : his.get(0).content));
			}
			return ok(r);
		}
		default: { // attention
			String him = s(p, "memberId2");
			if (member(me) == null || member(him) == null) {
				return fail("请先登录");
			} else if (me.equals(him)) {
				return fail("不能关注自己哦");
			}
			follows.removeIf(f -> f[0].equals(me) && f[1].equals(him));
			if (n(p, "status", 1) == 1) {
				follows.add(0, new String[] {me, him, now()});
				return ok("关注成功", o());
			}
			return ok("已取消关注", o());
		}
		}
	}

	private JSONObject askJson(Ask a) {
		Member asker = member(a.asker);
		return o("memberId", asker.id, "memberPicture", asker.picture, "memberName", asker.name, "askId", a.id,
				"content", a.content, "askTime", a.time, "askreplyList", replies(a.replies));
	}

	private JSONObject money(String name, Map<String, String> p) {
		Member m = member(s(p, "memberId"));
		if (m == null) {
			return fail("用户不存在");
		}
		double sum = money(p, "money");
		switch (name) {
		case "member/tixian":
			if (s(p, "personAccount").isEmpty() || s(p, "personName").isEmpty()) {
				return fail("请填写收款人和账号");
			} else if (sum <= 0) {
				return fail("请输入提现金额");
			} else if (sum > m.yue) {
				return fail("余额不足");
			}
			credit(m.id, -sum, 1, 0);
			return ok("提现申请成功", o("memberYue", m.yue));
		case "order/recharge": {
			if (sum <= 0) {
				return fail("请输入充值金额");
			}
			Recharge r = new Recharge();
			r.number = "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id();
			r.memberId = m.id;
			r.money = sum;
			recharges.put(r.number, r);
			return ok("未支付", o("orderNumber", r.number, "money", sum, "payStatus", 0));
		}
		default: { // bill/select
			List<Bill> mine = new ArrayList<>();
			for (Bill b : bills) {
				if (b.memberId.equals(m.id)) {
					mine.add(b);
				}
			}
			JSONArray r = new JSONArray();
			for (Bill b : page(mine, p)) {
				r.put(o("time", b.time, "type", b.type, "refund", b.refund, "monry", Math.abs(b.money)));
			}
			return ok(r);
		}
		}
	}

	private JSONObject orders(String call, Map<String, String> p) {
		expireOrders();
		String me = s(p, "memberId");
		if (member(me) == null) {
			return fail("请先登录");
		}
		switch (call) {
		case "putOrder": {
			Listing l = listing(s(p, "rentId"));
			if (l == null || l.check != 0) {
				return fail("该出租信息已下架");
			} else if (l.memberId.equals(me)) {
				return fail("不能租自己哦");
			} else if (money(p, "money") <= 0 || n(p, "timeLength", 0) <= 0 || s(p, "activityContent").isEmpty()
					|| s(p, "activityTime").isEmpty()) {
				return fail("请完善预约信息");
			}
			Order x = new Order();
			x.id = id();
			x.number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + x.id;
			x.renter = me;
			x.owner = l.memberId;
			x.rentId = l.id;
			x.money = money(p, "money");
			x.content = s(p, "activityContent");
			x.rentTime = s(p, "activityTime");
			x.hours = n(p, "timeLength", 0);
			x.speack = s(p, "spreack");
			orders.add(0, x);
			return ok("下单成功", o("orderId", x.id, "orderNumber", x.number));
		}
		case "orderList": {
			boolean mine = n(p, "status", 1) == 1;
			List<Order> list = new ArrayList<>();
			for (Order x : orders) {
				if (mine ? x.renter.equals(me) && !x.hiddenRenter : x.owner.equals(me) && !x.hiddenOwner && x.status != 0) {
					list.add(x);
				}
			}
			JSONArray r = new JSONArray();
			for (Order x : page(list, p)) {
				r.put(orderRow(x, me));
			}
			return ok(r);
		}
		default:
			break;
		}
		Order x = order(p.containsKey("orderNumber") ? s(p, "orderNumber") : s(p, "orderId"));
		if (x == null || !(x.renter.equals(me) || x.owner.equals(me))) {
			return fail("订单不存在");
		}
		boolean renter = x.renter.equals(me);
		boolean ownerCall = call.equals("orderJD") || call.equals("orderJJ");
		if (renter ? ownerCall : List.of("yuePay", "orderCancel", "orderTK", "orderFK").contains(call)) {
			return fail("无权操作该订单");
		}
		switch (call) {
		case "orderDetails": {
			Member other = member(renter ? x.owner : x.renter);
			Listing l = listing(x.rentId);
			return ok(with(orderRow(x, me), "payMoney", x.money, "activityContent", x.content, "zutime", x.hours,
					"speack", x.speack, "bgPicture", l.pictures.split(",")[0], "memberSex", other.sex,
					"memberAge", other.age, "lmemberAge", Math.max(0, other.age), "hourPay", hourPay(l),
					"city", other.address, "memberId", other.id, "zhanghao", other.zhanghao,
					"refundContent", x.reason));
		}
		case "yuePay": {
			Member m = member(me);
			if (x.status != 0) {
				return fail("订单状态已改变");
			} else if (m.yue < x.money) {
				return fail("余额不足，请先充值");
			}
			credit(me, -x.money, 2, 0);
			x.status = 1;
			return ok("支付成功", o("memberYue", m.yue));
		}
		case "orderCancel":
			if (x.status != 0) {
				return fail("订单已支付，不能取消");
			}
			orders.remove(x);
			return ok("订单取消成功", o());
		case "orderTK":
			if (x.status != 2) {
				return fail("该订单不能申请退款");
			} else if (s(p, "content").isEmpty()) {
				return fail("请填写退款原因");
			}
			x.status = 21;
			x.reason = s(p, "content");
			return ok("退款申请已提交", o());
		case "orderFK":
			if (x.status != 2) {
				return fail("该订单不能确认付款");
			}
			x.status = 3;
			credit(x.owner, x.money, 3, 0);
			return ok("付款已确认", o());
		case "orderJD": // the owner accepts the order, or a refund asked of it
		case "orderJJ": // the owner refuses the order, or a refund asked of it
			boolean accept = call.equals("orderJD");
			if (x.status != 1 && x.status != 21) {
				return fail("订单状态已改变");
			} else if (x.status == 21) {
				x.status = accept ? 211 : 212;
				if (accept) {
					credit(x.renter, x.money, 5, 1);
				}
				return ok(accept ? "已同意退款" : "已拒绝退款", o());
			}
			x.status = accept ? 2 : 11;
			if (!accept) {
				credit(x.renter, x.money, 6, 0);
			}
			return ok(accept ? "接单成功" : "已拒绝接单", o());
		case "deleteOrder":
			if (x.status < 3 || x.status == 21) {
				return fail("订单进行中，不能删除");
			}
			x.hiddenRenter |= renter; // each side hides it from its own list only
			x.hiddenOwner |= !renter;
			return ok("订单删除成功", o());
		default:
			return null;
		}
	}
}
