/*
 * Holds one process-wide list of deferred method calls, each recorded as class, method name,
 * parameter types, target and arguments, and can run any one of them by reflection. Callers add
 * entries with enqueue; flush only posts message 0 to an ApiCallHandler built on the main looper
 * and given this queue, so whatever it runs happens on the main thread.
 */
package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ApiCallQueue {

    private static final String TAG = "ApiCallQueue";
    /*package*/ ArrayList<PendingCall> calls = new ArrayList<PendingCall> ();
    static final class PendingCall {
        Class<?> clazz;
        String methodName;
        Class<?>[] paramTypes;
        Object target;
        Object[] args;
    }

    private static ApiCallQueue instance = new ApiCallQueue();

    public static ApiCallQueue getInstance() {
        return instance;
    }

    /**
     * getDeclaredMethod matches only methods declared on clazz itself, not inherited ones, and a
     * null target suits static methods; lookup or invocation failures are logged and swallowed, so
     * the caller never sees them.
     */
    static void invoke(PendingCall call) {
        try {
            final Method method = call.clazz.getDeclaredMethod(call.methodName, call.paramTypes);
            method.invoke(call.target, call.args);
        } catch (Exception e) {
            Log.e(TAG, "call "+call.methodName+" failed" +
                    "--------------");
            e.printStackTrace();
        }
    }

    private boolean hasCall(final Class<?> clazz, final Object target, final String methodName, final Class<?>[] paramTypes) {
        for (PendingCall call:calls) {
            if (call.clazz.equals(clazz) && call.methodName.equals(methodName) && call.paramTypes.equals(paramTypes) && target == call.target) {
                return true;
            }
        }
        return false;
    }

    public final void enqueue(final Class<?> clazz, final Object target, final String methodName, final Class<?>[] paramTypes, final Object[] args) {
        PendingCall call = new PendingCall();
        call.methodName=methodName;
        call.args=args;
        call.clazz=clazz;
        call.paramTypes=paramTypes;
        call.target=target;
        calls.add(call);
        if (SkynetConfig.DEBUG_VERSION) {
            Log.d(TAG, "clazz:" + clazz + "  methodName:" + methodName);
        }
    }

    private Handler handler = new ApiCallHandler(this, Looper.getMainLooper());

    public final void flush() {
        handler.sendEmptyMessage(0);
    }

}
