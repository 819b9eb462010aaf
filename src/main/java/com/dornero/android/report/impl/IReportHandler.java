/*
 * Sends report requests described as JSON strings and keeps failed or offline ones in a local
 * ServiceDB for a later retry. submitReportTask parses the JSON into a ReportTask. It sends the
 * task at once when the network was last seen as connected and stores it otherwise; a failed
 * immediate send is stored asynchronously. A connectivity receiver registered by initialize tracks
 * the network state, and each connect event starts a pass over stored records through
 * startDbReportTask. In that pass, a successful resend deletes the record, and a failed one is
 * updated, or deleted once its reportCount reaches MAX_REPORT_TIMES. initialize must run before
 * submitReportTask, and stop undoes it.
 */
package com.dornero.android.report.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dornero.android.report.bean.ReportTask;
import com.dornero.android.report.db.ServiceDB;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * 上报处理类
 *
 */
public class IReportHandler {

    private final static String TAG = "SkynetReport_IReportHandler";

    // 网络状态默认为未连接状态
    private NetworkInfo.State networkState = NetworkInfo.State.DISCONNECTED;
    /**
     * Kept so stop can unregister the receiver; it is null until initialize runs, in which case
     * stop skips unregistering.
     */
    private Context mContext;
    private NetworkStateListener mNetworkStateListener;
    /**
     * Compared with a failed stored task's reportCount: below 20 the record is updated and kept,
     * and at 20 or more it is deleted.
     */
    private static int MAX_REPORT_TIMES = 20;// 上报任务最大尝试次数，如果达到此条件，删除上报任务
    private ServiceDB mReportDb;
    /**
     * Holds tasks from the current database pass until their update or delete finishes;
     * startDbReportTask will not start a new pass while it is non-empty.
     */
    private ConcurrentLinkedQueue<ReportTask> reportingQueue = new ConcurrentLinkedQueue<ReportTask>();// 存放上报任务的队列
    /**
     * This is set and cleared only under SynReportLock, and it covers the time from the start of
     * a query until onQueryFinish.
     */
    private boolean isReport = false;// 标识位，控制上一轮的上报任务是否完成
    /**
     * A one-byte array used only as a lock for isReport and queue removals; it is separate from
     * the lock on this that guards networkState.
     */
    private byte[] SynReportLock = new byte[1];// 处理本地队列时使用的同步锁

    /**
     * The receiver is registered after the database is set up, since its onReceive can call
     * startDbReportTask, which uses mReportDb.
     */
    public void initialize(Context context) {
        mReportDb = new ServiceDB();
        mReportDb.initialize(context);
        mContext = context;
        registerNetworkListener(context);
    }

    // 注册网络连接状态变化广播
    private void registerNetworkListener(Context context) {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkStateListener = new NetworkStateListener();
        context.registerReceiver(mNetworkStateListener, mFilter);
    }

