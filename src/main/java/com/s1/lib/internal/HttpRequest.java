package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.net.HttpResponse;
import com.s1.lib.net.OAuthUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * One request to the SDK servers. The flag bits say how: {@link #FLAG_OAUTH} signs it with
 * {@link OAuthFactory#buildAuthorization}, and a relative path is resolved against the
 * {@link SkynetConfig} base URL the host bits name ({@link Builder#buildUrl}).
 */
public final class HttpRequest {

	/** Sign the request (OAuth Authorization header). */
	public static final int FLAG_OAUTH = 0x1;
	/** The secure (oauth) host. */
	public static final int FLAG_SECURE = 0x10;
	/** The feed host. */
	public static final int FLAG_FEED = 0x100;
	/** The service host. */
	public static final int FLAG_SERVICE = 0x1000;
	/** The payment host. */
	public static final int FLAG_PAYMENT = 0x100000;

	private static final int DEFAULT_TIMEOUT = 20000;

	private static HttpClient client;
	private static ExecutorService executor;
	private static Handler mainHandler;

	private final String method;
	private final String url;
	private final int flags;
	private final int timeout;
	private final HashMap<String, ?> params;
	private final Map<String, String> headers;
	private HttpUriRequest httpUriRequest;

	private HttpRequest(Builder b) {
		this.method = b.method == null ? "GET" : b.method.toUpperCase();
		this.url = b.url;
		this.flags = b.flags;
		this.timeout = b.timeout;
		this.params = b.params;
		this.headers = b.headers;
	}

	/** The shared HTTP client. */
	public static synchronized HttpClient getClient() {
		if (client == null) {
			// plain sockets and the platform's TLS; httpclient's own SSL factory clashes with the
			// org.apache.http.conn.ssl classes Android still ships
			PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.register("https", new TlsSocketFactory()).build());
			connections.setDefaultMaxPerRoute(20);
			// a kept-alive connection the server has closed meanwhile is not reused
			connections.setValidateAfterInactivity(1);
			client = HttpClients.custom().setConnectionManager(connections).build();
		}
		return client;
	}

	/** The pool the requests run on. */
	public static synchronized Executor getExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "skynet-http");
					t.setDaemon(true);
					return t;
				}
			});
		}
		return executor;
	}

	/**
	 * Sends a request on the pool and tells the callback, on the main thread, the answer parsed as
	 * type (the text when type is null) or the {@link ServerError}.
	 */
	public static void send(final String method, final String path, final HashMap<String, ?> params,
			final int flags, final Class<?> type, final ResponseCallback callback) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Builder builder = new Builder();
				builder.method(method);
				builder.flags(flags);
				builder.url(Builder.buildUrl(path, flags));
				builder.params(params);
				HttpResponse response = builder.build().send(getClient());
				final Object result = new ResponseWrapper(response).parseObject(type);
				if (callback == null) {
					return;
				}
				synchronized (HttpRequest.class) {
					if (mainHandler == null) {
						mainHandler = new Handler(Looper.getMainLooper());
					}
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result instanceof ServerError) {
							callback.onError((ServerError) result);
						} else {
							callback.onSuccess(result);
						}
					}
				});
			}
		});
	}

	/** Sends the request on the calling thread. */
	public HttpResponse send(HttpClient client) {
		HttpResponse response = new HttpResponse();
		response.request = this;
		try {
			org.apache.http.HttpResponse answer = client.execute(getHttpUriRequest());
			response.statusCode = answer.getStatusLine().getStatusCode();
			response.headers = answer.getAllHeaders();
			HttpEntity entity = answer.getEntity();
			response.inputStream = new ByteArrayInputStream(
					entity == null ? new byte[0] : EntityUtils.toByteArray(entity));
		} catch (InterruptedIOException e) {
			response.isTimeout = true;
			response.exception = e;
		} catch (Exception e) {
			response.hasException = true;
			response.exception = e;
		}
		return response;
	}

	/** The URL sent to: for a GET, with the parameters as its query. */
	public String getUrl() {
		if (!"GET".equals(method) || params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder query = new StringBuilder();
		for (NameValuePair p : pairs()) {
			query.append(query.length() == 0 ? "" : "&").append(encode(p.getName())).append('=')
					.append(encode(p.getValue()));
		}
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	public synchronized HttpUriRequest getHttpUriRequest() {
		if (httpUriRequest == null) {
			String target = getUrl();
			HttpRequestBase request;
			if ("POST".equals(method)) {
				HttpPost post = new HttpPost(target);
				if (params != null) {
					post.setEntity(new UrlEncodedFormEntity(pairs(), org.apache.http.Consts.UTF_8));
				}
				request = post;
			} else {
				request = new HttpGet(target);
			}
			request.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
			for (Map.Entry<String, String> h : headers.entrySet()) {
				request.addHeader(h.getKey(), h.getValue());
			}
			if ((flags & FLAG_OAUTH) != 0 && !headers.containsKey("Authorization")) {
				request.addHeader("Authorization", authorization(method, target));
			}
			httpUriRequest = request;
		}
		return httpUriRequest;
	}

	/**
	 * The OAuth header of a signed request; once a login has kept its token in the cache
	 * (SessionManager.saveToken: access_token, token_secret), signed with that token as well.
	 */
	private static String authorization(String method, String url) {
		SkynetCache cache = SkynetCache.get();
		Object token = cache == null ? null : cache.get("access_token");
		if (!(token instanceof String)) {
			return OAuthFactory.buildAuthorization(method, url);
		}
		String key = cache.getConsumerKey();
		String timestamp = OAuthUtils.generateTimestamp();
		String nonce = OAuthUtils.generateNonce();
		HashMap<String, String> params = new HashMap<String, String>();
		// the query's raw pairs are signed with the oauth values, as buildAuthorization does
		if (url.contains("?")) {
			for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		params.put("oauth_consumer_key", key);
		params.put("oauth_token", (String) token);
		params.put("oauth_signature_method", "HMAC-SHA1");
		params.put("oauth_timestamp", timestamp);
		params.put("oauth_nonce", nonce);
		params.put("oauth_version", "1.0");
		try {
			return OAuthUtils.buildAuthorizationHeader(new String[] { "oauth_consumer_key", key,
					"oauth_token", (String) token, "oauth_signature_method", "HMAC-SHA1",
					"oauth_signature", OAuthUtils.generateSignature(method, url, params,
							cache.getConsumerSecret(), (String) cache.get("token_secret")),
					"oauth_timestamp", timestamp, "oauth_nonce", nonce, "oauth_version", "1.0" });
		} catch (Exception e) {
			return "";
		}
	}

	private List<NameValuePair> pairs() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, ?> e : params.entrySet()) {
			if (e.getValue() != null) {
				pairs.add(new BasicNameValuePair(e.getKey(), String.valueOf(e.getValue())));
			}
		}
		return pairs;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** TLS over the platform's default SSL socket factory, checking the host name. */
	private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {
		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
				InetSocketAddress local, HttpContext context) throws IOException {
			if (local != null) {
				socket.bind(local);
			}
			socket.connect(remote, timeout);
			return createLayeredSocket(socket, host.getHostName(), remote.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
					.createSocket(socket, target, port, true);
			SSLParameters parameters = ssl.getSSLParameters();
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(parameters);
			ssl.startHandshake();
			return ssl;
		}
	}

	public static final class Builder {
		private String method;
		private String url;
		private int flags;
		private int timeout = DEFAULT_TIMEOUT;
		private HashMap<String, ?> params;
		private final Map<String, String> headers = new LinkedHashMap<String, String>();
		private ResponseCallback callback;

		/**
		 * The absolute URL of a path: an absolute one as it is, else the path on the base URL the
		 * host bits of flags name (payment, secure, service, else feed).
		 */
		public static String buildUrl(String path, int flags) {
			if (path.startsWith("http://") || path.startsWith("https://")) {
				return path;
			}
			String base;
			if ((flags & FLAG_PAYMENT) != 0) {
				base = SkynetConfig.SKYNET_PAYMENT_URL;
			} else if ((flags & FLAG_SECURE) != 0) {
				base = SkynetConfig.SKYNET_SECURE_URL;
			} else if ((flags & FLAG_SERVICE) != 0) {
				base = SkynetConfig.SKYNET_SERVICE_URL;
			} else {
				base = SkynetConfig.SKYNET_FEED_URL;
			}
			return base + path;
		}

		public Builder method(String method) {
			this.method = method;
			return this;
		}

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		public Builder flags(int flags) {
			this.flags = flags;
			return this;
		}

		public Builder params(HashMap<String, ?> params) {
			this.params = params;
			return this;
		}

		public Builder timeout(long timeout) {
			this.timeout = (int) timeout;
			return this;
		}

		public Builder header(String name, String value) {
			headers.put(name, value);
			return this;
		}

		public Builder callback(ResponseCallback callback) {
			this.callback = callback;
			return this;
		}

		public HttpRequest build() {
			return new HttpRequest(this);
		}
	}
}
