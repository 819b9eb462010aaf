/*
 * Turns a single HttpResponse into one result for the caller: a mapped object or raw String, a
 * Bitmap, a saved file path, or a ServerError. Every consuming method first sets the shared
 * consumed flag, so the body is taken only once, then checks the outcome in fixed order: timeout,
 * transport exception, then status code. Status 200 bodies go through org.json to detect API error
 * codes and a result wrapper before Gson maps them; 4xx bodies become ServerError objects, and a
 * 400 whose body is not a ServerError is also reported to the server through HttpRequest.send.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.s1.lib.net.HttpResponse;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.util.IoUtils;
import com.s1.lib.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseWrapper {

	private static final String TAG = "ResponseWrapper";
	/**
	 * Outgoing request taken from the response; used only to build the 400 report with its URL,
	 * headers and POST body.
	 */
	private HttpRequest request;

	/**
	 * Shared sentinel errors returned as the same instances, so callers may compare them with ==;
	 * they are public static and their fields assignable, so any change is seen by every caller.
	 */
	public static final ServerError TIMEOUT_ERROR = new ServerError();

	public static final ServerError IO_ERROR = new ServerError();

	public static final ServerError JSON_ERROR = new ServerError();

	public static final ServerError DATA_ERROR = new ServerError();

	public static final ServerError HOT_SPOT_ERROR = new ServerError();

	/**
	 * Set on every sentinel; being negative it cannot equal an HTTP status, which marks these
	 * errors as raised on the client side.
	 */
	private static final int ERROR_CODE = -75124;

	static {
		// Runs once at class load, filling each sentinel before any wrapper can return it.
		TIMEOUT_ERROR.err_code = ERROR_CODE;
		TIMEOUT_ERROR.err_detail = "Timeout error";

		IO_ERROR.err_code = ERROR_CODE;
		IO_ERROR.err_detail = "IO error";

		JSON_ERROR.err_code = ERROR_CODE;
		JSON_ERROR.err_detail = "Parse JSON object error";

		DATA_ERROR.err_code = ERROR_CODE;
		DATA_ERROR.err_detail = "Data error";

		HOT_SPOT_ERROR.err_code = ERROR_CODE;
		HOT_SPOT_ERROR.err_detail = "Please reset your network, don't use Hot Spot like CMCC";
	}

	private HttpResponse response;
	/**
	 * Set by every consuming method, closeResponse included; a second consuming call throws
	 * IllegalStateException.
	 */
	private boolean consumed;

	public ResponseWrapper(HttpResponse response) {
		this.response = response;
		// Dereferences response here, so a null response fails at construction.
		request = response.request;
	}

	/**
	 * Returns the raw content, a forWhat instance or a ServerError, so callers must check the
	 * result's type. Example: status 200 with body {"result":{"id":1}} and forWhat Foo yields a
	 * Foo mapped from {"id":1}; a body without result is mapped whole.
	 */
	public final Object parseObject(final Class<?> forWhat) {
		if (consumed) {
			throw new IllegalStateException("The response has been consumed.");
		}
		consumed = true;

		final HttpResponse response = this.response;
		// The body is read and its stream closed before the outcome checks, so even timeout and
		// exception cases drain it; a null stream gives an empty string.
		final String content = readUtf8(response.inputStream);

		final int code = response.statusCode;

		// Timeout is checked before exception, so a response flagged both ways returns
		// TIMEOUT_ERROR.
		if (response.isTimeout) {

			if (SkynetConfig.DEBUG_VERSION) {
				Log.i(TAG, response.getRequestInfo() + "---[TIMEOUT], " + code);
			}

			return TIMEOUT_ERROR;

		} else if (response.hasException) {

			if (SkynetConfig.DEBUG_VERSION) {
				Log.i(TAG, response.getRequestInfo() + "---[EXCEPTION], " + code);
				response.exception.printStackTrace();
			}

			return IO_ERROR;

		} else {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.i(TAG, response.getRequestInfo() + "---" + content + ", " + code);
			}

			Object ret = null;
			if (code == 200) {
				// parse JSON object
				try {
					JSONObject j = new JSONObject(content);
					//如果接口版本包含”code“，只有"code"中返回E00000000才是成功，否则，是有api错误

					if (j.has("api_version") && (!j.has("code") || !j.getString("code").equals("E00000000"))) {
						// Example: {"api_version":2,"code":"E10001","desc":"busy"} becomes a
						// ServerError with detail busy and no err_code assigned; api_version
						// without code, or code without desc, ends as JSON_ERROR. A body without
						// api_version skips this check whatever its code.
						try {
							JSONObject error = new JSONObject(content);
							if (error.has("code")) {
								if (SkynetConfig.DEBUG_VERSION) {
									Log.e(TAG, "code=" + error.getString("code") + ",desc=" + error.getString("desc"));
								}

								ServerError result = new ServerError();
								result.err_detail = error.getString("desc");
								ret = result;
							}
						} catch (Exception e) {
							if (SkynetConfig.DEBUG_VERSION)
								Log.i(TAG, e.getMessage());
						}
						if (ret == null) {
							ret = JSON_ERROR;
						}
					} else {
						// null or String.class asks for the raw body, even when it holds a result
						// wrapper.
						if (forWhat == null || forWhat.equals(String.class)) {
							ret = content;
						} else {
							// JSON to Object
							final Gson gson = new Gson();
							try {
								//先匹配result
								if (j.has("result")) {
									Object result = j.get("result");
									// A result that is a number, string, boolean or JSON null
									// falls to JSON_ERROR rather than being mapped.
									if (result instanceof JSONObject) {
										ret = gson.fromJson(result.toString(), forWhat);
									} else if (result instanceof JSONArray) {
										ret = gson.fromJson(result.toString(), forWhat);
									} else {
										ret = JSON_ERROR;
									}
								}
								//否则匹配json
								else {
									ret = gson.fromJson(content, forWhat);
								}
							} catch (Exception e) {
 								try {
									// If mapping the result part fails, the whole body is tried;
									// Gson skips unknown fields, so this retry may return an
									// object left at default values instead of failing.
									ret = gson.fromJson(content, forWhat);
								} catch (Exception e2) {
									try {
										// Last resort: a body carrying an error key becomes a
										// ServerError with status 200 and its msg text; a missing
										// msg throws, is logged in debug builds and leaves
										// JSON_ERROR.
										JSONObject error = new JSONObject(content);
										if (error.has("error")) {
											ServerError result = new ServerError();
											result.err_code = code;
											result.err_detail = error.getString("msg");
											ret = result;
										}
									} catch (Exception e3) {
										if (SkynetConfig.DEBUG_VERSION)
											Log.i(TAG, e3.getMessage());
									}
									if (ret == null) {
										ret = JSON_ERROR;
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					// a text reply (an address file, an oauth_token=... body) is the result a String caller asks for
					ret = forWhat == null || forWhat.equals(String.class) ? content : JSON_ERROR;
				}
			} else if (code >= 400 && code <= 499) {
				// parse JSON to Object ServerError
				try {
					// 4xx bodies are mapped straight to ServerError; text that is not a JSON
					// object, or an empty body caught by the null check, drops into the catch that
					// builds one by hand.
					final Gson gson = new Gson();
					ret = gson.fromJson(content, ServerError.class);
					if (ret == null) { // an empty body: Gson gives null
						throw new IllegalStateException("empty body");
					}
				} catch(Exception e) {
					if (SkynetConfig.DEBUG_VERSION)
						e.printStackTrace();

					// Example: a 404 with body Not found gives err_code 404 and err_detail Not
					// found; a 403 gets a fixed network-error message instead of its body.
					ServerError result = new ServerError();
					if (code != 403) {
						result.err_detail = content;
						result.err_code = code;
						if (code == 400) {
							StringBuilder buff = new StringBuilder();
							// Headers of the outgoing request, one name:value per line, null
							// entries skipped.
							Header[] headers = request.getHttpUriRequest().getAllHeaders();
							if (headers != null) {
								for (Header header : headers) {
									if (header == null) {
										continue;
									}
									buff.append(header.getName() + ":" + header.getValue() + "\n");
								}
							}

							StringBuilder paramsBuff = new StringBuilder();
							if (request.getHttpUriRequest() instanceof HttpPost) {
								HttpPost post = (HttpPost) request.getHttpUriRequest();
								HttpEntity entity = post.getEntity();
								// A POST body is copied into the report only up to 2048 bytes, a
								// larger one sends just its length; getContentLength gives -1 when
								// the length is unknown, which also takes the copy path.
								if (entity.getContentLength() <= 2 * 1024) {
									String querys = null;
									try {
										querys = new String(IoUtils.readBytes(entity.getContent()));
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									if (!TextUtils.isEmpty(querys)) {
										// URL-decoded so form parameters read as plain text in the
										// report.
										paramsBuff.append("params:" + URLDecoder.decode(querys)+ "\n");
									}
								} else {
									paramsBuff.append("post params length:" + entity.getContentLength());
								}
							}

							// Only logged in debug builds; the map below is what gets sent.
							String errorDesc = "上报错误日志-----"
									+ "url:" + request.getUrl() + ", "
									+ "params:" + paramsBuff + ", "
									+ "heads:" + buff + ", "
									+ "channelid:" + SkynetCache.get().getChannelId() + ", "
									+ "cimsumerkey:" + SkynetCache.get().getConsumerKey() + ", "
									+ "network:" + NetworkUtils.getNetworkType(SkynetCache.get().getApplicationContext()) + ", "
									+ "response:" + content + ", "
									+ "code" + code;

							if (SkynetConfig.DEBUG_VERSION) {
								Log.i(TAG, errorDesc);
							}

							// Same fields as the log line except the status code, posted as
							// request parameters.
							HashMap maps = new HashMap();
							maps.put("url", request.getUrl());
							maps.put("params", paramsBuff);
							maps.put("header", buff);
							maps.put("channel_id", SkynetCache.get().getChannelId());
							maps.put("consumer_key", SkynetCache.get().getConsumerKey());
							maps.put("network_type", NetworkUtils.getNetworkType(SkynetCache.get().getApplicationContext()));
							maps.put("response", content);

							// A 400 from the report endpoint itself is not reported again, so a
							// failing report cannot trigger another.
							if (!request.getUrl().contains("report_log/exception")) {
								SharedPreferences pref = SkynetCache.get().getApplicationContext().getSharedPreferences("report_log", Context.MODE_PRIVATE);
								// report_path defaults to the relative path; the callback rewrites
								// it after a failed report, so each failure alternates the
								// destination used next time.
								String url = pref.getString("report_path", "report_log/exception");
								HttpRequest.send("POST", url, maps, 4353, null, new ClassReportCallback(this, pref, url));
							}
						}
					} else {
						result.err_detail = "网络错误";
						result.err_code = code;
					}

					ret = result;
				}
			} else {
				// Any other status, such as 3xx or 5xx, returns the raw body as detail with the
				// status as code.
				ServerError result  = new ServerError();
				result.err_detail = content;
				result.err_code = code;
				ret = result;
			}
			return ret;
		}
	}

	/**
	 * Same flow as parseObject but maps to a Type, so Gson can fill generic targets such as a list
	 * of beans. Only a null forWhat returns the raw body, since a String type gets no special case
	 * here, and a 200 body that is not JSON always yields JSON_ERROR.
	 */
	public final Object parseType(final Type forWhat) {
		if (consumed) {
			throw new IllegalStateException("The response has been consumed.");
		}
		consumed = true;

		final HttpResponse response = this.response;
		final String content = readUtf8(response.inputStream);

		final int code = response.statusCode;

		Header[] responseHeaders = response.headers;
		if (responseHeaders != null && responseHeaders.length <= 0) {
			for (Header h : responseHeaders) {
				String name = h.getName();
				if (name != null && name.equalsIgnoreCase("ServerInfo")) {
					break;
				}
			}
		}

		if (response.isTimeout) {

			if (SkynetConfig.DEBUG_VERSION) {
				Log.i(TAG, response.getRequestInfo() + "---[TIMEOUT], " + code);
			}

			return TIMEOUT_ERROR;

		} else if (response.hasException) {

			if (SkynetConfig.DEBUG_VERSION) {
				Log.i(TAG, response.getRequestInfo() + "---[EXCEPTION], " + code);
				response.exception.printStackTrace();
			}

			return IO_ERROR;

		} else {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.i(TAG, response.getRequestInfo() + "---" + content + ", " + code);
			}

			Object ret = null;
			if (code == 200) {
				// parse JSON object
				try {
					JSONObject j = new JSONObject(content);
					//如果接口版本包含”code“，只有"code"中返回E00000000才是成功，否则，是有api错误

					if (j.has("api_version") && (!j.has("code") || !j.getString("code").equals("E00000000"))) {
						try {
							JSONObject error = new JSONObject(content);
							if (error.has("code")) {
								if (SkynetConfig.DEBUG_VERSION) {
									Log.e(TAG, "code=" + error.getString("code") + ",desc=" + error.getString("desc"));
								}

								ServerError result = new ServerError();
								result.err_detail = error.getString("desc");
								ret = result;
							}
						} catch (Exception e) {
							if (SkynetConfig.DEBUG_VERSION)
								Log.i(TAG, e.getMessage());
						}
						if (ret == null) {
							ret = JSON_ERROR;
						}
					} else {
						if (forWhat == null) {
							ret = content;
						} else {
							// JSON to Object
							final Gson gson = new Gson();
							try {
								//先匹配result
								if (j.has("result")) {
									Object result = j.get("result");
									if (result instanceof JSONObject) {
										ret = gson.fromJson(result.toString(), forWhat);
									} else if (result instanceof JSONArray) {
										ret = gson.fromJson(result.toString(), forWhat);
									} else {
										ret = JSON_ERROR;
									}
								}
								//否则匹配json
								else {
									ret = gson.fromJson(content, forWhat);
								}
							} catch (Exception e) {
								try {
									ret = gson.fromJson(content, forWhat);
								} catch (Exception e2) {
									try {
										JSONObject error = new JSONObject(content);
										if (error.has("error")) {
											ServerError result = new ServerError();
											result.err_code = code;
											result.err_detail = error.getString("msg");
											ret = result;
										}
									} catch (Exception e3) {
										if (SkynetConfig.DEBUG_VERSION)
											Log.i(TAG, e3.getMessage());
									}
									if (ret == null) {
										ret = JSON_ERROR;
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					// Unlike parseObject, a non-JSON 200 body is never handed back as text, and
					// this stack trace prints in every build.
					e.printStackTrace();
					ret = JSON_ERROR;
				}
			} else if (code >= 400 && code <= 499) {
				// parse JSON to Object ServerError
				try {
					final Gson gson = new Gson();
					// Empty or non-object 4xx bodies go to the hand-built ServerError below, as in
					// parseObject.
					ret = gson.fromJson(content, ServerError.class);
					if (ret == null) { // an empty body: Gson gives null
						throw new IllegalStateException("empty body");
					}
				} catch(Exception e) {
					if (SkynetConfig.DEBUG_VERSION)
						e.printStackTrace();

					ServerError result = new ServerError();
					// 403 gets the fixed message and 400 also triggers the report, mirroring
					// parseObject.
					if (code != 403) {
						result.err_detail = content;
						result.err_code = code;
						if (code == 400) {
							StringBuilder buff = new StringBuilder();
							Header[] headers = request.getHttpUriRequest().getAllHeaders();
							if (headers != null) {
								for (Header header : headers) {
									if (header == null) {
										continue;
									}
									buff.append(header.getName() + ":" + header.getValue() + "\n");
								}
							}

							StringBuilder paramsBuff = new StringBuilder();
							if (request.getHttpUriRequest() instanceof HttpPost) {
								HttpPost post = (HttpPost) request.getHttpUriRequest();
								HttpEntity entity = post.getEntity();
								if (entity.getContentLength() <= 2 * 1024) {
									String querys = null;
									try {
										querys = new String(IoUtils.readBytes(entity.getContent()));
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									if (!TextUtils.isEmpty(querys)) {
										paramsBuff.append("params:" + URLDecoder.decode(querys)+ "\n");
									}
								} else {
									paramsBuff.append("post params length:" + entity.getContentLength());
								}
							}

							String errorDesc = "上报错误日志-----"
									+ "url:" + request.getUrl() + ", "
									+ "params:" + paramsBuff + ", "
									+ "heads:" + buff + ", "
									+ "channelid:" + SkynetCache.get().getChannelId() + ", "
									+ "cimsumerkey:" + SkynetCache.get().getConsumerKey() + ", "
									+ "network:" + NetworkUtils.getNetworkType(SkynetCache.get().getApplicationContext()) + ", "
									+ "response:" + content + ", "
									+ "code" + code;

							if (SkynetConfig.DEBUG_VERSION) {
								Log.i(TAG, errorDesc);
							}

							HashMap maps = new HashMap();
							maps.put("url", request.getUrl());
							maps.put("params", paramsBuff);
							maps.put("header", buff);
							maps.put("channel_id", SkynetCache.get().getChannelId());
							maps.put("consumer_key", SkynetCache.get().getConsumerKey());
							maps.put("network_type", NetworkUtils.getNetworkType(SkynetCache.get().getApplicationContext()));
							maps.put("response", content);

							if (!request.getUrl().contains("report_log/exception")) {
								SharedPreferences pref = SkynetCache.get().getApplicationContext().getSharedPreferences("report_log", Context.MODE_PRIVATE);
								String url = pref.getString("report_path", "report_log/exception");
								// Reports from this path use TypeReportCallback, which alternates
								// the stored path the same way.
								HttpRequest.send("POST", url, maps, 4353, null, new TypeReportCallback(this, pref, url));
							}
						}
					} else {
						result.err_detail = "网络错误";
						result.err_code = code;
					}

					ret = result;
				}
			} else {
				ServerError result  = new ServerError();
				result.err_detail = content;
				result.err_code = code;
				ret = result;
			}
			return ret;
		}
	}

	/**
	 * This method will decode the response and return a Bitmap.
	 *
	 * @return a {@link Bitmap} object, or a {@link ServerError} if an error occurred
	 */
	public final Object decodeBitmap() {
		if (consumed) {
			throw new IllegalStateException("The response has been consumed.");
		}
		consumed = true;

		final HttpResponse response = this.response;
		// Unlike the parse methods, the body is not read as text first; only a 200 response
		// reaches the decoder.
		final int code = response.statusCode;

		if (response.isTimeout) {

			if (SkynetConfig.DEBUG_VERSION) {
				Log.i(TAG, response.getRequestInfo() + "---[TIMEOUT], " + code);
			}

			return TIMEOUT_ERROR;

		} else if (response.hasException) {

			if (SkynetConfig.DEBUG_VERSION) {
				Log.i(TAG, response.getRequestInfo() + "---[EXCEPTION], " + code);
			}

			return IO_ERROR;

		} else {
			// A non-200 status and a stream BitmapFactory cannot decode (it returns null) both end
			// in the ServerError below, e.g. a 404 gives err_code 404 with the decode message.
			if (code == 200) {
				// Decode bitmap
				final Bitmap bm = BitmapFactory.decodeStream(response.inputStream);

				if (bm != null) {
					return bm;
				}

			}

			ServerError result = new ServerError();
			result.err_code = code;
			result.err_detail = "Decode bitmap error";
			return result;
		}
	}

	/**
	 * Saves the response body into the given file.
	 *
	 * @return dest on success, null otherwise
	 */
	public final String saveToFile(String dest) {
		if (consumed) {
			throw new IllegalStateException("The response has been consumed.");
		}
		consumed = true;

		final HttpResponse response = this.response;
		final int code = response.statusCode;

		// Timeout and exception return null rather than a sentinel, since the result here is a
		// String path.
		if (response.isTimeout) {

			if (SkynetConfig.DEBUG_VERSION) {
				Log.i(TAG, response.getRequestInfo() + "---[TIMEOUT], " + code);
			}

			return null;

		} else if (response.hasException) {

			if (SkynetConfig.DEBUG_VERSION) {
				Log.i(TAG, response.getRequestInfo() + "---[EXCEPTION], " + code);
			}

			return null;

		} else {
			try {
				// Only 200 writes dest; any failure inside writeToFile returns null, and other
				// statuses return null without writing.
				if (code == 200) {
					IoUtils.writeToFile(this.response.inputStream, dest);// save response stream into file
					return dest;
				}
			}catch (Exception ex){
				return null;
			}
			return null;
		}
	}

	/**
	 * Consumes the wrapper without reading the body, closing the stream and ignoring close errors;
	 * like the others it throws if already consumed.
	 */
	private void closeResponse() {
		if (consumed) {
			throw new IllegalStateException("The response has been consumed.");
		}
		consumed = true;

		final InputStream is = response.inputStream;
		if (is != null) {
			try {
				is.close();
			} catch(IOException ex) {
			}
		}
	}

	private static String readUtf8(final InputStream is) {
		return readString(is, "UTF-8");
	}

	/**
	 * Reads at most 1024 bytes per call until read returns -1, then decodes all bytes with
	 * charset; a null stream or an IOException gives an empty string. Example: a 2500-byte body
	 * needs at least three reads, such as 1024, 1024 and 452, before -1 ends the loop.
	 */
	private static String readString(final InputStream is, final String charset) {
		if (is == null) {
			return "";
		}

		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream(1024);
			final byte[] buf = new byte[1024];

			int len = is.read(buf);

			while (len > 0) {
				baos.write(buf, 0, len);
				len = is.read(buf);
			}

			// An unknown charset name throws UnsupportedEncodingException, an IOException, so it
			// also yields an empty string.
			return baos.toString(charset);

		} catch (IOException ex) {
			return "";

		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException ex) {
				}
			}

			// The input stream is closed on every path, so callers must not reuse it.
			try {
				is.close();
			} catch (IOException ex) {
			}
		}
	}
}
