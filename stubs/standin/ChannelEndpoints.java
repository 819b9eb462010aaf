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
	private static final AtomicInteger nextUid = new AtomicInteger(10001);

	private ChannelEndpoints() {
	}

	/** Lets the channel know a game (its appId and appKey). */
	public static void app(int appId, String appKey) {
		apps.put(String.valueOf(appId), appKey);
	}

	static void register(StandInServer s) {
		s.route("V7/Basic/Init", r -> signed(r, () -> reply(0, "init ok", new JSONObject().put("appId", r.param("appId")))));
		s.route("V7/Accounts/Register", r -> signed(r, () -> register(r)));
		s.route("V7/Accounts/LogOn", r -> signed(r, () -> logOn(r)));
		s.route("Common/Pay/AlipayQuickWap", r -> signed(r, () -> pay(r)));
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
		return reply(0, "login ok", new JSONObject().put("uid", user[0]).put("timestamp", timestamp)
				.put("sign", sign).put("token", md5(sign + r.param("requestId"))));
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
