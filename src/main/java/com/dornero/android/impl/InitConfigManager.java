package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.Gson;
import com.s1.lib.config.InitConfig;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.HttpRequest;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.util.DesCipher;
import com.s1.lib.util.IoUtils;
import com.s1.lib.util.NetworkUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Requests the app's init config from the server and stores it. fetchInitConfig posts the app key
 * and sign, and InitConfigCallback handles the reply. The static configCipher is shared with that
 * callback, which encrypts the JSON it writes to server_config.data in the app's files directory.
 * The private helpers build the same fake-config dialog and uninstall prompt as the listeners.
 */
public final class InitConfigManager {
    private static final String CONFIG_FILE = "server_config.data";

    /**
     * Package-private so that InitConfigCallback encrypts with this same instance. It is built
     * from a fixed key string.
     */
    static DesCipher configCipher = new DesCipher("initconfig");

    /**
     * Needs SkynetPlugin to be initialized already, since it reads the plugin's application
     * context.
     */
    public static void fetchInitConfig() {
        SkynetPlugin plugin = SkynetPlugin.getInstance();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appkey",
                SkynetCache.get().getConsumerKey());
        params.put("sign", NetworkUtils.getSign(plugin.getApplicationContext()));

        // The reply is parsed as InitConfig and handed to InitConfigCallback. 4352 is the same
        // flag requestApi passes when no OAuth signature is needed.
        HttpRequest.send("POST", SkynetConfig.APP_INIT_PREFIX + "app/init",
                params, 4352, InitConfig.class, new InitConfigCallback());
    }

    private static void showInitConfigDialog(final InitConfig config) {
        final SkynetPlugin plugin = SkynetPlugin.getInstance();
        Activity activity = SkynetCache.get().getCurrentActivity();
        if (config.fake) {
            // 使用Builder类来构造

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(plugin.getString("dialog_initconfig_msg"));
            builder.setCancelable(false);
            builder.setPositiveButton(
                    plugin.getString("DOWNLOAD"),
                    new DownloadConfigClickListener(config, plugin));
            builder.setNegativeButton(plugin.getString("EXIT"), new ConfigExitClickListener());
            try {
                builder.show();
            } catch (android.view.WindowManager.BadTokenException ex) {
            }
        }
        // Written even when the config is not fake, replacing any earlier file.
        File serverConfigFile = new File(plugin.getApplicationContext().getFilesDir(),
                CONFIG_FILE);
        try {
            if (serverConfigFile.exists())
                serverConfigFile.delete();

            String str = new Gson().toJson(config);
            IoUtils.write(serverConfigFile, configCipher
                    .encrypt(str).getBytes());

        } catch (Exception e) {
            if (SkynetConfig.DEBUG_VERSION)
                e.printStackTrace();
        }
    }

    /**
     * 用户点击下载后，提示卸载当前应用，确认则转到系统卸载界面并结束进程
     */
    private static void showUninstallDialog() {
        SkynetPlugin plugin = SkynetPlugin.getInstance();
        Activity activity = SkynetCache.get().getCurrentActivity();
        // 使用Builder类来构造

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(plugin.getString("dialog_initconfig_msg_2"));
        builder.setCancelable(false);
        builder.setPositiveButton(plugin.getString("chat_btn_sure"),
                new UninstallClickListener(plugin));
        // Unlike showInitConfigDialog, a BadTokenException from show is not caught here.
        builder.show();
    }
}
