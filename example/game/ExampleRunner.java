package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.galneza.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ChannelEndpoints;
import standin.StandInServer;

/**
 * Starts the example game under Robolectric with the stand-in server, taps its buttons as a
 * player would (Login with a new channel account, Charge, Logout, Exit) and prints what the SDK
 * hands back. -Drefuse=V7/Basic/Init makes the stand-in refuse the channel's Init call.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

	GameActivity game;

	@Test
	public void run() throws Exception {
		StandInServer server = StandInServer.start();
		// the channel knows the game by the app id and key the SDK ships
		Context app = RuntimeEnvironment.getApplication();
		// sj_appId is parsed as an int, so a non-numeric value fails the run here, before the
		// activity is built.
		ChannelEndpoints.app(Integer.parseInt(Skynet.getSkynetConfig(app, "sj_appId")),
				Skynet.getSkynetConfig(app, "sj_appkey"));
		// The refusal is set before setup(), because setup() runs onCreate, which already calls
		// Skynet.initialize.
		if (System.getProperty("refuse") != null) {
			server.refuse(System.getProperty("refuse"));
		}
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
		// Both answers end the wait, since "init success" and "init error" each contain "init".
		awaitStatus("init");
		for (StandInServer.Request r : server.seen("V7/Basic/Init")) {
			System.out.println("[stand-in] " + r);
		}
		// Login, Charge and Logout run only after a successful init; Exit is tapped either way.
		if (game.status.getText().toString().contains("init success")) {
			// the channel's login dialog: a new account, registered and logged on there
			tap("Login");
			// The edit_user view picks the channel's login dialog out of every dialog shown so
			// far.
			Dialog login = awaitDialog("edit_user");
			((EditText) login.findViewById(id("edit_user"))).setText("example-player");
			((EditText) login.findViewById(id("edit_pwd"))).setText("example-secret");
			login.findViewById(id("register")).performClick();
			// Only the "login callback:" line contains "login"; the "logged in:" line does not.
			awaitStatus("login");
			tap("Charge");
			Dialog page = awaitDialog("resultbutton");
			// Waits while the result reads "Paying..."; after 400 rounds it goes on without
			// failing.
			awaitText((TextView) page.findViewById(id("result")));
			System.out.println("[pay page] " + ((TextView) page.findViewById(id("result"))).getText());
			page.findViewById(id("resultbutton")).performClick();
			awaitStatus("charge page finished");
			tap("Logout");
			awaitStatus("logout");
		}
		tap("Exit");
		awaitStatus("exit");
		StandInServer.stop();
	}

	int id(String name) {
		return AppConfig.resourceId(game, name, "id");
	}

	/** Taps the game's button of that text, past the SDK's two-second guard of the last call. */
	void tap(String text) throws Exception {
		// Every tap sleeps first, so each one costs at least 2.1 s, 100 ms past the two-second
		// guard.
		Thread.sleep(2100);
		// Child 0 of the content view is the LinearLayout from GameActivity.onCreate, and the
		// buttons are its direct children.
		ViewGroup screen = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < screen.getChildCount(); i++) {
			View child = screen.getChildAt(i);
			// Every button with that text is clicked, not only the first one.
			if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
				child.performClick();
			}
		}
	}

	/** Idles the main looper until the game's last line has the word, up to 20 s. */
	void awaitStatus(String word) throws Exception {
		// 400 rounds of idle(), at 50 ms of sleep each, give the 20 s.
		for (int i = 0; i < 400; i++) {
			String[] lines = game.status.getText().toString().split("\n");
			// Only the last line counts, so a word on an earlier line does not end the wait.
			if (lines[lines.length - 1].contains(word)) {
				return;
			}
			idle();
		}
		throw new AssertionError("no answer with \"" + word + "\":\n" + game.status.getText());
	}

	Dialog awaitDialog(String viewName) throws Exception {
		for (int i = 0; i < 400; i++) {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// isShowing skips dialogs from the shown list that were dismissed since.
				if (d.isShowing() && d.findViewById(id(viewName)) != null) {
					return d;
				}
			}
			idle();
		}
		throw new AssertionError("no dialog with " + viewName);
	}

	void awaitText(TextView view) throws Exception {
		for (int i = 0; i < 400 && "Paying...".contentEquals(view.getText()); i++) {
			idle();
		}
	}

	static void idle() throws InterruptedException {
		// Runs the main-looper tasks that are due; the sleep lets the SDK's own threads post more.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
	}
}
