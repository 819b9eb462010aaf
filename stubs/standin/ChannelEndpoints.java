/*
 * Stand-in for the channel SDK's API server (api.sdk.gamevendor.example: V7/Accounts, V7/Basic,
 * V7/Games, V7/News, Common/Pay), which cannot be had here. In-memory apps, players, orders, gifts
 * and news; every call checks the sign WebApi makes with the app's key. Replies are
 * {"code":0 when done, "msg", "data"}. The pay call is a billing stand-in: orders stay unpaid.
 */
package standin;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Answer;
import standin.StandInServer.Request;

public final class ChannelEndpoints {

	/** appId -> appKey of the games the channel knows. */
	static final Map<String, String> apps = new ConcurrentHashMap<String, String>();
	/** userName -> {uid, password}. */
	static final Map<String, String[]> users = new ConcurrentHashMap<String, String[]>();
	/** billno -> order, as the pay call got it, with its status. */
	public static final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
	/** appId -> the gifts it hands out: {id, name, content, count, remain}. */
	static final Map<String, List<JSONObject>> gifts = new ConcurrentHashMap<String, List<JSONObject>>();
	/** appId + "|" + uid -> that player's claimed gifts, with card numbers. */
	static final Map<String, List<JSONObject>> claimed = new ConcurrentHashMap<String, List<JSONObject>>();
	/** appId -> its news: {id, title, summary, time, content}. */
	static final Map<String, List<JSONObject>> news = new ConcurrentHashMap<String, List<JSONObject>>();
	/** sign -> uid, each sign a log-on handed out (the SDK server checks the channel's sign by it). */
	public static final Map<String, String> signs = new ConcurrentHashMap<String, String>();
	private static final AtomicInteger nextUid = new AtomicInteger(10001);
	private static final AtomicInteger nextId = new AtomicInteger(1);

	private ChannelEndpoints() {
	}

	/** Lets the channel know a game (its appId and appKey). */
	public static void app(int appId, String appKey) {
		apps.put(String.valueOf(appId), appKey);
	}

	/** Registers a player account with the channel (or gives the one of that name); gives its uid. */
	public static String user(String userName, String password) {
		return users.computeIfAbsent(userName, k -> new String[] { String.valueOf(nextUid.getAndIncrement()), password })[0];
	}

	/** Adds a gift of which the app hands out count card numbers; gives its id. */
	public static String gift(int appId, String name, String content, int count) throws Exception {
		String id = String.valueOf(nextId.getAndIncrement());
		gifts.computeIfAbsent(String.valueOf(appId), k -> new CopyOnWriteArrayList<JSONObject>()).add(new JSONObject()
				.put("id", id).put("name", name).put("content", content).put("count", count).put("remain", count));
		return id;
	}

	/** Adds a news item of the app; gives its id. */
	public static String news(int appId, String title, String content) throws Exception {
		String id = String.valueOf(nextId.getAndIncrement());
		news.computeIfAbsent(String.valueOf(appId), k -> new CopyOnWriteArrayList<JSONObject>()).add(new JSONObject()
				.put("id", id).put("title", title).put("content", content)
				.put("summary", content.length() > 40 ? content.substring(0, 40) : content)
				.put("time", String.format("%tF", System.currentTimeMillis())));
		return id;
	}

	static void register(StandInServer s) {
		s.route("V7/Basic/Init", r -> signed(r, () -> reply(0, "init ok", new JSONObject().put("appId", r.param("appId")))));
		s.route("V7/Accounts/Register", r -> signed(r, () -> register(r)));
		s.route("V7/Accounts/LogOn", r -> signed(r, () -> logOn(r)));
		s.route("Common/Pay/AlipayQuickWap", r -> signed(r, () -> pay(r)));
		s.route("V7/Games/GiftList", r -> signed(r, () -> reply(0, "ok", page(r, gifts.get(r.param("appId")), "id", "name", "content", "count", "remain"))));
		s.route("V7/Games/GetGift", r -> signed(r, () -> claim(r)));
		s.route("V7/Games/GetedGift", r -> signed(r, () -> r.param("uid") == null || r.param("uid").isEmpty()
				? reply(8, "uid needed", null)
				: reply(0, "ok", page(r, claimed.get(r.param("appId") + "|" + r.param("uid")), "id", "name", "content", "cardNumber"))));
		s.route("V7/Games/NewsList", r -> signed(r, () -> reply(0, "ok", page(r, news.get(r.param("appId")), "id", "title", "summary", "time"))));
		s.route("V7/News/Index", r -> signed(r, () -> newsItem(r)));
	}

	interface Body {
		Answer get() throws Exception;
	}

