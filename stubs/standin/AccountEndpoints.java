/*
 * Stand-in for the SDK feed and service servers' account calls (sns/49appLogin, which trades the
 * channel's log-on for an OAuth token, account/basic_info and account/openid_sessionid), which
 * cannot be had here. In-memory players, tokens and sessions; every call checks the OAuth
 * signature (SdkEndpoints.checkSignature), the later two with the token issued here.
 */
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import standin.StandInServer.Answer;
import standin.StandInServer.Request;

public final class AccountEndpoints {

	/** A token sns/49appLogin issued: its secret, and the app and player it was issued to. */
	public static final class Token {
		public final String secret;
		public final String consumerKey;
		public final String playerId;
		public final String nickname;

		Token(String secret, String consumerKey, String playerId, String nickname) {
			this.secret = secret;
			this.consumerKey = consumerKey;
			this.playerId = playerId;
			this.nickname = nickname;
		}
	}

	/** token_key -> the token, for every token issued; signed requests are checked against it. */
	public static final Map<String, Token> tokens = new ConcurrentHashMap<String, Token>();
	/** session id -> player id, for every session account/openid_sessionid opened. */
	public static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** consumer key + "|" + channel uid -> player id. */
	static final Map<String, String> players = new ConcurrentHashMap<String, String>();
	/** consumer key -> game id. */
	static final Map<String, String> games = new ConcurrentHashMap<String, String>();
	private static final AtomicInteger nextId = new AtomicInteger(700001);

	private AccountEndpoints() {
	}

	static void register(StandInServer s) {
		s.route("sns/49appLogin", r -> {
			try {
				return snsLogin(r);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		s.route("account/basic_info", r -> withToken(r, t -> basicInfo(t)));
		s.route("account/openid_sessionid", r -> withToken(r, t -> openIdSession(r, t)));
	}

	interface Body {
		Answer get(Token token) throws Exception;
	}

	static Answer error(int code, String detail) {
		return Answer.json(code, "{\"err_code\":" + code + ",\"err_detail\":\"" + detail + "\"}");
	}

	static String oauthValue(Request r, String name) {
		String header = r.header("Authorization");
		int at = header == null ? -1 : header.indexOf(name + "=\"");
		return at < 0 ? null : StandInServer.decode(header.substring(at + name.length() + 2, header.indexOf('"', at + name.length() + 2)));
	}

	/** The channel's uid and the sign its log-on gave, under an app-signed request: a token. */
	static Answer snsLogin(Request r) throws Exception {
		String bad = SdkEndpoints.checkSignature(r);
		if (bad != null) {
			return error(401, bad);
		}
		String uid = r.param("uid");
		if (uid == null || !uid.equals(ChannelEndpoints.signs.get(String.valueOf(r.param("sign"))))) {
			return error(403, "channel sign not valid for this uid");
		}
		String app = oauthValue(r, "oauth_consumer_key");
		String player = players.computeIfAbsent(app + "|" + uid, k -> String.valueOf(nextId.getAndIncrement()));
		String key = UUID.randomUUID().toString();
		String secret = UUID.randomUUID().toString().replace("-", "");
		String nickname = r.param("username") == null ? "player" + player : r.param("username");
		tokens.put(key, new Token(secret, app, player, nickname));
		return Answer.json(new JSONObject().put("result", new JSONObject().put("token_key", key)
				.put("token_secret", secret).put("nickname", nickname)).toString());
	}

	/** Runs the call when it is signed with an issued token. */
	static Answer withToken(Request r, Body body) throws java.io.IOException {
		String bad = SdkEndpoints.checkSignature(r);
		Token token = tokens.get(String.valueOf(oauthValue(r, "oauth_token")));
		if (bad != null || token == null) {
			return error(401, bad != null ? bad : "no token");
		}
		try {
			return body.get(token);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static Answer basicInfo(Token t) throws Exception {
		String game = games.computeIfAbsent(t.consumerKey, k -> String.valueOf(nextId.getAndIncrement()));
		return Answer.json(new JSONObject().put("result", new JSONObject()
				.put("player", new JSONObject().put("id", t.playerId).put("nickname", t.nickname))
				.put("game", new JSONObject().put("id", game).put("name", t.consumerKey))
				.put("security", new JSONObject().put("phone", ""))).toString());
	}

	static Answer openIdSession(Request r, Token t) throws Exception {
		if (!t.playerId.equals(r.param("player_id"))) {
			return error(403, "player_id is not the token's player");
		}
		String openId = ChannelEndpoints.md5(t.consumerKey + "|" + t.playerId).substring(0, 16);
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, t.playerId);
		return Answer.json(new JSONObject().put("result", new JSONObject().put("openid", openId)
				.put("sessionid", session)).toString());
	}
}
