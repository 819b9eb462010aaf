/*
 * Records session start and exit events: initApi stores the app's identifiers and queues the
 * config load, and each event copies those values into parameters and queues a GET request. One
 * worker thread runs every task in order, so the config load queued by initApi runs before any
 * later event is sent.
 */
package com.calbedex.track;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.calbedex.track.config.StatConfig;
import com.calbedex.util.HttpUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The v1 tracker: after initApi (which loads the tracker config), each event is sent in order, on
 * one background thread, as a GET to StatConfig.baseUrl + "track".
 */
public class CalbeDexAPI {

    private static final String TAG = StatConfig.LOG_TAG;

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private static Context mContext;
    private static String mAppKey;
    private static String mChannelId;
    private static String mSdkVersion;
    private static int mPlayerId;
    private static long mSessionStart;

    public static void initApi(Context context, String appKey, String channelId, String sdkVersion) {
        // The application context is kept so that a static field does not hold on to an Activity.
        mContext = context.getApplicationContext();
        mAppKey = appKey;
        mChannelId = channelId;
        mSdkVersion = sdkVersion;
        mSessionStart = System.currentTimeMillis();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                StatConfig.init(mContext);
            }
        });
    }

    public static void onSessionStartEvent(int playerId) {
        mPlayerId = playerId;
        // Resets the session clock, so the exit duration counts from the latest session start and
        // not from initApi.
        mSessionStart = System.currentTimeMillis();
        send("session_start", null);
    }

    public static void onExitEvent(Activity activity) {
        // The duration is in whole seconds, truncated: 95,400 ms since session start gives "95".
        send("exit", String.valueOf((System.currentTimeMillis() - mSessionStart) / 1000));
    }

    private static void send(String event, String duration) {
        // Only initApi sets mContext, so an event sent before it is logged and dropped.
        if (mContext == null) {
            Log.e(TAG, "CalbeDexAPI is not initialized, " + event + " not sent");
            return;
        }
        // Parameters are captured now, on the caller's thread, but baseUrl is read only when the
        // task runs, after any config work queued earlier.
        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("event", event);
        params.put("app_key", mAppKey);
        params.put("channel_id", mChannelId);
        params.put("sdk_version", mSdkVersion);
        params.put("package", mContext.getPackageName());
        params.put("player_id", String.valueOf(mPlayerId));
        if (duration != null) {
            params.put("duration", duration);
        }
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        worker.execute(new Runnable() {
            @Override
            public void run() {
                HttpUtil.request(StatConfig.baseUrl + "track", params);
            }
        });
    }
}