    /**
     * 网络连接状态动态注册
     *
     */
    public class NetworkStateListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetworkInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Wi-Fi and mobile are both checked, and either one being available and connected
                // counts as connected; getNetworkInfo may give null, hence the null checks.
                if ((wifiNetworkInfo != null && wifiNetworkInfo.isAvailable() && wifiNetworkInfo.isConnected())
                        || (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable() && mobileNetworkInfo.isConnected())) {
                    // 存在可用连接
                    // 需要确保networkState改变的对称性
                    synchronized (IReportHandler.this) {
                        // Written under the lock on IReportHandler.this, the same lock
                        // submitReportTask holds while it reads the state and chooses to send or
                        // store.
                        networkState = NetworkInfo.State.CONNECTED;
                    }
                    // Called on every connect broadcast; startDbReportTask drops the call itself
                    // if a pass is running or the queue still holds tasks.
                    startDbReportTask();
                } else {
                    // 需要确保networkState改变的对称性
                    synchronized (IReportHandler.this) {
                        // A disconnect only changes the state; sends already started are left
                        // running.
                        networkState = NetworkInfo.State.DISCONNECTED;
                    }
                }
            }
        }
    }

    /**
     * 提交上报请求
     *
     * @param reportInfos
     */
    public void submitReportTask(String reportInfos) {
        // Invalid JSON, or a missing or empty method or url, yields null, and the report is
        // dropped after logging.
        ReportTask newReportTask = generateReportObj(reportInfos);
        if (newReportTask == null) {
            Log.e(TAG, "fun:submitReportTask error:submited a invalid report request");
        } else {
            // 需要确保networkState改变的对称性
            synchronized (this) {
                // Holding the lock keeps the network state from changing between this check and
                // the choice to send or store.
                if (networkState == NetworkInfo.State.CONNECTED) {
                    ReportRequestExecutor.asynReport(newReportTask, new ReportRequestExecutor.ReportResult() {

                        // Nothing to do here: a task sent directly was never stored, so there is
                        // no record to delete.
                        @Override
                        public void onSuccess(ReportTask reportedTask) {
                        }

                        // Only a failed direct send reaches the database from the connected path.
                        @Override
                        public void onFailed(ReportTask reportedTask) {
                            // 上报请求失败则将其异步存储到本地
                            mReportDb.asynInsertReportRecord(reportedTask);
                        }
                    });
                } else {
                    // While offline the task is written synchronously and inside the lock, so it
                    // is in the database before the state can become connected and start a
                    // database pass.
                    mReportDb.insertSyn(newReportTask);
                }
            }
        }
    }

    /**
     * 上报请求对象实体工厂
     *
     * @param reportInfos
     * @return
     */
    private ReportTask generateReportObj(String reportInfos) {
        ReportTask reportTask = null;
        try {
            // Malformed JSON throws here, and the catch below turns that into a null result.
            JSONObject reportInfosJson = new JSONObject(reportInfos);
            reportTask = new ReportTask();
            // getString throws when "method" is absent, which also ends in null through the catch;
            // the check below handles a value that is present but empty.
            String method = reportInfosJson.getString("method");
            if (method == null || "".equals(method)) {
                Log.e(TAG, "fun:generateReportObj error:method is null");
                return null;
            } else {
                reportTask.setMethod(method);
            }
            String url = reportInfosJson.getString("url");
            if (url == null || "".equals(url)) {
                Log.e(TAG, "fun:generateReportObj error:url is null");
                return null;
            } else {
                reportTask.setUrl(url);
            }
            // isNull is true for an absent key or a JSON null, so either leaves the head unset;
            // the head object is stored as JSON text for getRequestHeadInfos to parse back.
            if (!reportInfosJson.isNull("http_request_head")) {
                // A head value that is not a JSON object throws here, so the whole task is
                // discarded.
                JSONObject headInfosJson = reportInfosJson.getJSONObject("http_request_head");
                reportTask.setRequestHead(headInfosJson.toString());
            }
            if (!reportInfosJson.isNull("http_request_params")) {
                reportTask.setRequestParams(reportInfosJson.getString("http_request_params"));
            }
            // 本地上报次数重置为0
            reportTask.setReportCount(0);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error discards the partly built task.
            reportTask = null;
        }
        return reportTask;
    }

    /**
     * 处理本地数据库待上报的任务
     */
    private void startDbReportTask() {
        // The check and the set happen under one lock, so two connect broadcasts cannot start two
        // passes.
        synchronized (SynReportLock) {
            if (isReport) {// 上一轮的任务还没结束
                return;
            } else if (!reportingQueue.isEmpty()) {
                return;
            } else {
                isReport = true;
            }
        }
        // The query is asynchronous: onQueryResult receives one task at a time and onQueryFinish
        // ends the query. isReport covers only the query, while the queue covers sends still in
        // flight.
        mReportDb.asynQueryReportRecord(new ServiceDB.QueryResult() {

            @Override
            public void onQueryResult(final ReportTask newReportTask) {
                // Queued before sending, so a connect broadcast during the send sees a non-empty
                // queue and returns.
                reportingQueue.offer(newReportTask);
                ReportRequestExecutor.asynReport(newReportTask, new ReportRequestExecutor.ReportResult() {

                    // The task leaves the queue only after the delete finishes, which keeps a new
                    // pass from reading the record back in the meantime.
                    @Override
                    public void onSuccess(ReportTask reportedTask) {
                        // 上报请求成功则删除上报任务
                        mReportDb.asynDeleteReportRecord(reportedTask, new ServiceDB.DeleteResult() {

                            @Override
                            public void onDeleteFinished(ReportTask deleteReportObj) {
                                synchronized (SynReportLock) {
                                    reportingQueue.remove(deleteReportObj);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(ReportTask reportedTask) {
                        // With the cap at 20, a reportCount of 19 keeps the record for another
                        // try, while 20 deletes it.
                        if (reportedTask.reportCount < MAX_REPORT_TIMES) {
                            mReportDb.asynUpdateReportRecord(reportedTask, new ServiceDB.UpdateResult() {

                                @Override
                                public void onUpdated(ReportTask updatedReportTask) {
                                    synchronized (SynReportLock) {
                                        reportingQueue.remove(updatedReportTask);
                                    }
                                }
                            });
                        } else {
                            mReportDb.asynDeleteReportRecord(reportedTask, new ServiceDB.DeleteResult() {

                                @Override
                                public void onDeleteFinished(ReportTask deleteReportObj) {
                                    synchronized (SynReportLock) {
                                        reportingQueue.remove(deleteReportObj);
                                    }
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onQueryFinish() {
                synchronized (SynReportLock) {
                    // Clearing the flag alone does not allow a new pass while sends remain queued.
                    isReport = false;
                }
            }
        });
    }

    /**
     * Undoes initialize: it unregisters the receiver, drops queued tasks, cancels HTTP requests,
     * and stops the database.
     */
    public void stop() {
        if (mContext != null) {
            // Skipped when initialize never ran, since mContext would still be null.
            mContext.unregisterReceiver(mNetworkStateListener);
        }
        if (reportingQueue != null) {
            reportingQueue.clear();
        }
        // This cancels the requests of every DSHttpClient user, not only report requests.
        ReportRequestExecutor.shutdown();
        if (mReportDb != null) {
            mReportDb.stop();
        }
    }
}
