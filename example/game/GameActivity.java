/*
 * Builds one vertical screen: a status text on top and four buttons that call the SDK. Each SDK
 * callback appends a line through show, so the status view records the SDK's answers in order. The
 * activity registers itself as the init and login listener before it starts the SDK. It also
 * forwards its resume, pause and destroy to the SDK, and finishes when either exit callback
 * arrives.
 */
package game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;

/** The example game: one screen that starts the SDK and offers login, charge, logout and exit. */
public class GameActivity extends Activity implements Skynet.InitListener, Skynet.LoginListener,
		Skynet.ChargeCallback, Skynet.OnGameExitCallBack {

	TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		status = new TextView(this);
		screen.addView(status);
		// The result arrives through the LoginListener methods, because this activity is set as
		// login listener in onCreate.
		button(screen, "Login", v -> Skynet.showLoginView(this, "role-1"));
		// Passing this as ChargeCallback makes onOrderCreated and onChargePageFinished report the
		// charge.
		button(screen, "Charge", v -> Skynet.showChargePage("role-1", "s1", 6.0f, "60 gems", this));
		button(screen, "Logout", v -> {
			try {
				Skynet.logout(this);
			} catch (Exception e) { // a channel without its own logout throws SdkException
				show("logout: " + e.getMessage());
			}
		});
		button(screen, "Exit", v -> Skynet.exit(this, this));
		setContentView(screen);

		// The listeners are set before initialize, so its answer has a receiver as soon as it
		// comes.
		Skynet.setInitListener(this);
		Skynet.setLoginListener(this);
		Skynet.initialize(this, new SkynetSettings("demo_consumer_key", "demo_consumer_secret"));
	}

	private void button(LinearLayout screen, String text, View.OnClickListener onClick) {
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(onClick);
		screen.addView(b);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Skynet.onResume(this);
	}

	@Override
	protected void onPause() {
		Skynet.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Skynet.onDestroy(this);
		super.onDestroy();
	}

	/**
	 * Each line ends with a newline, so splitting the text on newline and taking the last element
	 * gives the latest message. Java's split drops the trailing empty string, so "init success\n"
	 * yields just "init success".
	 */
	void show(String line) {
		status.append(line + "\n");
		System.out.println("[game] " + line);
	}

	public void onSuccess() {
		show("init success");
	}

	public void onError(String message) {
		show("init error: " + message);
	}

	public void onUserLoggedIn(Bundle info) {
		show("logged in: " + info);
	}

	public void onCallBack(int code) {
		show("login callback: " + code);
	}

	public void onOrderCreated(String appGameId, String serverId, String orderNo) {
		show("order " + orderNo + " for " + appGameId + " on " + serverId);
	}

	public void onChargePageFinished() {
		show("charge page finished");
	}

	public void onGameExit() {
		show("exit");
		// finish ends the activity, which leads to onDestroy and so to Skynet.onDestroy.
		finish();
	}

	public void onNoConfirmDialogExit() {
		show("exit without the channel's dialog");
		finish();
	}
}
