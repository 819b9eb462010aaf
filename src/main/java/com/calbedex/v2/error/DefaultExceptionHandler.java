package com.calbedex.v2.error;

import android.content.Context;
import android.util.Log;

/**
 * Default handler for uncaught exceptions: logs the crash, then hands it on to the handler that was
 * in place before.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    private DefaultExceptionHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static synchronized void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Installing twice would chain this handler to itself and log each crash twice; the check
        // keeps one.
        if (!(current instanceof DefaultExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("Dsv2Trackstat", "uncaught exception in " + thread.getName(), ex);
        // With no previous handler the crash is only logged.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
