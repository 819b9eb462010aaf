/*
 * Drives the three exchanges of an OAuth 1.0a handshake (request token, verified token, access
 * token) and leaves the network calls to subclasses through the three abstract obtain methods.
 * Each obtain method returns either the matching token holder or a ServerError. The fetch methods
 * store the result in the protected field only when its type matches. The static parse helpers
 * turn a form-encoded response body into those objects with regular expressions. Once shutdown
 * sets its flag, every later fetch returns without calling the subclass.
 */
package com.s1.lib.internal;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * support Oauth 1.0a
 */
public abstract class OAuthMachine {
	private static final String LOG_TAG="OAuthMachine";
	public static interface OAuthListener{
		public void onSuccess();/*access token*/
		public void onFailure();
	}
	
	public static final class RequestToken {
		public RequestToken(String token, String secret) {
			this.token = token;
			this.secret = secret;
		}

		public String token;
		public String secret;
	}

	public static final class AccessToken {
		public AccessToken(String token, String secret) {
			this.token = token;
			this.secret = secret;
		}

		public String token;
		public String secret;
	}
	
	public static final class VerifiedToken {
		public VerifiedToken(String token, String verifier) {
			this.token = token;
			this.verifier = verifier;
		}

		public String token;
		public String verifier;
	}
	
	/**
	 * Lazily captures the text after "oauth_token=" up to the first '&', so another parameter must
	 * follow the token. In "oauth_token=abc&oauth_token_secret=xyz" it yields "abc", but a body
	 * ending with the token gives no match. "oauth_token_secret=" never matches here because '_'
	 * follows "oauth_token".
	 */
	private static final Pattern TOKEN_PATTERN = Pattern.compile("oauth_token=([\\s\\S]+?)&");
	/**
	 * Stops at the next '&', so a parameter after the secret (oauth_callback_confirmed) stays out of it.
	 */
	private static final Pattern SECRET_PATTERN = Pattern.compile("oauth_token_secret=([^&]+)");
	private static final Pattern VERIFIER_TOKEN_PATTERN = Pattern.compile("oauth_token=([\\s\\S]+?)&");
	/**
	 * Stops at the next '&': with the sample below, the verifier comes out as "<verifier>" without
	 * "&user_loc=<loc>".
	 */
	private static final Pattern VERIFIER_PATTERN = Pattern.compile("oauth_verifier=([^&]+)");
	

	protected RequestToken requestToken;
	protected VerifiedToken verifiedToken;
	protected AccessToken accessToken;
	OAuthListener listener;
	private HashMap<String,String> params=new HashMap<String, String>();
	boolean shutDown;
	private Thread worker;
	
	/**
	 * Returns a VerifiedToken when both values are found. Otherwise it returns a ServerError with
	 * err_code -1 and the whole body as err_detail, so callers must test the result with
	 * instanceof.
	 */
	protected static Object parseVerifiedToken(final String content) {
		// e.g. oauth_token=<token>&oauth_verifier=<verifier>&user_loc=<loc>
		Object opt;
		final Matcher vtoken = VERIFIER_TOKEN_PATTERN.matcher(content);
		final Matcher vverifier = VERIFIER_PATTERN.matcher(content);
		// Because of &&, the token matcher runs only after a verifier is found, and find() takes
		// the first occurrence of each.
		if(vverifier.find() && vtoken.find()){
			final String token = vtoken.group(1);
			final String verifier = vverifier.group(1);
			opt = new VerifiedToken(token, verifier);
		}else{
			final ServerError error=new ServerError();
			error.err_code=-1;
			error.err_detail=content;
			opt=error;
		}
		return opt;
	}
	
	/**
	 * The token and secret are searched separately, so their order in the body does not matter as
	 * long as an '&' follows the token.
	 */
	protected static Object parseRequestToken(final String content) {
		Object opt;
		// oauth_token=<token>&oauth_token_secret=<secret>
		final Matcher vtoken = TOKEN_PATTERN.matcher(content);
		final Matcher vsecret = SECRET_PATTERN.matcher(content);
		if(vsecret.find() && vtoken.find()){
			final String token = vtoken.group(1);
			final String secret = vsecret.group(1);
			opt = new RequestToken(token, secret);
		}else{
			final ServerError error=new ServerError();
			error.err_code=-1;
			error.err_detail=content;
			opt=error;
		}
		return opt;
	}

