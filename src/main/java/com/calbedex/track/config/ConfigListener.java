package com.calbedex.track.config;

import android.content.Context;

import com.calbedex.util.HttpUtil;

/**
 * When a tracker request fails, fetches the domain list and switches to the address it gives.
 */
public class ConfigListener implements HttpUtil.Listener {

    private final Context context;

    public ConfigListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onRequestFailed(String url, HttpUtil.Response response) {
        // A failing domain-list request starts no further fetch, so failures cannot loop.
        if (!url.equals(StatConfig.getDomainUrl())) {
            RequestConfig.updateAddressFromNetwork(context);
        }
    }
}
