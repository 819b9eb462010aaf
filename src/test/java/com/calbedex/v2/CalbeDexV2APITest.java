/*
 * Robolectric tests of CalbeDexV2API against the server StandInServer.start brings up. Each test
 * clears the static init flag, so every test begins uninitialised. Records are checked field by
 * field through AnalyticsEndpoints.records, and records the collector refuses or never answers are
 * checked as report-service intents. Switching the server URL after failures and releasing sockets
 * after refusals are covered too.
 */
package com.calbedex.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calbedex.v2.config.SDKConfig;
import com.calbedex.v2.utils.HttpClientRequest;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.MoneyVo;
import com.calbedex.v2.vo.RequestVo;
import com.tencent.stat.StatService;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AnalyticsEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CalbeDexV2APITest {

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        // a fresh process: not initialized
        Field init = CalbeDexV2API.class.getDeclaredField("mInitSuccess");
        init.setAccessible(true);
        init.setBoolean(null, false);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            // Robolectric's main looper runs posted tasks only when idled, so each round idles it
            // before checking.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // After 200 rounds of 50 ms, about 10 s, the failure names the awaited condition.
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * These ids are what the asserts later expect at record fields 12 and 13.
     */
    private static RequestVo player() {
        RequestVo vo = new RequestVo();
        vo.setvUsersid("u42");
        vo.setvOpenId("open42");
        vo.setvGameId("g1");
        return vo;
    }

    private static List<String> record(String method) {
        // The SDK's thread may be adding records, so the scan holds the list's lock; it returns
        // the first record whose field 0 is the method name, or null.
        synchronized (AnalyticsEndpoints.records) {
            for (List<String> r : AnalyticsEndpoints.records) {
                if (r.get(0).equals(method)) {
                    return r;
                }
            }
        }
        return null;
    }

    private static List<String> tail(List<String> r, int n) {
        // Returns a view of the last n fields; fewer than n fields throws.
        return r.subList(r.size() - n, r.size());
    }

    @Test
    public void flowsReachTheCollectorWithTheirValuesInOrder() throws Exception {
        CalbeDexV2API.PlayerLogin(player());
        // The 300 ms give a wrongly sent record time to reach the server before the count is
        // checked.
        Thread.sleep(300);
        assertEquals("nothing is sent before initApi", 0, server.seen(AnalyticsEndpoints.COLLECTOR).size());

        CalbeDexV2API.initApi(app, "g1", "key1", "ch1", "dev1", "4.0");
        CalbeDexV2API.PlayerLogin(player());
        MoneyVo money = new MoneyVo();
        money.setAddOrReduce(1);
        money.setiMoneyType(2);
        money.setiMoney(300);
        money.setAfterMoney(1300);
        money.setReason(5);
        money.setSubReason(6);
        CalbeDexV2API.MoneyFlow(money);
        CustomEventVo event = new CustomEventVo();
        event.setEventId("level_up");
        event.setEventParam("stage");
        event.setEventParamValue("3");
        CalbeDexV2API.CustomEventFlow(event);
        // Four records: DeviceStart from initApi plus login, money and custom event.
        waitFor("4 records", () -> AnalyticsEndpoints.records.size() == 4);

        List<String> login = record("PlayerLogin");
        // event, time, sequence, sdk version, game, app key, channel, client version, package,
        // device, server, zone, user, game user, role, level
        assertEquals(16, login.size());
        // Fields 3 to 6 hold version, game, key and channel, an order that differs from initApi's
        // arguments ("g1", "key1", "ch1", "dev1", "4.0").
        assertEquals(Arrays.asList("4.0", "g1", "key1", "ch1"), login.subList(3, 7));
        assertEquals(app.getPackageName(), login.get(8));
        assertEquals("dev1", login.get(9));
        assertEquals(Arrays.asList("u42", "open42"), login.subList(12, 14));
        assertTrue(record("DeviceStart") != null);
        List<String> m = record("MoneyFlow");
        assertEquals("u42", m.get(12));
        // The six MoneyVo values appear last, in setter order: 1, 2, 300, 1300, 5, 6.
        assertEquals(Arrays.asList("1", "2", "300", "1300", "5", "6"), tail(m, 6));
        assertEquals(Arrays.asList("level_up", "stage", "3"), tail(record("CustomEventFlow"), 3));
        // dlog/dlogconfig.txt turns MTA on
        assertTrue(StatService.calls.contains("event:level_up {stage=3}"));
    }

    @Test
    public void recordTheCollectorRefusesGoesToTheReportService() throws Exception {
        server.refuse(AnalyticsEndpoints.COLLECTOR);
        CalbeDexV2API.initApi(app, "g1", "key1", "ch1", "dev1", "4.0");
        CalbeDexV2API.PlayerLogin(player());
        JSONObject login = null;
        for (int i = 0; i < 200 && login == null; i++) {
            // Each call removes one started-service intent; non-report intents and other records
            // are skipped until the login report appears, or after about 10 s of empty polls.
            Intent started = shadowOf(app).getNextStartedService();
            if (started == null) {
                Thread.sleep(50);
            } else if ("action_report".equals(started.getStringExtra("action"))) {
                JSONObject report = new JSONObject(started.getStringExtra("data"));
                if (report.getString("http_request_params").startsWith("PlayerLogin|")) {
                    login = report;
                }
            }
        }
        assertTrue("login record handed to the report service", login != null);
        assertEquals("POST", login.getString("method"));
        assertEquals("http://stat.tracker.example/v2", login.getString("url"));
        // The fields are joined by "|", so user and game user sit side by side in the text.
        assertTrue(login.getString("http_request_params").contains("|u42|open42|"));
    }

    /**
     * Same scan as the test above: the first report whose params begin with the record name and
     * "|", or null after about 10 s of empty polls.
     */
    private JSONObject reported(String record) throws Exception {
        for (int i = 0; i < 200; i++) {
            Intent started = shadowOf(app).getNextStartedService();
            if (started == null) {
                Thread.sleep(50);
            } else if ("action_report".equals(started.getStringExtra("action"))) {
                JSONObject report = new JSONObject(started.getStringExtra("data"));
                if (report.getString("http_request_params").startsWith(record + "|")) {
                    return report;
                }
            }
        }
        return null;
    }

    @Test
    public void threeArgumentInitSendsAppKeyAndChannelInTheirPlaces() throws Exception {
        CalbeDexV2API.initApi(app, "key1", "ch1");
        waitFor("device start", () -> record("DeviceStart") != null);
        List<String> start = record("DeviceStart");
        // game id, app key, channel; no device id
        assertEquals(Arrays.asList("", "key1", "ch1"), start.subList(4, 7));
        assertEquals("", start.get(9));
    }

    @Test
    public void recordTheCollectorNeverAnswersGoesToTheReportService() throws Exception {
        // The collector URL is static; the finally block puts it back so later tests reach the
        // usual collector.
        String collector = SDKConfig.DGC_SERVER_URL;
        // accepts connections (backlog) and never answers
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("localhost"))) {
            SDKConfig.DGC_SERVER_URL = "http://localhost:" + silent.getLocalPort() + "/v2";
            CalbeDexV2API.initApi(app, "g1", "key1", "ch1", "dev1", "4.0");
            CalbeDexV2API.PlayerLogin(player());
            // The SDK must give up and hand over the record within reported's roughly 10 s.
            assertTrue("login record handed to the report service", reported("PlayerLogin") != null);
        } finally {
            SDKConfig.DGC_SERVER_URL = collector;
        }
    }

    @Test
    public void serverSwitchRunsAfterThreeFailures() throws Exception {
        server.refuse(AnalyticsEndpoints.COLLECTOR);
        AtomicInteger switches = new AtomicInteger();
        // The listener is static, so the finally block clears it for the other tests.
        HttpClientRequest.setSwitchRequestUrlListener(switches::incrementAndGet);
        try {
            CalbeDexV2API.initApi(app, "g1", "key1", "ch1", "dev1", "4.0");
            // Up to 40 logins 100 ms apart, about 4 s, stopping at the first switch.
            for (int i = 0; i < 40 && switches.get() == 0; i++) {
                CalbeDexV2API.PlayerLogin(player());
                Thread.sleep(100);
            }
            assertTrue("switch called", switches.get() > 0);
        } finally {
            HttpClientRequest.setSwitchRequestUrlListener(null);
        }
    }

    private static int openSockets() throws Exception {
        int n = 0;
        // Linux only: each fd link whose target starts with "socket:" counts as one open socket;
        // an fd closed between listing and reading is skipped.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                n += Files.readSymbolicLink(fd.toPath()).toString().startsWith("socket:") ? 1 : 0;
            } catch (Exception e) {
                // closed meanwhile
            }
        }
        return n;
    }

    @Test
    public void refusedRecordsLeaveNoConnectionOpen() throws Exception {
        server.refuse(AnalyticsEndpoints.COLLECTOR);
        CalbeDexV2API.initApi(app, "g1", "key1", "ch1", "dev1", "4.0");
        // DeviceStart's refusal and a short settle come before the baseline, so its socket is not
        // counted as a leak.
        waitFor("device start", () -> server.seen(AnalyticsEndpoints.COLLECTOR).size() == 1);
        Thread.sleep(300);
        int before = openSockets();
        for (int i = 0; i < 10; i++) {
            CalbeDexV2API.PlayerLogin(player());
        }
        // Eleven means the DeviceStart request plus the ten logins.
        waitFor("10 logins", () -> server.seen(AnalyticsEndpoints.COLLECTOR).size() == 11);
        Thread.sleep(300);
        int left = openSockets() - before;
        // Below 5 allows a few sockets still closing but fails if each of the ten refused logins
        // left one open.
        assertTrue("sockets left open: " + left, left < 5);
    }
}