	/** Runs the call when its sign is the MD5 of its sorted params and the app's key. */
	static Answer signed(Request r, Body body) {
		try {
			String key = apps.get(String.valueOf(r.param("appId")));
			if (key == null) {
				return reply(1, "unknown app", null);
			}
			TreeMap<String, String> sorted = new TreeMap<String, String>(r.params);
			String sign = sorted.remove("sign");
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, String> e : sorted.entrySet()) {
				text.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
			text.append("key=").append(key);
			if (!md5(text.toString()).equals(sign)) {
				return reply(2, "bad sign", null);
			}
			return body.get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static Answer reply(int code, String msg, Object data) throws Exception {
		JSONObject json = new JSONObject().put("code", code).put("msg", msg);
		if (data != null) {
			json.put("data", data);
		}
		return Answer.json(json.toString());
	}

	static String md5(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}

	static Answer register(Request r) throws Exception {
		String name = r.param("userName");
		String pwd = r.param("password");
		if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) {
			return reply(3, "account and password needed", null);
		}
		String[] user = new String[] { String.valueOf(nextUid.getAndIncrement()), pwd };
		if (users.putIfAbsent(name, user) != null) {
			return reply(4, "account taken", null);
		}
		return reply(0, "registered", new JSONObject().put("uid", user[0]).put("userName", name));
	}

	static Answer logOn(Request r) throws Exception {
		String[] user = users.get(String.valueOf(r.param("userName")));
		if (user == null || !user[1].equals(r.param("password"))) {
			return reply(5, "wrong account or password", null);
		}
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String sign = md5(user[0] + timestamp + apps.get(r.param("appId")));
		signs.put(sign, user[0]);
		return reply(0, "login ok", new JSONObject().put("uid", user[0]).put("timestamp", timestamp)
				.put("sign", sign).put("token", md5(sign + r.param("requestId"))));
	}

	/** The page pageIndex (from 1) of pageSize items, each with only the named fields. */
	static JSONArray page(Request r, List<JSONObject> items, String... fields) throws Exception {
		int index = Integer.parseInt(r.param("pageIndex"));
		int size = Integer.parseInt(r.param("pageSize"));
		JSONArray out = new JSONArray();
		List<JSONObject> all = items == null ? new ArrayList<JSONObject>() : items;
		for (int i = (index - 1) * size; i >= 0 && i < all.size() && i < index * size; i++) {
			JSONObject item = new JSONObject();
			for (String f : fields) {
				item.put(f, all.get(i).get(f));
			}
			out.put(item);
		}
		return out;
	}

	/** Hands the player one card number of the gift, once per player and gift. */
	static synchronized Answer claim(Request r) throws Exception {
		String uid = r.param("uid");
		if (uid == null || uid.isEmpty()) {
			return reply(8, "uid needed", null);
		}
		JSONObject gift = null;
		for (JSONObject g : gifts.getOrDefault(r.param("appId"), new ArrayList<JSONObject>())) {
			if (g.getString("id").equals(r.param("giftId"))) {
				gift = g;
			}
		}
		if (gift == null) {
			return reply(9, "no such gift", null);
		}
		List<JSONObject> mine = claimed.computeIfAbsent(r.param("appId") + "|" + uid, k -> new CopyOnWriteArrayList<JSONObject>());
		for (JSONObject c : mine) {
			if (c.getString("id").equals(gift.getString("id"))) {
				return reply(10, "already claimed", null);
			}
		}
		if (gift.getInt("remain") <= 0) {
			return reply(11, "none left", null);
		}
		gift.put("remain", gift.getInt("remain") - 1);
		String card = md5(gift.getString("id") + "|" + uid + "|" + System.nanoTime()).substring(0, 12).toUpperCase();
		mine.add(new JSONObject().put("id", gift.getString("id")).put("name", gift.getString("name"))
				.put("content", gift.getString("content")).put("cardNumber", card));
		return reply(0, "ok", new JSONArray().put(new JSONObject().put("giftId", gift.getString("id"))
				.put("name", gift.getString("name")).put("cardNumber", card)));
	}

	static Answer newsItem(Request r) throws Exception {
		for (JSONObject n : news.getOrDefault(r.param("appId"), new ArrayList<JSONObject>())) {
			if (n.getString("id").equals(r.param("id"))) {
				return reply(0, "ok", new JSONObject().put("id", n.get("id")).put("title", n.get("title"))
						.put("content", n.get("content")));
			}
		}
		return reply(12, "no such news", null);
	}

	static Answer pay(Request r) throws Exception {
		String billno = r.param("billno");
		if (billno == null || billno.isEmpty() || r.param("amount") == null) {
			return reply(6, "billno and amount needed", null);
		}
		JSONObject order = new JSONObject().put("billno", billno).put("uid", r.param("uid"))
				.put("amount", r.param("amount")).put("serverId", r.param("serverId")).put("status", "unpaid");
		orders.put(billno, order);
		return reply(0, "unpaid", order);
	}
}
