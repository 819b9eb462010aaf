/*
 * Reads device identifiers and model details through the application context. Most getters ask the
 * system again on every call. getUuid instead makes a random id once and stores it under "uuid" in
 * the "sjyx_device" preferences.
 */
package com.galneza.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/** The device facts the channel server calls send. Values the system withholds come back as "". */
public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        // Keeps only the application context, so an object of this class never holds on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /** A random id made once per install and kept in the app's preferences. */
    public String getUuid() {
        SharedPreferences prefs = context.getSharedPreferences("sjyx_device", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned. Later calls
            // read it back instead of making a new one.
            prefs.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    public String getImei() {
        try {
            // getDeviceId can throw SecurityException without phone-state permission. That
            // exception, like any other runtime failure, becomes "".
            String imei = telephony().getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public String getSystemId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getSerialId() {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    public String getNativePhoneNumber() {
        try {
            String number = telephony().getLine1Number();
            return number == null ? "" : number;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public String getSystemInfo() {
        // Model and OS release joined by a pipe, for example "X1|9".
        return Build.MODEL + "|" + Build.VERSION.RELEASE;
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
