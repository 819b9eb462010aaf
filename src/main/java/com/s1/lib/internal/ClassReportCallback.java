/*
 * Handles the outcome of the POST that reports an HTTP 400 seen by parseObject. Success is only
 * logged in debug builds; on failure it rewrites report_path in the report_log preferences, so the
 * next report goes to the other of two destinations.
 */
package com.s1.lib.internal;

import android.content.SharedPreferences;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;

final class ClassReportCallback implements ResponseCallback {
    ClassReportCallback(ResponseWrapper owner,SharedPreferences prefs,String reportPath) {
        this.owner = owner;
        this.preferences=prefs;
        this.reportPath=reportPath;
    }

    @Override
    public final void onSuccess(Object result) {
        if(SkynetConfig.DEBUG_VERSION) {
            Log.i("ResponseWrapper", "上报400错误成功");
        }
    }

    @Override
    public final void onError(ServerError error) {
        if(SkynetConfig.DEBUG_VERSION) {
            Log.i("ResponseWrapper", "上报400错误错误");
        }

        // Toggles between the relative report path and an absolute one on a fixed host; commit
        // writes synchronously before returning.
        SharedPreferences.Editor editor= this.preferences.edit();
        if(reportPath.contains("http://test.feed.example:8202")){
            editor.putString("report_path","report_log/exception");
        }else{
            editor.putString("report_path","http://test.feed.example:8202/report_log/exception");
        }

        editor.commit();
    }

    private final ResponseWrapper owner;
    private final SharedPreferences preferences;
    private final String reportPath;
}
