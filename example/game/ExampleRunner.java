package game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dornero.android.Skynet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ChannelEndpoints;
import standin.StandInServer;

/**
 * Starts the example game under Robolectric with the stand-in server and prints what the SDK
 * hands back. -Drefuse=V7/Basic/Init makes the stand-in refuse the channel's Init call.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

	@Test
	public void run() throws Exception {
		StandInServer server = StandInServer.start();
		// the channel knows the game by the app id and key the SDK ships
		Context app = RuntimeEnvironment.getApplication();
		ChannelEndpoints.app(Integer.parseInt(Skynet.getSkynetConfig(app, "sj_appId")),
				Skynet.getSkynetConfig(app, "sj_appkey"));
		if (System.getProperty("refuse") != null) {
			server.refuse(System.getProperty("refuse"));
		}
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		for (int i = 0; i < 200 && !game.get().status.getText().toString().contains("init"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		for (StandInServer.Request r : server.seen("V7/Basic/Init")) {
			System.out.println("[stand-in] " + r);
		}
		StandInServer.stop();
	}
}
