/*
 * Game-facing entry points of the channel SDK, all static, sharing AppConfig's uid and sign plus
 * the icon fields. initInterface stores the app id, key and version and forwards the init answer.
 * login's dialog sends both its buttons to logOn, which on success records the player, reports a
 * change of player to userListener and shows the floating icon. payment runs the pay call while a
 * result page is open and reports when the page closes. The lifecycle methods show, hide and
 * detach the icon, and applicationDestroy clears the stored login.
 */
package com.galneza.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galneza.config.AppConfig;
import com.galneza.http.ApiRequestListener;
import com.galneza.pay.SjyxPaymentInfo;
import com.galneza.sdk.InitData;
import com.galneza.sdk.SiJiuSDK;
import com.galneza.user.LoginInfo;

import org.json.JSONObject;

/**
 * The channel SDK's face to the game: init, the login dialog, the pay page, exit, lifecycle, and
 * the floating icon shown after login that opens the gift centre.
 */
public class Sjyx {
    /** The floating icon, made at the first login; null before. */
    public static View icon;
    /** Whether the icon is meant to be seen (false while the gift centre is open). */
    public static boolean isShow = false;

    /**
     * Set by setUserListener; while it is null, a change of player is not reported.
     */
    private static UserApiListenerInfo userListener;
    /**
     * Version string passed on to the init, register and logon requests; empty until initInterface
     * runs.
     */
    private static String ver = "";

    /**
     * Finds resource ids by name and type through AppConfig, so styles, layouts and views are
     * looked up at run time.
     */
    private static int res(Context context, String name, String type) {
        return AppConfig.resourceId(context, name, type);
    }

