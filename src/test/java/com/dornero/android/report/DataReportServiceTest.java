/*
 * Drives DataReportService under Robolectric against a local StandInServer. It checks that a
 * report is posted at once after a connectivity broadcast, that it is kept in the skynetreport.db
 * queue table when sending fails, that it is replayed on later broadcasts, and that it is dropped
 * after repeated failures. setUp must call initialize before building the service, because the
 * service is built from the intent that initialize started; submit then hands each later started
 * intent to onStartCommand by hand. storedCount and rowCount read the queue table directly, and
 * waitFor polls the main looper because sends complete off the test thread.
 */
package com.dornero.android.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.AnalyticsEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DataReportServiceTest {

    /**
     * storedCount asserts that the stored url column does not contain "tracker", so this host must
     * keep that word for that check to mean anything.
     */
    private static final String URL = "http://stat.tracker.example/" + AnalyticsEndpoints.COLLECTOR;

    private Application app;
    private StandInServer server;
    private ServiceController<DataReportService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        // Clears the recorded requests so that request counts in each test start at zero.
        server.seen.clear();
        SkynetReport.initialize(app);
        service = Robolectric.buildService(DataReportService.class, shadowOf(app).getNextStartedService()).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        // Re-accepts the collector path before stopping, so a refuse set by one test does not
        // carry into the next.
        server.accept(AnalyticsEndpoints.COLLECTOR);
        StandInServer.stop();
    }

    /** Hands the intent SkynetReport started to the service, as the system does. */
    private void submit(String body) {
        SkynetReport.submitReportTask(Collections.singletonMap("X-Report-Id", "r-7"), "POST", URL, body);
        Intent intent = shadowOf(app).getNextStartedService();
        // Called directly because Robolectric only records started-service intents and does not
        // deliver them; the flags are 0 and the startId is 2.
        service.get().onStartCommand(intent, 0, 2);
    }

    private void networkChanged() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper lets any registered receiver handle the broadcast before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** report_count of the rows in the queue table, -1 when it is empty. */
    private int storedCount() {
        File db = app.getDatabasePath("skynetreport.db");
        // The missing-file case covers a run where nothing has been queued yet.
        if (!db.exists()) {
            return -1;
        }
        SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            // Checking sqlite_master first turns a missing table into -1 instead of a query error.
            if (android.database.DatabaseUtils.queryNumEntries(d, "sqlite_master", "name = ?",
                    new String[] { "report_data_table" }) == 0) {
                return -1;
            }
            Cursor c = d.rawQuery("select report_count, url from report_data_table", null);
            try {
                if (!c.moveToFirst()) {
                    return -1;
                }
                // Callers of storedCount expect at most one queued row; tests that hold two rows
                // use rowCount instead.
                assertEquals(1, c.getCount());
                assertTrue("url kept encrypted", !c.getString(1).contains("tracker"));
                return c.getInt(0);
            } finally {
                c.close();
            }
        } finally {
            d.close();
        }
    }

    /**
     * Makes up to 200 passes with 50 ms sleeps, about 10 s in all, and idles the main looper
     * before each check so callbacks posted from background work can run.
     */
    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    @Test
    public void reportIsSentAtOnceWhenOnline() throws Exception {
        // The broadcast comes before the submit, and the test then expects a direct POST that
        // leaves nothing queued (storedCount -1).
        networkChanged();
        submit("a|b|c\n");
        waitFor("report", () -> server.seen(AnalyticsEndpoints.COLLECTOR).size() == 1);
        StandInServer.Request r = server.seen(AnalyticsEndpoints.COLLECTOR).get(0);
        assertEquals("POST", r.method);
        assertEquals("r-7", r.header("X-Report-Id"));
        assertEquals("a|b|c\n", r.body);
        assertEquals(-1, storedCount());
    }

    @Test
    public void queuedReportIsResentOnReconnectAndRowDeleted() throws Exception {
        server.refuse(AnalyticsEndpoints.COLLECTOR);
        // offline: stored at once, untried
        submit("offline\n");
        // A report that is stored without any try has report_count 0.
        assertEquals(0, storedCount());
        // back online with the server down: the replay fails and is counted
        networkChanged();
        waitFor("failed replay", () -> storedCount() == 1);
        // a send that fails while online is stored too
        submit("refused\n");
        // Uses rowCount because storedCount asserts that there is a single row.
        waitFor("both rows", () -> rowCount() == 2);
        server.accept(AnalyticsEndpoints.COLLECTOR);
        server.seen.clear();
        // The broadcast is sent again on every poll, so each pass can trigger another replay until
        // both rows are gone.
        waitFor("rows sent and deleted", () -> {
            networkChanged();
            return rowCount() == 0;
        });
        assertEquals(2, server.seen(AnalyticsEndpoints.COLLECTOR).size());
        assertEquals(2, AnalyticsEndpoints.records.size());
    }

    @Test
    public void reportIsDroppedAtTheFailureAfterItsCountReachedTwenty() throws Exception {
        server.refuse(AnalyticsEndpoints.COLLECTOR);
        submit("never\n");
        int failures = 0;
        // The loop ends once storedCount returns -1, meaning the row was deleted; the assert below
        // caps it at 21 passes.
        while (storedCount() >= 0) {
            assertTrue(failures < 21);
            final int before = server.seen(AnalyticsEndpoints.COLLECTOR).size();
            networkChanged();
            waitFor("retry", () -> server.seen(AnalyticsEndpoints.COLLECTOR).size() > before);
            failures++;
            final int expected = failures;
            // After failure n the row should read report_count n, unless this failure deleted it;
            // for example it reads 5 after the 5th failure and is gone after the 21st.
            waitFor("row updated or dropped", () -> storedCount() == expected || storedCount() < 0);
            Thread.sleep(50); // the update's callback frees the queue just after the write
        }
        // tries 1-20 find the count below 20 and raise it; the 21st finds 20 and deletes
        assertEquals(21, failures);
    }

    /**
     * Unlike storedCount, this assumes the database and table already exist and returns the raw
     * row count with no single-row check.
     */
    private int rowCount() {
        SQLiteDatabase d = SQLiteDatabase.openDatabase(app.getDatabasePath("skynetreport.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor c = d.rawQuery("select count(*) from report_data_table", null);
            c.moveToFirst();
            int n = c.getInt(0);
            c.close();
            return n;
        } finally {
            d.close();
        }
    }
}
