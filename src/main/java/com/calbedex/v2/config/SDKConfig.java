package com.calbedex.v2.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.calbedex.track.config.RemoteConfig;
import com.calbedex.util.KeyUtil;
import com.s1.lib.util.DesCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Settings of the v2 collector: its address and the debug switch.
 */
public final class SDKConfig {

    public static boolean DEBUG_VERSION = false;

    /** The collector, on the tracker host the v1 config names. */
    public static String DGC_SERVER_URL = "http://stat.tracker.example/v2";

    private SDKConfig() {
    }

    /**
     * Reads the local config file of the .skynet work directory (as StatConfig does) and applies
     * only its debug switch: the collector address stays as it is.
     */
    public static void checkConfigIgnoreServer(Context context) {
        // Without the file there is nothing to read, and DEBUG_VERSION keeps its value.
        File configFile = new File(Environment.getExternalStorageDirectory().getPath() + "/.skynet/v2", "config.data");
        if (!configFile.exists()) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(configFile));
            StringBuilder builder = new StringBuilder();
            String line;
            // Lines are joined with no separator before decryption.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            // Decrypts with the package name as key.
            String json = new DesCipher(KeyUtil.getLocalKey(context)).decrypt(builder.toString());
            // An empty result leaves DEBUG_VERSION as it was.
            if (!TextUtils.isEmpty(json)) {
                DEBUG_VERSION = new RemoteConfig(json).debugEnabled;
            }
        } catch (Exception e) {
            // no usable config: defaults stay
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