    public static void initInterface(Context context, int appId, String appKey, String ver, boolean isAutoReg,
                                     final InitData.InitListener listener) {
        // AppConfig is filled before the request, so the ids are set even if init fails.
        AppConfig.appId = appId;
        AppConfig.appKey = appKey;
        Sjyx.ver = ver;
        // isAutoReg is sent to the SDK as 1 or 0.
        SiJiuSDK.get().startInit(context, appId, appKey, ver, isAutoReg ? 1 : 0, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject reply = (JSONObject) obj;
                // Only code 0 is success; a missing code reads as -1 and goes to fail, and the
                // server's msg is passed on either way.
                if (reply.optInt("code", -1) == 0) {
                    listener.Success(reply.optString("msg"));
                } else {
                    listener.fail(reply.optString("msg"));
                }
            }

            @Override
            public void onError(int statusCode) {
                // Network failure: the listener only gets the status code inside the text.
                listener.fail("init error " + statusCode);
            }
        });
    }

    public static void setUserListener(UserApiListenerInfo listener) {
        userListener = listener;
    }

    /**
     * Shows the login dialog (Log in, or Register a new account and log it on). The listener hears
     * a LoginMessageInfo ("success" or "fail") once the server answers, or null when the player
     * closes the dialog without logging in.
     */
    public static void login(final Activity activity, final LoginInfo info, final ApiListenerInfo listener) {
        final Dialog dialog = new Dialog(activity, res(activity, "Sj_MyDialog", "style"));
        dialog.setContentView(res(activity, "sjlogindialog", "layout"));
        final EditText user = (EditText) dialog.findViewById(res(activity, "edit_user", "id"));
        final EditText pwd = (EditText) dialog.findViewById(res(activity, "edit_pwd", "id"));
        // One-slot array so the anonymous callbacks can set and read the flag; once it is true,
        // cancelling no longer reports null.
        final boolean[] answered = {false};
        final View login = dialog.findViewById(res(activity, "login", "id"));
        final View register = dialog.findViewById(res(activity, "register", "id"));
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(final View button) {
                // The name is trimmed, but the password is taken as typed, spaces included.
                final String name = user.getText().toString().trim();
                final String password = pwd.getText().toString();
                if (name.length() == 0 || password.length() == 0) {
                    // If either field is empty, a toast asks for both and nothing is sent.
                    Toast.makeText(activity, "请输入账号和密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both buttons stay off until an answer comes, so a second tap can't start a
                // parallel request; only the register-refused path turns them back on.
                login.setEnabled(false);
                register.setEnabled(false);
                // Identity check against the Log in view; any other button means Register.
                if (button == login) {
                    logOn(activity, dialog, info, name, password, answered, listener);
                    return;
                }
                // a new account: registered, then logged on as the Log in button does it
                SiJiuSDK.get().startRegister(activity, info.getAppid(), info.getAppkey(), info.getServer_id(), name,
                        password, ver, new ApiRequestListener() {
                            @Override
                            public void onSuccess(Object obj) {
                                JSONObject reply = (JSONObject) obj;
                                // Registration worked, so the same credentials are logged on, and
                                // the listener gets the logon result rather than the register
                                // reply.
                                if (reply.optInt("code", -1) == 0) {
                                    logOn(activity, dialog, info, name, password, answered, listener);
                                } else {
                                    // Register refused: the dialog stays open for another try,
                                    // with the server's msg shown.
                                    refused(reply.optString("msg"));
                                }
                            }

                            @Override
                            public void onError(int statusCode) {
                                refused("network error " + statusCode);
                            }

                            // Shows msg and turns both buttons back on; the dialog and the
                            // listener are left alone.
                            private void refused(String msg) {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                login.setEnabled(true);
                                register.setEnabled(true);
                            }
                        });
            }
        };
        login.setOnClickListener(click);
        register.setOnClickListener(click);
        // Cancel fires on Back or a touch outside the dialog, not on the dismiss that logOn's done
        // performs.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Null goes out only if no login answer has reached the listener yet.
                if (!answered[0]) {
                    listener.onSuccess(null);
                }
            }
        });
        dialog.show();
    }

    private static void logOn(final Activity activity, final Dialog dialog, LoginInfo info, final String name,
                              String password, final boolean[] answered, final ApiListenerInfo listener) {
        // The stored ver goes with the name and password; the success object is cast to
        // LoginMessageInfo.
        SiJiuSDK.get().startLogon(activity, info.getAppid(), info.getAppkey(), info.getServer_id(), name,
                password, ver, "", new ApiRequestListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        LoginMessageInfo msg = (LoginMessageInfo) obj;
                        // Only result "success" updates AppConfig and shows the icon; a fail still
                        // closes the dialog and reaches the listener.
                        if ("success".equals(msg.getResult())) {
                            // The previous uid, kept to notice a change of account.
                            String before = AppConfig.uid;
                            AppConfig.uid = msg.getUid();
                            AppConfig.verifySign = msg.getSign();
                            // onLogout fires only when a different, non-empty uid was logged in
                            // before: u1 then u2 reports u1, u1 again reports nothing, and the
                            // first login after applicationDestroy reports nothing.
                            if (before != null && before.length() > 0 && !before.equals(msg.getUid())
                                    && userListener != null) {
                                userListener.onLogout(before);
                            }
                            // Runs before done, so the icon is already up when the listener hears
                            // the result.
                            showIcon(activity);
                        }
                        done(msg);
                    }

                    @Override
                    public void onError(int statusCode) {
                        // A network failure becomes a fail LoginMessageInfo carrying the typed
                        // name, so the listener gets the same type either way.
                        done(new LoginMessageInfo("fail", "network error " + statusCode, name, null, null, null, null));
                    }

                    private void done(LoginMessageInfo msg) {
                        // Marks the dialog as answered, closes it and hands msg to the listener,
                        // in that order.
                        answered[0] = true;
                        dialog.dismiss();
                        listener.onSuccess(msg);
                    }
                });
    }

    /** Puts the floating icon on the activity's window; tapping it opens the gift centre. */
    private static void showIcon(final Activity activity) {
        // Made once and then reused; later logins only show it again, on the window it was first
        // added to.
        if (icon == null) {
            ImageView view = new ImageView(activity);
            view.setImageResource(res(activity, "sjfloat_round", "drawable"));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hidden while the gift centre is open; with isShow false, onResume won't
                    // bring it back until the next login.
                    isShow = false;
                    v.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    // Started by class name, so the activity has to be declared in the app's
                    // manifest.
                    intent.setClassName(v.getContext(), "com.galneza.gift.news.GiftActivity");
                    v.getContext().startActivity(intent);
                }
            });
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
            icon = view;
        }
        // isShow records that the icon should be seen, so onResume can restore it after onstop
        // hides it.
        isShow = true;
        icon.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the pay page: the order goes to the channel's pay call (AlipayQuickWap) and the page
     * shows the answer; when the page closes the listener hears that answer (null if none came).
     */
    public static void payment(Activity activity, SjyxPaymentInfo info, final ApiListenerInfo listener) {
        // The result page is shown while the pay call runs; its style and layout are looked up by
        // name.
        final Dialog page = new Dialog(activity, res(activity, "Sj_MyDialog", "style"));
        page.setContentView(res(activity, "sjrecharge_result", "layout"));
        final TextView result = (TextView) page.findViewById(res(activity, "result", "id"));
        // Holds the pay answer for the dismiss listener; stays null on a network error or if the
        // page closes before the answer arrives.
        final Object[] answer = {null};
        // the plugin leaves the order's uid empty: the logged-in player pays
        String uid = TextUtils.isEmpty(info.getUid()) ? AppConfig.uid : info.getUid();
        // The pay call starts while the page is being built, so its answer may arrive before or
        // after page.show.
        SiJiuSDK.get().startAlipayQuickWeb(activity, info.getAppId(), info.getAppKey(), info.getExtraInfo(),
                uid, info.getAmount(), info.getServerId(), info.getSubject(), "1", info.getExtraInfo(),
                info.getIsTest(), "", "", new ApiRequestListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        answer[0] = obj;
                        // The page shows the server's msg, and the listener later gets the whole
                        // JSON object.
                        result.setText(((JSONObject) obj).optString("msg"));
                    }

                    @Override
                    public void onError(int statusCode) {
                        // An error leaves answer null, so closing the page reports null.
                        result.setText("network error " + statusCode);
                    }
                });
        page.findViewById(res(activity, "resultbutton", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is one way of closing the page; onDismiss does the reporting.
                page.dismiss();
            }
        });
        // Dismiss fires for the button, for Back and for any other close, so every way of closing
        // the page reports to the listener.
        page.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Reports whatever answer is in hand when the page closes; an answer that arrives
                // after closing is not reported.
                listener.onSuccess(answer[0]);
            }
        });
        page.show();
    }

    public static String exit(Context context) {
        // Nothing is cleaned up here, and the answer is the fixed string success.
        return "success";
    }

    public static void onRestart(Activity activity) {
        // A restarted activity is handled the same way as a resumed one.
        onResume(activity);
    }

    public static void onResume(Activity activity) {
        // Shows the icon only if it exists and is still meant to be seen.
        if (icon != null && isShow) {
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing on pause; the icon is hidden in onstop instead.
     */
    public static void onPause(Activity activity) {
    }

    public static void onstop(Activity activity) {
        // Hides the icon without changing isShow, so the next onResume shows it again.
        if (icon != null) {
            icon.setVisibility(View.GONE);
        }
    }

    /** The icon goes with the activity it was put on. */
    public static void onDestroy(Activity activity) {
        // Destroying another activity leaves the icon alone; for its own activity the view is
        // removed and icon cleared, so the next login builds a new one on the current activity.
        if (icon != null && icon.getContext() == activity) {
            if (icon.getParent() != null) {
                ((ViewGroup) icon.getParent()).removeView(icon);
            }
            icon = null;
            isShow = false;
        }
    }

    public static void applicationDestroy(Context context) {
        // After this, the next login reports no onLogout, since an empty uid doesn't count as a
        // previous player.
        AppConfig.uid = "";
        AppConfig.verifySign = null;
    }
}
