/*
 * Holds the tracker's process-wide settings: the log switch, the server mode and the base URL that
 * reports go to. A static block creates the working directories on external storage when the class
 * loads. init picks between an encrypted local config file and defaults. Either way,
 * initDebugConfig maps the mode to a base URL, lets RequestConfig replace that URL with a cached
 * address, installs a ConfigListener on HttpUtil and sets debugEnabled last.
 */
package com.calbedex.track.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.util.DeviceUtil;
import com.calbedex.util.HttpUtil;
import com.calbedex.util.KeyUtil;
import com.s1.lib.util.DesCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * System Configuration
 *
 */
public final class StatConfig {
    public static final String LOG_TAG = "DsTrackstat";
    private static final String CONFIG_FILE_NAME = "config.data";
    public static final String API_VERSION_PATH = "/v2";

    /**
     * Written last by initDebugConfig, so exceptions raised earlier during init, including inside
     * RemoteConfig, are not printed.
     */
    public static boolean debugEnabled = false;
    /**
     * 生产模式
     */
    public static final int MODE_PROD = 1;
    /**
     * 生产模式备机
     */
    private static final int MODE_PROD_BACKUP = 2;
    /**
     * 开发环境
     */
    private static final int MODE_DEV = 3;
    /**
     * 开发模式备机
     */
    private static final int MODE_DEV_BACKUP = 4;

    /**
     * Holds the resolved mode, and -1 is stored as MODE_PROD.
     */
    public static int currentMode = MODE_PROD;

    /**
     * URL前缀
     */
    public static String baseUrl = "http://stat.tracker.example/";

    /**
     * 工作根目录
     */
    public static final String workDir;

    /**
     * 域名列表更新URL
     */
    public static String domainListUrl = "https://dl.tracker.example/sdk/action-sat-domain.dat";

    static {
        // 初始化工作目录
        workDir = Environment.getExternalStorageDirectory().getPath() + "/.skynet";
        File workDirRoot = new File(workDir);
        if (!workDirRoot.exists()) {
            workDirRoot.mkdirs();
        }
        // File resolves the leading slash under workDirRoot, giving the same workDir/v2 folder
        // that init builds by string concatenation.
        File workDirV2 = new File(workDirRoot, StatConfig.API_VERSION_PATH);
        if (!workDirV2.exists()) {
            workDirV2.mkdirs();
        }
    }

    /**
     * Maps a mode to a base URL, with -1 meaning production; an unknown mode leaves baseUrl
     * unchanged but is still stored in currentMode.
     */
    private static void applyMode(int mode) {
        if (mode == -1) {
            mode = MODE_PROD;
        }
        switch (mode) {
            case MODE_PROD:
                StatConfig.baseUrl = "http://stat.tracker.example/";
                break;
            case MODE_PROD_BACKUP:
                StatConfig.baseUrl = "http://stat.tracker.example/";
                break;
            case MODE_DEV:
                StatConfig.baseUrl = "http://dev1.stat.devtracker.example/";
                break;
            case MODE_DEV_BACKUP:
                StatConfig.baseUrl = "http://dev1.stat.devtracker.example/";
                break;
            default:
                break;
        }
        currentMode = mode;
    }

    public static void init(Context context) {
        // Only presence is checked here; loadLocalConfig checks the file again and falls back to
        // defaults on any failure.
        File configFile = new File(workDir + StatConfig.API_VERSION_PATH, CONFIG_FILE_NAME);
        if (configFile.exists()) {
            loadLocalConfig(context);
        } else {
            initDebugConfig(context, -1, false);
        }
    }

    private static void loadLocalConfig(Context context) {
        String configJson = null;
        File configFile = new File(workDir + StatConfig.API_VERSION_PATH, CONFIG_FILE_NAME);
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Lines are joined with no separator, so the whole file is decrypted as one string.
            reader = new BufferedReader(new FileReader(configFile));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String dataConfig = builder.toString();
            // An empty file leaves configJson null, which leads to the default branch below.
            if (!TextUtils.isEmpty(dataConfig)) {
                // The key comes from KeyUtil for this context; read and decryption errors are
                // swallowed and also leave configJson null.
                DesCipher decoder = new DesCipher(KeyUtil.getLocalKey(context));
                configJson = decoder.decrypt(dataConfig);
            }
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        String configAppPackage = "co" + "m.sk" + "yne" + "t.con" + "fig";
        boolean hasConfigApp = DeviceUtil.isAppInstalled(context, configAppPackage);
        String configAppSign = DeviceUtil.getAppSignature(context, configAppPackage);
        String expectedConfigAppSign = new StringBuilder().append("952f6e9586887").append("fcd3cb1ed7f2")
                .append("4eb919e").toString();
        // 仅当配置应用存在且签名匹配时才使用本地配置
        if (hasConfigApp && !TextUtils.isEmpty(configJson) && !TextUtils.isEmpty(configAppSign)
                && configAppSign.toLowerCase().equals(expectedConfigAppSign) && configFile.exists()) {
            // Reached only when the named app is installed, its signature in lowercase equals the
            // expected value, decryption gave text and the file still exists. Fields that
            // RemoteConfig failed to parse keep their defaults, so a serverMode of -1 maps to
            // production.
            RemoteConfig rc = new RemoteConfig(configJson);
            initDebugConfig(context, rc.serverMode, rc.debugEnabled);
        } else {
            // Any failed condition applies production with logging off.
            initDebugConfig(context, -1, false);
        }
    }

    public static String getDomainUrl() {
        return StatConfig.domainListUrl;
    }

    private static void initDebugConfig(
            Context context, int configMode, boolean openLog) {
        Log.i(StatConfig.LOG_TAG, "initDebugConfig=" + configMode + ", openLog=" + openLog);
        // -1 is the no-config marker passed by init and loadLocalConfig.
        if (configMode == -1) {
            configMode = MODE_PROD;
        }
        // An unknown mode matches no case, so baseUrl keeps its current value while currentMode
        // still takes that mode.
        switch (configMode) {
            case MODE_PROD:
                StatConfig.baseUrl = "http://stat.tracker.example/";
                break;
            case MODE_PROD_BACKUP:
                StatConfig.baseUrl = "http://stat.tracker.example/";
                break;
            case MODE_DEV:
                StatConfig.baseUrl = "http://dev1.stat.devtracker.example/";
                break;
            case MODE_DEV_BACKUP:
                StatConfig.baseUrl = "http://dev1.stat.devtracker.example/";
                break;
            default:
                break;
        }
        currentMode = configMode;
        // Runs after the switch has set baseUrl, so an unexpired cached address overrides the
        // mode's default URL.
        RequestConfig.loadAddressFromCache(context);
        HttpUtil.setListener(new ConfigListener(context));
        // Set after the cache lookup, so its debug logging follows the previous value of this
        // switch.
        StatConfig.debugEnabled = openLog;
    }

}
