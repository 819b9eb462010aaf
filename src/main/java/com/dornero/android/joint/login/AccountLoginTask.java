/*
 * Fetches the signed-in account's basic info with a blocking GET, stores it on the owning
 * SessionManager and saves the player's nickname and id, then chains a POST for an openid/session
 * id that reports to the caller's callback. Each path ends in one of four ways: a server error, a
 * built login-failure error, a JSON error if handling the account throws, or the second request's
 * response. The thread that calls run() waits for the first request.
 */
package com.dornero.android.joint.login;

import android.content.Context;
import android.text.TextUtils;

import com.s1.lib.internal.HttpRequest;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ResponseWrapper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.net.HttpResponse;
import com.s1.lib.util.NetworkUtils;
import com.dornero.android.joint.bean.Account;
import com.dornero.android.joint.bean.Player;
import com.dornero.android.joint.bean.SocialLoginId;

import java.util.HashMap;

/**
 * 直接获取数据
 */
final class AccountLoginTask implements Runnable {

    final SessionManager owner;

    final boolean initFlag;

    /**
     * When true, a 401 from the basic-info request leaves the callback without any report for it.
     */
    final boolean allowRetry;

    /**
     * Optional; sent as extraInfo on the openid request only when non-empty.
     */
    final String extraInfo;

    /**
     * May be null; every report is guarded. It also receives the openid request's result.
     */
    final ResponseCallback callback;

    AccountLoginTask(SessionManager owner, boolean init, boolean allowRetry,
                                 ResponseCallback callback, String extraInfo) {
        this.owner = owner;
        this.initFlag = init;
        this.allowRetry = allowRetry;
        this.callback = callback;
        this.extraInfo = extraInfo;
    }

    @Override
    public final void run() {
        Context context = SkynetCache.get().getApplicationContext();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sdk_version", "2.0");
        params.put("game_version", NetworkUtils.getGameVersion(context));
        params.put("channel_id", SkynetCache.get().getChannelId());
        // The init flag is sent as the string "1" or "0".
        params.put("init", initFlag ? "1" : "0");

        String url = HttpRequest.Builder.buildUrl("account/basic_info", 257);

        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.method("GET");
        builder.flags(257);
        builder.timeout(15000L);
        builder.url(url);
        builder.params(params);

        // Blocks the calling thread until a response arrives or the 15000 ms timeout passes.
        HttpResponse data = builder.build().send(HttpRequest.getClient());
        ResponseWrapper response = new ResponseWrapper(data);

        Object obj = response.parseObject(Account.class);

        if (obj instanceof ServerError) {
            // an unauthorized response is not reported while a retry is allowed
            if ((data.statusCode != 401 || !allowRetry) && callback != null) {
                callback.onError((ServerError) obj);
            }
        } else {
            try {
                // A null parse with no ServerError counts as a failed login: the callback gets an
                // error whose detail says, in Chinese, login failed, please log in again.
                if (obj == null) {
                    if (callback != null) {
                        ServerError err = new ServerError();
                        err.err_detail = "登录失败，请重新登录";
                        callback.onError(err);
                    }
                    return;
                }
                Account account = (Account) obj;
                Player player = account.player;
                // The account is stored before saving to preferences, so the session keeps it even
                // if a later step throws.
                owner.account = account;
                owner.store.saveLastUser(player.nickname, player.id);

                HashMap<String, Object> openIdParams = new HashMap<String, Object>();
                openIdParams.put("player_id", player.id);
                if (!TextUtils.isEmpty(extraInfo)) {
                    openIdParams.put("extraInfo", extraInfo);
                }
                // The caller's callback gets this second response, parsed as SocialLoginId, and
                // never the Account itself.
                HttpRequest.send("POST", "account/openid_sessionid", openIdParams, 4353,
                        SocialLoginId.class, callback);
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(ResponseWrapper.JSON_ERROR);
                }
            }
        }
    }
}