	/**
	 * Parses exactly like parseRequestToken, but wraps the pair in an AccessToken so
	 * fetchAccessToken can tell the results apart by type.
	 */
	protected static Object parseAccessToken(final String content) {
		Object opt;
		// oauth_token=ooxxXX&oauth_token_secret=ooxxXXooxxXX
		final Matcher vtoken = TOKEN_PATTERN.matcher(content);
		final Matcher vsecret = SECRET_PATTERN.matcher(content);
		if(vsecret.find() && vtoken.find()){
			final String token = vtoken.group(1);
			final String secret = vsecret.group(1);
			opt = new AccessToken(token, secret);
		}else{
			final ServerError error=new ServerError();
			error.err_code=-1;
			error.err_detail=content;
			opt=error;
		}
		return opt;
	}
	
    /**
     * should be called only once before 
     * an instance of {@link OAuthMachine} invokes any other methods,
     * except {@link #shutdown()}
     */
	private synchronized void startWorker() {
		if(SkynetConfig.DEBUG_VERSION) Log.i(LOG_TAG,"machine begins to work...");
		// Both this method and shutdown lock the instance, so starting cannot interleave with
		// shutting down. The thread is created at most once.
		if(shutDown)
			throw new IllegalStateException("Machine is already shut down.");
		if(worker==null){
			worker=new OAuthThread(this,"oauth_thread");
			worker.start();
		}
	}
	
	private void setListener(final OAuthListener listener) {
		this.listener=listener;
	}
	
	protected OAuthMachine(){}

	private void putParam(String key,String val){
		params.put(key, val);
	}
	
	private void putAllParams(HashMap<String,String> dataParams) {
		params.putAll(dataParams);
	}
	
	/**
	 * Returns the live map rather than a copy, so a caller's changes show up in later getParam
	 * lookups.
	 */
	public final HashMap<String,String> getParams(){
		return params;
	}
	
	public final String getParam(String key){
		return params.get(key);
	}
	
    /**
     * should be called only once. <br>
     * should not invoke any method after shutdown.<br>
     * @see {@link #startWorker()}
     */
	public final synchronized void shutdown() {
		// The guard makes a second call do nothing. Afterwards the stored tokens and listener are
		// gone, and startWorker throws IllegalStateException.
		if(!shutDown){
			shutDown = true;
			if (worker != null)
				worker = null;
			requestToken=null;
			verifiedToken= null;
			accessToken = null;
			listener=null;
		}
	}

	/**
	 * Returns true only when the subclass answers with a RequestToken. On any other answer the
	 * previous requestToken is kept and false is returned.
	 */
	boolean fetchRequestToken() {
		if(shutDown)
			return false;
		if(SkynetConfig.DEBUG_VERSION) Log.i(LOG_TAG,"callRequestToken");
		boolean success = false;
		final Object response = this.obtainRequestToken();
		if(response instanceof RequestToken){
			this.requestToken = (RequestToken) response;
			success=true;
		}else{
			if(this.listener != null){
				final OAuthListener current = this.listener;
			}
		}
		return success;
	}

	boolean fetchVerifiedToken() {
		if(shutDown)
			return false;
		if(SkynetConfig.DEBUG_VERSION) Log.i(LOG_TAG,"callAuthorize");
		boolean success = false;
		final Object response = this.obtainVerifiedToken();
		if(response instanceof VerifiedToken){
			this.verifiedToken = (VerifiedToken) response;
			success=true;
		}else{
			if (this.listener != null) {
				final OAuthListener current = this.listener;
			}
		}
		return success;
	}

	/**
	 * Unlike the two earlier steps it returns nothing. accessToken changes only when the subclass
	 * returns an AccessToken.
	 */
	void fetchAccessToken() {
		if(shutDown)
			return;
		if(SkynetConfig.DEBUG_VERSION) Log.i(LOG_TAG,"callAccessToken");
		final Object response = this.obtainAccessToken();
		if(response instanceof AccessToken){
			this.accessToken = (AccessToken) response;
			if (this.listener != null) {
				final OAuthListener current = this.listener;
				final String token = accessToken.token;
				final String secret = accessToken.secret;
			}
		}else{
			if (this.listener != null) {
				final OAuthListener current = this.listener;
			}
		}
	}

	/**
	 * fetchRequestToken treats only a RequestToken as success, and parseRequestToken produces
	 * either that or a ServerError from a response body.
	 */
	protected abstract Object obtainRequestToken();

	protected abstract Object obtainVerifiedToken();

	protected abstract Object obtainAccessToken();

}
