package com.s1.lib.internal;

/**
 * Runs an {@link OAuthMachine}'s steps in turn: request token, verified token, access token.
 */
final class OAuthThread extends Thread {
	private final OAuthMachine machine;

	OAuthThread(OAuthMachine machine, String name) {
		super(name);
		this.machine = machine;
	}

	@Override
	public void run() {
		// Each step runs only if the one before it returned true, so a failure stops the chain.
		if (machine.fetchRequestToken() && machine.fetchVerifiedToken()) {
			machine.fetchAccessToken();
		}
	}
}
