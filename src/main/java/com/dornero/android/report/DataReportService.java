/*
 * Runs report handling as a started, unbound Service. onCreate builds and initializes an
 * IReportHandler, each start command with action "action_report" passes its data string to that
 * handler, and onDestroy stops it. SkynetReport starts the service both to bring it up and to
 * deliver each report, so one running instance receives many start commands.
 */
package com.dornero.android.report;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dornero.android.report.impl.IReportHandler;
import com.dornero.android.report.utils.ReportLogUtils;

public class DataReportService extends Service {

    private static final String TAG = "SkynetReport_DataReportService";
    public static int VERSION = 1;

    private IReportHandler mReportHandler;

    private String VERSION_FLAG_DESC = "V1.0.3";

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ReportLogUtils.i(TAG, "DataReportService onCreate");
        ReportLogUtils.i(TAG, "open report service " + VERSION_FLAG_DESC);
        initService();
    }

    private void initService() {
        mReportHandler = new IReportHandler();
        mReportHandler.initialize(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ReportLogUtils.i(TAG, "using report service" + VERSION_FLAG_DESC);
        // The superclass's restart mode is returned unchanged.
        int ret =  super.onStartCommand(intent, flags, startId);
        // A null intent, or a missing or different action, is ignored; the data string is passed
        // on even when it is null.
        if (intent != null) {
            String action = intent.getStringExtra("action");
            if (action != null) {
                if (action.equals("action_report")) {
                    String constructedData = intent.getStringExtra("data");
                    mReportHandler.submitReportTask(constructedData);
                }
            }
        }
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReportLogUtils.i(TAG, "DataReportService onDestroy");
        ReportLogUtils.i(TAG, "stop report service " + VERSION_FLAG_DESC);
        // Covers the case where onDestroy runs without a handler having been created.
        if (mReportHandler != null) {
            mReportHandler.stop();
        }
    }
}
