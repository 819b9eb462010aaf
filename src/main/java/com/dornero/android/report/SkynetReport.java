/*
 * Lets app code queue HTTP request reports. submitReportTask packs the method, url and optional
 * headers and params into a JSON string, then starts DataReportService with action_report extras,
 * and the service passes the string to its report handler. initialize must run first: it stores
 * the context that later calls use and starts the service with no extras. stopDataReportService
 * stops that same service.
 */
package com.dornero.android.report;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class SkynetReport {

    private static final String TAG = "SkynetReport";

    /**
     * Set only by initialize; submitReportTask refuses to run while it is null, and
     * stopDataReportService uses it directly.
     */
    private static Context mContext;

    public static void initialize(Context context) {
        mContext = context;
        startDataReportService(context, null);
    }

    private static void startDataReportService(Context context, Bundle bundle) {
        String SERVICE_NAME = DataReportService.class.getName();
        Intent intent = new Intent();
        // Targets the service explicitly by this app's package name and its class name.
        ComponentName cn = new ComponentName(context.getPackageName(), SERVICE_NAME);
        intent.setComponent(cn);
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        context.startService(intent);
    }

    /**
     * Drops the report with a log line when the class is not initialized or when method or url is
     * empty. Example: method GET, url u, headers {a: b} and empty params give a JSON object with
     * http_request_head {"a":"b"}, method and url, and no http_request_params key.
     */
    public static void submitReportTask(Map<String, String> headInfoMap, String method, String url, String params) {
        if(mContext == null) {
            Log.e(TAG, "SkynetReport didn't initialize");
            return;
        }
        if(TextUtils.isEmpty(method) || TextUtils.isEmpty(url)) {
            Log.e(TAG, "submitReportTask method or url is null");
            return;
        }
        try {
            JSONObject rootJson = new JSONObject();
            if (headInfoMap != null && ! headInfoMap.isEmpty()) {
                JSONObject headJson = new JSONObject(headInfoMap);
                rootJson.put("http_request_head", headJson);
            }
            if (!TextUtils.isEmpty(params)) {
                // params is stored as a plain string, not parsed as JSON.
                rootJson.put("http_request_params", params);
            }
            rootJson.put("method", method);
            rootJson.put("url", url);
            Bundle bundle = new Bundle();
            bundle.putString("action", "action_report");
            bundle.putString("data", rootJson.toString());
            startDataReportService(mContext, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopDataReportService() {
        String SERVICE_NAME = DataReportService.class.getName();
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(mContext.getPackageName(), SERVICE_NAME);
        intent.setComponent(cn);
        mContext.stopService(intent);
    }

}
