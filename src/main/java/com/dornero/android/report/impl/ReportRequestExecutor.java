/*
 * Turns a ReportTask into a GET or POST call on DSHttpClient, builds per-request headers from the
 * task's JSON head text, and reports the outcome to an optional ReportResult. A null task, or one
 * with an empty method or url, is only logged. A method other than GET or POST is ignored without
 * a log. In all these cases cb is never called.
 */
package com.dornero.android.report.impl;

import android.text.TextUtils;
import android.util.Log;

import com.dornero.android.report.bean.ReportTask;
import com.dornero.android.report.internal.DSResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理上报请求
 *
 */
public class ReportRequestExecutor {

    private static final String TAG = "SkynetReport_ReportRequestExcutor";

    /**
     * For a sent task, at most one of these is called, since DSHttpClient's adapter delivers at
     * most one callback per request.
     */
    public interface ReportResult {

        public void onSuccess(ReportTask reportedTask);

        public void onFailed(ReportTask reportedTask);
    }

    /**
     * 异步上报发送逻辑
     *
     * @param cb
     */
    public static void asynReport(final ReportTask reportingTask, final ReportResult cb) {
        if (reportingTask == null) {
            Log.e(TAG, "asynReport reportObj is null");
        } else {
            String method = reportingTask.getMethod();
            String url = reportingTask.getUrl();
            if (TextUtils.isEmpty(method) || TextUtils.isEmpty(url)) {
                Log.e(TAG, "asynReport url:" + url + " or method:" + method + " is null");
            } else {
                // The method match ignores case, so "get" and "Get" both send a GET.
                if (method.equalsIgnoreCase("GET")) {
                    // requestParams goes where the plain get takes its key-value string, and a
                    // null head map sends the request without custom headers.
                    DSHttpClient.get(getRequestHeadInfos(reportingTask), url, reportingTask.getRequestParams(), new DSResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, String error) {
                            // The status code and error text come from DSHttpClient's adapter;
                            // error is null when the response had no body.
                            Log.e(TAG, "Report FAILED reportId:" + reportingTask.getRecordId() + " statusCode:" + statusCode + " error:"
                                    + error);
                            if (cb != null) {
                                cb.onFailed(reportingTask);
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            if (cb != null) {
                                cb.onSuccess(reportingTask);
                            }
                        }
                    });
                } else if (method.equalsIgnoreCase("POST")) {
                    // The same params string is passed as the POST form.
                    DSHttpClient.post(getRequestHeadInfos(reportingTask), url, reportingTask.getRequestParams(), new DSResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, String error) {
                            Log.e(TAG, "Report FAILED reportId:" + reportingTask.getRecordId() + " statusCode:" + statusCode + " error:"
                                    + error);
                            if (cb != null) {
                                cb.onFailed(reportingTask);
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            if (cb != null) {
                                cb.onSuccess(reportingTask);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 根据report记录解析出http请求头
     *
     * @param reportObj
     * @return
     */
    private static Map<String, String> getRequestHeadInfos(ReportTask reportObj) {
        // Null is returned for a missing or empty head and for unparseable JSON, so DSHttpClient
        // then sends without custom headers.
        Map<String, String> infos = null;
        String headInfos = reportObj.getRequestHead();
        if (headInfos != null && !"".equals(headInfos)) {
            try {
                JSONObject headInfosJson = new JSONObject(headInfos);
                infos = new HashMap<String, String>();
                if (headInfosJson != null) {
                    // names() is null for an empty object, which leaves an empty map; DSHttpClient
                    // treats that as no headers too.
                    JSONArray jsonNames = headInfosJson.names();
                    if (jsonNames != null) {
                        int length = jsonNames.length();
                        for (int i = 0; i < length; i++) {
                            // Each value is stored as text, so a head of {"a":"1"} yields the
                            // entry a → "1".
                            infos.put(jsonNames.get(i).toString(), headInfosJson.getString(jsonNames.get(i).toString()));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                infos = null;
            }
        }
        return infos;
    }


    /**
     * Cancels every request on DSHttpClient's shared client, not only report requests.
     */
    public static void shutdown() {
        DSHttpClient.shutdown();
    }
}
