/*
 * Stand-in for the SDK payment server's order call payments/create (the payment hosts, e.g.
 * sb1.pay.gamecloud.example), which cannot be had here. A request signed with an access token the
 * stand-in issued (SdkEndpoints.checkSignature) gets a new order id; the order is kept with the
 * fields sent, unpaid.
 */
package standin;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import standin.StandInServer.Answer;
import standin.StandInServer.Request;

public final class PaymentEndpoints {

	/** Order id -> the fields it was created with, its token and its state. */
	public static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<String, Map<String, String>>();
	private static final AtomicLong nextOrder = new AtomicLong(System.currentTimeMillis() / 1000 * 1000);
	private static final Pattern TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");

	private PaymentEndpoints() {
	}

	/** Issues an access token to a logged-in player. */
	public static void issue(String token, String secret) {
		AccountEndpoints.tokens.put(token, new AccountEndpoints.Token(secret, "demo_consumer_key", null, null));
	}

	static void register(StandInServer s) {
		s.route("payments/create", PaymentEndpoints::create);
	}

	private static Answer create(Request r) {
		try {
			return order(r);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Answer order(Request r) throws org.json.JSONException {
		String bad = SdkEndpoints.checkSignature(r);
		Matcher token = TOKEN.matcher(r.header("Authorization") == null ? "" : r.header("Authorization"));
		if (bad == null && !token.find()) {
			bad = "no access token";
		}
		if (bad != null) {
			return Answer.json(401, "{\"err_code\":401,\"err_detail\":\"" + bad + "\"}");
		}
		if (r.param("price") == null || r.param("product_id") == null) {
			return Answer.json(400, "{\"err_code\":400,\"err_detail\":\"price and product_id needed\"}");
		}
		String id = String.valueOf(nextOrder.incrementAndGet());
		Map<String, String> order = new TreeMap<String, String>(r.params);
		order.put("token", token.group(1));
		order.put("state", "unpaid");
		ORDERS.put(id, order);
		JSONObject product = new JSONObject().put("identifier", r.param("product_id"))
				.put("name", r.param("product_name")).put("price", Float.parseFloat(r.param("price")))
				.put("description", r.param("product_name"));
		JSONObject payment = new JSONObject().put("id", id).put("paymethod", Integer.parseInt(r.param("paymethod")))
				.put("price", Float.parseFloat(r.param("price"))).put("quantity", Integer.parseInt(r.param("quantity")))
				.put("type", Integer.parseInt(r.param("type"))).put("extra", r.param("extral_info"))
				.put("submit_time", String.format("%tF %<tT", System.currentTimeMillis()))
				.put("paymentstate", false).put("orderstate", true).put("product", product);
		return Answer.json(new JSONObject().put("result", payment).toString());
	}
}
