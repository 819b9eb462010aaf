/*
 * Handles the reply to the OAuth-ids request made in LoginManager.requestAuth. On success it reads
 * the token pair, saves it in AccountStore under the current SNS id, stores it in the session,
 * marks it ready and starts the account request with a SocialLoginCallback. Any failure, from the
 * server or from parsing, reaches the caller as a STATE_ERROR result through ErrorResultTask.
 */
package com.dornero.android.joint.login;

import android.util.Log;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.joint.JointManager;
import com.dornero.android.joint.api.PluginBridge;

import java.util.Map;

import org.json.JSONObject;

final class OauthCallback implements ResponseCallback {
    final LoginManager loginManager;

    OauthCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    public final void onSuccess(Object obj) {
        try {
            Log.d("LoginChoose", "requestIdsOauth()-> onSuccess()....");
            // The reply must look like {"result":{"token_key":...,"token_secret":...}}; a missing
            // field throws JSONException, which the catch below turns into STATE_ERROR.
            JSONObject jsobj = new JSONObject(obj.toString())
                    .getJSONObject("result");
            String token = jsobj.getString("token_key");
            String secret = jsobj.getString("token_secret");
            // The whole raw response object is kept in the shared cache under this key.
            SkynetCache.get().put("ledoucall", obj);
            
            Map<String, String> data = PluginBridge.getInstance().getSnsLoginInfo();
            // Saved only when the SNS info has an "id", which is the key LoginManager later uses
            // to find and retry this token.
            if(data != null && data.containsKey("id")){
                AccountStore.getInstance(loginManager.activity).saveAccount(
                        data.get("id"), token, secret);
            }
            
            // Same order as LoginManager.loginWithToken: store the token, mark it ready, then
            // request the account.
            loginManager.sessionManager.saveToken(token, secret);
            loginManager.sessionManager.setReady(true);
            loginManager.sessionManager.requestAccount(true, false,
                    loginManager.extraInfo, (new SocialLoginCallback(
                            loginManager, new PluginResultHandler() {
                                @Override
                                public void onHandlePluginResult(
                                        PluginResult result) {
                                    // Only failures reach this handler; SocialLoginCallback
                                    // reports success itself. The raw message is the ServerError
                                    // that SocialLoginCallback.onError wraps.
                                    if (result.getStatus() == PluginResult.Status.ERROR) {
                                        if (loginManager.progress != null) {
                                            loginManager.progress.hide();
                                        }
                                        ServerError error = ((ServerError) result
                                                .getRawMessage());
                                        JointManager.getInstance().makeToast(
                                                error.err_detail);
                                        JointManager.getInstance().post(
                                                new ErrorResultTask(
                                                        loginManager,
                                                        LoginManager.STATE_ERROR));
                                        Log.e("LoginChoose",
                                                "requestIdsOauth->login->onHandlePluginResult:"
                                                        + error);
                                    }

                                }
                            })));

        } catch (Exception e) {
            // Also catches exceptions from saving the account or starting the account request, so
            // any of them ends as STATE_ERROR.
            Log.e("LoginChoose", "parse response json happen exception.", e);
            JointManager.getInstance().post(
                    new ErrorResultTask(loginManager, LoginManager.STATE_ERROR));
        }
    }

    public final void onError(ServerError error) {
        // ErrorResultTask also hides the progress dialog shown by LoginManager.
        Log.e("LoginChoose", "requestIdsOauth->login:" + error);
        JointManager.getInstance().post(
                new ErrorResultTask(loginManager, LoginManager.STATE_ERROR));
    }
}
