package com.s1.lib.internal;

/**
 * Keeps the request token of an {@link OAuthMachine} from an "oauth_token=...&oauth_token_secret=..."
 * answer.
 */
final class TokenCallback implements ResponseCallback {
	private final OAuthMachine machine;

	TokenCallback(OAuthMachine machine) {
		this.machine = machine;
	}

	@Override
	public void onSuccess(Object result) {
		// Only a String answer that parses to a RequestToken replaces machine.requestToken; any
		// other result leaves the earlier token in place.
		if (result instanceof String) {
			Object token = OAuthMachine.parseRequestToken((String) result);
			if (token instanceof OAuthMachine.RequestToken) {
				machine.requestToken = (OAuthMachine.RequestToken) token;
			}
		}
	}

	/**
	 * Errors leave the stored token unchanged.
	 */
	@Override
	public void onError(ServerError error) {
	}
}
