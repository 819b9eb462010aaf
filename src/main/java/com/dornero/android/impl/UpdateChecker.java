package com.dornero.android.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.HttpRequest;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.util.NetworkUtils;
import com.dornero.android.impl.bean.UpdateInfo;

import java.util.HashMap;

/**
 * Decides whether to ask the server for an update and sends the request. checkUpdate stops when
 * there is no network. It also stops when the last successful check was less than a day ago,
 * unless game_type is "1". Otherwise it GETs version/checkupdate with the package name,
 * game_version and channel id. UpdateCheckCallback then stores the check time and hands the
 * UpdateInfo or the error to the UpdateCallback.
 */
public final class UpdateChecker {
    private static final String TAG = "UpdateChecker";

    SkynetPlugin plugin;

    public UpdateChecker(SkynetPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Receives the outcome of a check; SkynetPlugin.initialize passes an UpdateHandler as this
     * callback.
     */
    interface UpdateCallback {
        public void onUpdateInfo(UpdateInfo info);

        public void onError(ServerError error);
    }

    public final void checkUpdate(final UpdateCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(plugin.getApplicationContext())) {
            if (SkynetConfig.DEBUG_VERSION)
                Log.d(TAG, "network no available, checking is aborted");
            return;
        }

        SharedPreferences sp = plugin.getApplicationContext().getSharedPreferences("skynet",
                Context.MODE_PRIVATE);
        // -1 means no successful check has been recorded yet.
        long lastCheckTime = sp.getLong("last_check_update_time", -1);
        // 86400000 ms is 24 × 60 × 60 × 1000, one day. A check 10 hours ago gives 36000000, so
        // isTime is false.
        boolean isTime = (System.currentTimeMillis() - lastCheckTime >= 86400000);// 间隔超过1天
        String game_type = SkynetCache.get()
                .getConfig("game_type");
        // A game_type of "1" (after trimming) skips the one-day limit and checks every time.
        if (!game_type.trim().equals("1")) {
            if (lastCheckTime != -1 && !isTime) {// 1天内检查过
                if (SkynetConfig.DEBUG_VERSION) {
                    Log.d(TAG, "update checked in less than a day");
                }
                return;
            }
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(
                "game_uri",
                plugin.getApplicationContext()
                        .getPackageName());
        params.put("internal_version",
                SkynetCache.get().getConfig("game_version"));
        params.put("channel_id",
        		SkynetCache.get().getChannelId());

        HttpRequest.send("GET", "version/checkupdate", params, HttpRequest.FLAG_FEED,
                UpdateInfo.class, new UpdateCheckCallback(this, callback));
    }
}
