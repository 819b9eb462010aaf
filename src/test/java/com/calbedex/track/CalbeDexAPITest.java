/*
 * Tests CalbeDexAPI against the server StandInServer.start brings up. AnalyticsEndpoints.tracked
 * shows that session-start and exit events carry the player id and the init values in call order.
 * A second test checks that a refused tracker makes the SDK fetch its domain list over a secure
 * connection.
 */
package com.calbedex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AnalyticsEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CalbeDexAPITest {

    @After
    public void tearDown() {
        // @After runs whether or not the test passed, so the server is stopped every time.
        StandInServer.stop();
    }

    @Test
    public void sessionStartAndExitReachTheTracker() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        CalbeDexAPI.initApi(RuntimeEnvironment.getApplication(), "key1", "ch1", "4.0");
        CalbeDexAPI.onSessionStartEvent(42);
        CalbeDexAPI.onExitEvent(activity);
        // Polls up to 200 times 50 ms, about 10 s, leaving as soon as both events have arrived.
        for (int i = 0; i < 200 && AnalyticsEndpoints.tracked.size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, AnalyticsEndpoints.tracked.size());
        // Index 0 being the start event means events must arrive in call order.
        Map<String, String> start = AnalyticsEndpoints.tracked.get(0);
        assertEquals("session_start", start.get("event"));
        assertEquals("42", start.get("player_id"));
        assertEquals("key1", start.get("app_key"));
        assertEquals("ch1", start.get("channel_id"));
        Map<String, String> exit = AnalyticsEndpoints.tracked.get(1);
        assertEquals("exit", exit.get("event"));
        // onExitEvent takes only the activity, yet the exit event carries the id given to
        // onSessionStartEvent.
        assertEquals("42", exit.get("player_id"));
    }

    @Test
    public void refusedEventFetchesTheDomainListOverHttps() throws Exception {
        StandInServer server = StandInServer.start();
        server.refuse(AnalyticsEndpoints.TRACKER);
        CalbeDexAPI.initApi(RuntimeEnvironment.getApplication(), "key1", "ch1", "4.0");
        CalbeDexAPI.onSessionStartEvent(42);
        String list = "sdk/action-sat-domain.dat";
        for (int i = 0; i < 200 && server.seen(list).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, server.seen(list).size());
        // The single fetch of the list must have come over a secure connection.
        assertTrue("domain list over https", server.seen(list).get(0).secure);
    }
}
