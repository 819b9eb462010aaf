/*
 * Static entry point through which a game drives a plugin-based SDK. initialize starts one
 * background "api_call_thread" handler and fills SkynetCache with the key, the secret and the
 * extra settings. It then loads every plugin through PluginManager and starts CalbeDexAPI, the
 * "dlog" plugin and the "skynet" plugin. Later calls mostly fetch the "sdk_manager" plugin as a
 * JointManagerInterface or go through PluginBridge, and they turn each PluginResult status into a
 * call on the game's listener interfaces. Login, charge, anti-addiction and current-activity calls
 * are posted to sApiHandler, so they need initialize to have run first. Lifecycle callbacks are
 * forwarded to PluginBridge, and onResume and onPause also go to dlog.
 */
package com.dornero.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ChannelConfigStore;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;
import com.s1.lib.plugin.interfaces.JointManagerInterface;
import com.s1.lib.util.BasicConfigStore;
import com.s1.lib.util.SdkException;
import com.dornero.android.joint.api.PluginBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

/**
 * 概述:Skynet SDK的api接口类 主要完成方法的调用、 安放监听器、捕获平台回调的数据并转发给客户端游戏。
 */
public abstract class Skynet {

    /**
     * Log tag taken from the class's simple name, used by the debug-only logging in loginHandler
     * and attachBaseContext.
     */
    static String TAG = Skynet.class.getSimpleName();

    /**
     * Read only once, by initCallback while initialize runs, so a listener set after initialize is
     * never told about the init result.
     */
    private static InitListener mInitListener;
    /**
     * Set to true only as the last step of initialize, so any exception thrown earlier in
     * initialize leaves it false; setSkynetCache writes nothing while it is false.
     */
    static boolean sHasInitializingDone = false;

    /**
     * Receives the sdk_manager plugin's init result: onSuccess for status OK, and onError with the
     * raw message cast to String for any other status.
     */
    public static interface InitListener {
        public void onSuccess();

        public void onError(String message);
    }

    /**
     * Tests only whether the background handler exists, not sHasInitializingDone, so it passes
     * even after an initialize that threw after creating the thread.
     */
    static void checkInit() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
    }

    /**
     * Looks up a plugin by name and calls one of its methods by name, using the given parameter
     * types and arguments, then returns whatever the plugin's invoke returns. The null context
     * works because initialize has already called getDefault with the activity.
     */
    private static Object invokePluginMethod(String pluginName, String methodName,
                                             Class<?>[] parameterTypes, Object[] args) {
        PluginManager pm = PluginManager.getDefault(null);

        return pm.findPlugin(pluginName).invoke(methodName, parameterTypes, args);
    }

    /**
     * Must be called before initialize to have any effect, because initCallback copies the field
     * at that moment.
     */
    public static void setInitListener(InitListener listener) {
        mInitListener = listener;
    }

    /**
     * Takes a snapshot of the current init listener into a final local, then registers a handler
     * with the sdk_manager plugin; each listener call is skipped when no listener was set.
     */
    private static void initCallback(JointManagerInterface p) {
        final InitListener listener = Skynet.mInitListener;
        p.setInitListener(new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onError((String) result.getRawMessage());
                    }
                }
            }
        });
    }

    /**
     * SDK的初始化接口。
     * 初始化sdk配置文件、渠道包配置文件等和sdk运行环境相关的各项参数和数据内容。
     *
     * @param activity 游戏的主Activity
     * @param param    包括游戏游戏编号、密钥等相关参数信息。
     */
    public static void initialize(final Activity activity, SkynetSettings param) {
        // The thread is created only on the first call, so repeated initialize calls reuse one
        // looper, and every posted SDK task runs one at a time in posting order at background
        // priority.
        if (sApiHandler == null) {
            HandlerThread th = new HandlerThread("api_call_thread", Process.THREAD_PRIORITY_BACKGROUND);
            th.start();
            sApiHandler = new Handler(th.getLooper());
        }

        // Both config stores are set up with the activity before the cache is filled, and the
        // later dlog call reads its game id from BasicConfigStore, so this must come first.
        BasicConfigStore.init(activity);
        SkynetConfig.checkConfig(activity);

        SkynetCache cache = SkynetCache.get(activity);
        // Key and secret go in under fixed names, and then every entry from the settings' extra
        // params is copied in under its own key.
        cache.put("consumer_key", param.key);
        cache.put("consumer_secret", param.secret);

        HashMap<String, Object> skynetSettingsParams = param.getParams();
        for (String key : skynetSettingsParams.keySet()) {
            cache.put(key, skynetSettingsParams.get(key));
        }
        // Committed once, after all puts and before the current activity is stored and the plugins
        // load.
        cache.commit();

        cache.setCurrentActivity(activity);
        PluginManager pm = PluginManager.getDefault(activity);
        // A failed load stops initialize with a RuntimeException; by then sApiHandler exists but
        // sHasInitializingDone stays false.
        if (!pm.loadAllPlugins()) {
            throw new RuntimeException("See logs above");
        }
        if (SkynetConfig.DEBUG_VERSION) {
            Log.i(Skynet.class.getSimpleName(), "SDK_VERSION="
                    + SkynetCache.get().getSdkVersion());
        }
        // Runs only after loadAllPlugins has succeeded; the cast means the plugin registered as
        // sdk_manager must implement JointManagerInterface.
        initCallback((JointManagerInterface) pm.findPlugin("sdk_manager"));

        // The channel id read here is passed to both CalbeDexAPI and dlog, so both report the same
        // channel.
        String channelId = SkynetCache.get().getChannelId();

        // ds_state init
        CalbeDexAPI.initApi(activity.getApplicationContext(), param.key, channelId,
                SkynetCache.get().getSdkVersion());

        // get the value for dlog_init invoke
        invokePluginMethod("dlog", "initDlogSdk", new Class<?>[]{Context.class,
                String.class, String.class, String.class, String.class, String.class}, new Object[]{
                activity.getApplicationContext(),
                BasicConfigStore.getString("sdk_manager_talvetro_joint_game_id"),
                param.key, channelId, SkynetCache.get().getNewUDID(),
                SkynetCache.get().getSdkVersion()});

        // initialize the skynet plugin
        invokePluginMethod("skynet", "initialize",
                new Class<?>[]{Activity.class, String.class, String.class, PluginResultHandler.class, boolean.class},
                new Object[]{activity, param.key, param.secret, null, false});

        // Reached only when the plugin load, CalbeDexAPI and both plugin invocations above all
        // returned normally.
        sHasInitializingDone = true;
    }

	/*
     * 是否需要自定义切换账号入口
	 */

    public static boolean isNeedChangeAccountButton() {
        // Answered directly by PluginBridge on the caller's thread, with no init check.
        return PluginBridge.getInstance().isNeedChangeAccountButton();
    }

	/*
     * 是否需要进入游戏中心的入口
	 */

    public static boolean isNeedEnterGameCenterButton() {
        // Like the account-switch query, this goes straight to PluginBridge without checkInit.
        return PluginBridge.getInstance().isNeedEnterGameCenterButton();
    }

    /**
     * 设置当前的 activity，游戏需要在切换场景或者Activity切换的时候，将current activity设置到sdk中， <b>
     * 所有的sdk调用都需要在初始化完成后使用</b> <br>
     * 初始化的接口@see Skynet.initialize
     *
     * @param activity 当前位于前台的activity.
     */
    public static void setCurrentActivity(final Activity activity) {
        // Fails at once on the caller's thread if initialize has not run; otherwise the update is
        // queued.
        checkInit();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Both the cache and the sdk_manager plugin get the activity. Because tasks on
                // sApiHandler run in order, a showChargePage posted after this call reads the new
                // activity through getCurrentActivity.
                SkynetCache.get().setCurrentActivity(activity);
                JointManagerInterface p = (JointManagerInterface) PluginManager.getDefault(null)
                        .findPlugin("sdk_manager");
                p.setCurrentActivity(activity);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * onUserLoggedIn receives a Bundle holding every field of the plugin's JSON as a string, plus
     * channel_info and login_code; onCallBack receives the integer codes below.
     */
    public static interface LoginListener {

        public final static String EXTRAS_GAME_ID = "game_id";

        public final static String EXTRAS_OPEN_ID = "open_id";

        public final static String EXTRAS_SESSION_ID = "session_id";

        public final static String EXTRAS_EXTRA_INFO = "extra_info";

        // 游戏账号和渠道之间的映射消息
        public final static String CHANNEL_EXTRA_INFO = "channel_info";
        /**
         * loginHandler puts USER_LOGIN (6) here for a normal login and USER_SWITCH_ACCOUNT (2) for
         * an account switch.
         */
        public static final String EXTRAS_LOGIN_CODE = "login_code";

        /**
         * logout and showDashboard send USER_LOGOUT (3) or USER_LOGOUT_CANCEL (4); for other login
         * statuses loginHandler passes on the plugin's Integer unchanged, for example 1 for a
         * cancel.
         */
        public final static int USER_CANCEL = 1;

        public final static int USER_SWITCH_ACCOUNT = 2;

        public final static int USER_LOGOUT = 3;

        public final static int USER_LOGOUT_CANCEL = 4;

        public final static int USER_ERROR = 5;

        public final static int USER_LOGIN = 6;

        void onUserLoggedIn(Bundle info);

        void onCallBack(int code);

    }

    /**
     * antiAddictionQuery passes an Integer on success and null otherwise; realNameRegister always
     * passes null.
     */
    public static interface onDispatcherCallback {
        void onFinished(Object result);
    }

    /**
     * Created when the class is initialized, bound to the main looper whatever thread first
     * touches Skynet.
     */
    static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until initialize runs; checkInit and the charge methods treat null as "not
     * initialized".
     */
    static Handler sApiHandler;

    /**
     * Read each time a result arrives rather than copied, so replacing the listener after
     * showLoginView still routes the pending result to the new one.
     */
    static LoginListener mLoginListener;

    /**
     * 设置登录监听器
     *
     * @param listener
     */
    public static void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }

    // 登录结果回调，转发给LoginListener
    static PluginResultHandler loginHandler = new PluginResultHandler() {
        @Override
        public void onHandlePluginResult(PluginResult result) {
            // Status is logged only in debug builds.
            if (SkynetConfig.DEBUG_VERSION) {
                Log.e(TAG, "loginHandler->result.getStatus():" + result.getStatus());
            }

            // With no login listener set, the result is dropped entirely.
            if (Skynet.mLoginListener != null) {
                final Bundle bundle;
                // OK and SHIFT both mean a logged-in user, and in both cases the raw message is
                // cast to a JsonObject.
                if (result.getStatus() == PluginResult.Status.OK
                        || result.getStatus() == PluginResult.Status.SHIFT) {
                    // 登录成功
                    JsonObject jObject = (JsonObject) result.getRawMessage();
                    // Each JSON value is stored with getAsString, so a numeric field such as 123
                    // reaches the game as the string "123".
                    Set<Map.Entry<String, JsonElement>> entrySet = jObject.entrySet();
                    bundle = new Bundle();
                    for (Map.Entry<String, JsonElement> entry : entrySet) {
                        bundle.putString(entry.getKey(), entry.getValue().getAsString());
                    }

                    // Put after the JSON fields, so this cached value replaces any JSON field that
                    // is also named channel_info.
                    String channelInfo = (String) SkynetCache.get().get("channel_info");
                    bundle.putString(LoginListener.CHANNEL_EXTRA_INFO,
                            channelInfo);

                    // The -1 never survives: the outer condition admits only OK or SHIFT, so the
                    // code always ends as 6 or 2.
                    int code = -1;
                    // 返回的是登录成功
                    if (result.getStatus() == PluginResult.Status.OK) {
                        code = LoginListener.USER_LOGIN;
                    } else if (result.getStatus() == PluginResult.Status.SHIFT) {
                        code = LoginListener.USER_SWITCH_ACCOUNT;
                    }

                    if (SkynetConfig.DEBUG_VERSION) {
                        Log.e(TAG, "loginHandler->code:" + code);
                    }
                    // Written last, so it replaces any JSON field named login_code.
                    bundle.putInt(LoginListener.EXTRAS_LOGIN_CODE, code);

                    Skynet.mLoginListener.onUserLoggedIn(bundle);
                } else {
                    // For any other status the raw message is unboxed as an Integer and handed to
                    // onCallBack as it is.
                    int code = (Integer) result.getRawMessage();
                    if (SkynetConfig.DEBUG_VERSION) {
                        Log.e(TAG, "loginHandler->code:" + code);
                    }
                    Skynet.mLoginListener.onCallBack(code);
                }

            }
        }
    };

    /**
     * 显示登录界面。
     *
     * @param activity
     * @param extraInfo
     */
    public static void showLoginView(final Activity activity, final String extraInfo) {
        // loginHandler is the same shared handler used by both changeAccount overloads, so all
        // three routes report the same way.
        checkInit();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JointManagerInterface p = (JointManagerInterface) PluginManager.getDefault(null)
                        .findPlugin("sdk_manager");
                p.showLoginView(activity, extraInfo, loginHandler);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * onOrderCreated is called for an OK result, and onChargePageFinished for every other status.
     */
    public static interface ChargeCallback {
        void onOrderCreated(String appGameId, String serverId, String orderNo);

        void onChargePageFinished();
    }

    /**
     * 显示充值界面 。
     *
     * @param appGameId       客户端自己的打点编号。
     * @param serverId        服务器id
     * @param productName     商品名称。
     * @param onChargeFinished 充值成功后的消息通知 。
     */
    public static void showChargePage(final String appGameId, final String serverId,
                                      final String productName, final ChargeCallback onChargeFinished) {
        // checkInit throws first, so an uninitialized call never reaches the queue.
        Skynet.checkInit();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                // A new handler is built for each charge, holding that call's callback.
                PluginResultHandler resultHandler = new PluginResultHandler() {

                    @Override
                    public void onHandlePluginResult(PluginResult result) {

                        if (result.getStatus() == PluginResult.Status.OK) {
                            JsonObject rawMessage = (JsonObject) result.getRawMessage();
                            Log.i("testt", " " + rawMessage.toString());
                            // The appGameId and serverId given to the callback come from the
                            // result's extra_info and server_id, not from this method's arguments.
                            String appGameId = rawMessage.get("extra_info").getAsString();
                            // The result JSON is expected to carry extra_info, order_id and
                            // server_id, each read as a string.
                            String order_id = rawMessage.get("order_id").getAsString();
                            String serverId = rawMessage.get("server_id").getAsString();
                            if (onChargeFinished != null) {
                                onChargeFinished.onOrderCreated(appGameId, serverId, order_id);
                            }
                        } else {
                            if (onChargeFinished != null) {
                                onChargeFinished.onChargePageFinished();
                            }
                        }
                    }
                };

                JointManagerInterface p = (JointManagerInterface) PluginManager.getDefault(null)
                        .findPlugin("sdk_manager");
                // The activity comes from the cache (set by initialize or setCurrentActivity), not
                // from an argument, and -1 is passed as the amount, whereas the other overload
                // passes the caller's money.
                p.showChargeView(SkynetCache.get().getCurrentActivity(), appGameId, serverId, -1,
                        productName, resultHandler);
            }
        };

        if (sApiHandler != null) {
            sApiHandler.post(r);
        } else {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
    }

    /**
     * 显示充值界面 。
     *
     * @param appGameId       客户端自己的打点编号。
     * @param serverId        服务器id
     * @param productName     商品名称。
     * @param onChargeFinished 充值成功后的消息通知 。
     */
    public static void showChargePage(final String appGameId, final String serverId, final float money,
                                      final String productName, final ChargeCallback onChargeFinished) {
        // This overload has no checkInit; the same "not initialized" exception comes from the else
        // branch instead.
        if (sApiHandler != null) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    PluginResultHandler resultHandler = new PluginResultHandler() {

                        @Override
                        public void onHandlePluginResult(PluginResult result) {

                            if (result.getStatus() == PluginResult.Status.OK) {
                                JsonObject rawMessage = (JsonObject) result.getRawMessage();
                                Log.i("testt", " " + rawMessage.toString());
                                String appGameId = rawMessage.get("extra_info").getAsString();
                                String order_id = rawMessage.get("order_id").getAsString();
                                String serverId = rawMessage.get("server_id").getAsString();
                                if (onChargeFinished != null) {
                                    onChargeFinished.onOrderCreated(appGameId, serverId, order_id);
                                }
                            } else {
                                if (onChargeFinished != null) {
                                    onChargeFinished.onChargePageFinished();
                                }
                            }
                        }
                    };

                    JointManagerInterface p = (JointManagerInterface) PluginManager.getDefault(null)
                            .findPlugin("sdk_manager");
                    // Same flow as the overload without money, except that the caller's amount is
                    // passed to showChargeView.
                    p.showChargeView(SkynetCache.get().getCurrentActivity(), appGameId, serverId,
                            money, productName, resultHandler);
                }
            };

            sApiHandler.post(r);
        } else {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
    }

    /**
     * 进行乐豆充值接口 。
     *
     * @param money     充值的乐豆数量
     * @param desc      备注信息
     */
    public static void showLedouChargePage(final float money, final String desc,
                                           final String appGameId, final String serverId, final ChargeCallback onChargeFinished) {
        // Goes to the "charge" plugin as a ChargeFrameInterface instead of sdk_manager.
        if (sApiHandler != null) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    PluginResultHandler resultHandler = new PluginResultHandler() {

                        @Override
                        public void onHandlePluginResult(PluginResult result) {
                            if (result.getStatus() == PluginResult.Status.OK) {
                                JsonObject rawMessage = (JsonObject) result.getRawMessage();
                                String appGameId = rawMessage.get("extra_info").getAsString();
                                String order_id = rawMessage.get("order_id").getAsString();
                                String serverId = rawMessage.get("server_id").getAsString();
                                if (onChargeFinished != null) {
                                    onChargeFinished.onOrderCreated(appGameId, serverId, order_id);
                                }
                            } else {
                                if (onChargeFinished != null) {
                                    onChargeFinished.onChargePageFinished();
                                }
                            }
                        }
                    };

                    // Any exception from the lookup, the cast or the call is printed and
                    // swallowed, so the charge callback is never called in that case.
                    try {
                        ChargeFrameInterface chargeFrameIn = (ChargeFrameInterface) PluginManager
                                .getDefault(null).findPlugin("charge");
                        chargeFrameIn.showChargeView(money, desc, appGameId, serverId, resultHandler);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            };

            sApiHandler.post(r);
        } else {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
    }

    /**
     * 进行产品赠送 。
     *
     * @param productIdentifier 产品id
     * @param money             充值的乐豆数量
     * @param desc              备注信息
     */
    public static void purchaseProduct(final String productIdentifier, final float money,
                                       final String desc, final String appGameId, final String serverId,
                                       final ChargeCallback onChargeFinished) {
        if (sApiHandler != null) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    PluginResultHandler resultHandler = new PluginResultHandler() {

                        @Override
                        public void onHandlePluginResult(PluginResult result) {

                            if (result.getStatus() == PluginResult.Status.OK) {
                                JsonObject rawMessage = (JsonObject) result.getRawMessage();
                                String appGameId = rawMessage.get("extra_info").getAsString();
                                String order_id = rawMessage.get("order_id").getAsString();
                                String serverId = rawMessage.get("server_id").getAsString();
                                if (onChargeFinished != null) {
                                    onChargeFinished.onOrderCreated(appGameId, serverId, order_id);
                                }
                            } else {
                                if (onChargeFinished != null) {
                                    onChargeFinished.onChargePageFinished();
                                }
                            }
                        }
                    };
                    // With no try/catch here, unlike showLedouChargePage, a failure is thrown on
                    // the api_call_thread.
                    ChargeFrameInterface chargeFrameIn = (ChargeFrameInterface) PluginManager
                            .getDefault(null).findPlugin("charge");
                    chargeFrameIn.purchaseProduct(productIdentifier, money, desc, appGameId,
                            serverId, resultHandler);
                }
            };

            sApiHandler.post(r);
        } else {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
    }

    /*
     * 设置是否只能充值一次
     */
    public static void setCharegeOnce(boolean value) {
        // Delegated straight to PluginBridge on the caller's thread.
        PluginBridge.getInstance().setChargeOnce(value);
    }

    public static String getUserId() {
        return null;
    }


    /**
     * Lombok's SneakyThrows lets the checked SdkException rethrown below leave the method without
     * a throws clause.
     */
    @SneakyThrows
    public static void logout(final Context context) {
        if (SkynetConfig.DEBUG_VERSION) {
            Log.d("Ta", "logout");
        }
        // Runs on the caller's thread, not posted to sApiHandler.
        JointManagerInterface p = (JointManagerInterface) PluginManager.getDefault(null)
                .findPlugin("sdk_manager");
        try {
            p.logout(context, new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult result) {
                    // A WAIT result is reported as USER_LOGOUT (3); a null result or any other
                    // status is reported as USER_LOGOUT_CANCEL (4).
                    if (result != null && result.getStatus() == PluginResult.Status.WAIT) {
                        if (Skynet.mLoginListener != null) {
                            Skynet.mLoginListener.onCallBack(Skynet.LoginListener.USER_LOGOUT);
                        }
                        return;
                    }
                    if (Skynet.mLoginListener != null) {
                        Skynet.mLoginListener.onCallBack(Skynet.LoginListener.USER_LOGOUT_CANCEL);
                    }
                }
            });
        } catch (SdkException e) {
            // Rethrown as a new SdkException with the original kept as its cause.
            throw (SdkException) new SdkException("enterPlatform->该渠道还未实现此方法!").initCause(e);
        }
    }

    /**
     * 显示二次平台，渠道展示的内容不一样，统一为dashboard。
     *
     * @param cxt      activity
     * @param listener 对话框关闭的回调。
     */
    public static void showDashboard(Context cxt, final OnCallBack listener) {
        // Runs on the caller's thread.
        JointManagerInterface p = (JointManagerInterface) PluginManager.getDefault(null)
                .findPlugin("sdk_manager");
        p.enterPlatform(cxt, new PluginResultHandler() {
            public void onHandlePluginResult(PluginResult result) {
                // onComplete runs for every result, before the WAIT check; only WAIT also sends
                // USER_LOGOUT to the login listener.
                if (null != listener) {
                    listener.onComplete();
                }
                if (result != null) {
                    if (result.getStatus() == PluginResult.Status.WAIT) {
                        if (Skynet.mLoginListener != null) {
                            Skynet.mLoginListener.onCallBack(Skynet.LoginListener.USER_LOGOUT);
                        }
                    }
                }
            }
        });
    }

    /**
     * OK and ERROR both end in onGameExit, CANCEL ends in onNoConfirmDialogExit, and any other
     * status calls neither.
     */
    public static interface OnGameExitCallBack {

        void onGameExit();

        void onNoConfirmDialogExit();
    }

    public static interface OnCallBack {
        void onComplete();
    }

    /**
     * 游戏退出。
     *
     * @param activity         当前的activity。
     * @param gameExitCallBack 退出的回调。
     */
    public static void exit(final Activity activity, final OnGameExitCallBack gameExitCallBack) {
        // dlog_exit
        CalbeDexAPI.onExitEvent(activity);

        // The exit event has already been sent to CalbeDexAPI before the plugin's exit flow
        // starts, whatever the user then chooses.
        JointManagerInterface p = (JointManagerInterface) PluginManager.getDefault(null)
                .findPlugin("sdk_manager");
        p.exit(activity, new PluginResultHandler() {

            @Override
            public void onHandlePluginResult(PluginResult result) {
                // Example: a CANCEL status calls onNoConfirmDialogExit, while ERROR is treated
                // like OK and calls onGameExit.
                PluginResult.Status status = result.getStatus();
                if (PluginResult.Status.OK == status) {
                    gameExitCallBack.onGameExit();
                } else if (PluginResult.Status.CANCEL == status) {
                    gameExitCallBack.onNoConfirmDialogExit();
                } else if (PluginResult.Status.ERROR == status) {
                    gameExitCallBack.onGameExit();
                }
            }
        });
    }

    @Deprecated
    public static void exit(final Activity activity, final OnCallBack gameExitCallBack) {
        // dlog_exit
        CalbeDexAPI.onExitEvent(activity);

        // Deprecated form: every result, whatever its status, ends in onComplete.
        JointManagerInterface p = (JointManagerInterface) PluginManager.getDefault(null)
                .findPlugin("sdk_manager");
        p.exit(activity, new PluginResultHandler() {

            @Override
            public void onHandlePluginResult(PluginResult result) {
                // 这边不需要关心退出过程中到底返回什么。
                gameExitCallBack.onComplete();
            }
        });
    }

    /**
     * True when the sdk_manager plugin reports having a method with this name.
     */
    public static boolean isNeedAchieveMethod(String methodName) {
        JointManagerInterface p = (JointManagerInterface) PluginManager.getDefault(null)
                .findPlugin("sdk_manager");
        return p.hasMethod(methodName);
    }

    /**
     * 设置在游戏暂停的时候的回调。
     *
     * @param activity
     * @param cb
     * @throws SdkException
     */
    public static void setGamePauseHandler(final Activity activity, final OnCallBack cb)
            throws SdkException {
        // cb runs only for an OK result; other statuses are ignored.
        PluginBridge.getInstance().pause(activity, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    cb.onComplete();
                }
            }
        });
    }

    /**
     * 这个接口已经过时。
     *
     * @param activity
     * @param cb
     * @throws SdkException
     */
    @Deprecated
    public static void showPausePage(final Activity activity, final OnCallBack cb)
            throws SdkException {
        // Same behavior as setGamePauseHandler.
        PluginBridge.getInstance().pause(activity, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    cb.onComplete();
                }
            }
        });
    }

    /**
     * 如有渠道提供悬浮框，则显示。
     */
    public static void showFloatView(Activity context) throws SdkException {
        // Delegated to PluginBridge, which may throw SdkException.
        PluginBridge.getInstance().showFloatView(context);
    }

    /**
     * 如有渠道提供悬浮框，则隐藏。
     */
    public static void dismissFloatView(Activity context) throws SdkException {
        // Delegated to PluginBridge, which may throw SdkException.
        PluginBridge.getInstance().dismissFloatView(context);
    }

    public static void setApiCurrentContext(Activity context) {
        // Only PluginBridge gets the activity here; unlike setCurrentActivity, SkynetCache and the
        // sdk_manager plugin are not updated.
        PluginBridge.getInstance().setApiCurrentContext(context);
    }

    @Deprecated
    public static void changeAccount(final Activity activity) {
        JointManagerInterface p = (JointManagerInterface) PluginManager.getDefault(null)
                .findPlugin("sdk_manager");
        // Results go through loginHandler, so a SHIFT status reaches onUserLoggedIn with
        // login_code 2.
        p.changeAccount(activity, loginHandler);
    }

    public static void changeAccount(final Activity activity, String extraInfo) {
        JointManagerInterface p = (JointManagerInterface) PluginManager.getDefault(null)
                .findPlugin("sdk_manager");
        // The extraInfo argument is not passed on; this behaves like the single-argument overload.
        p.changeAccount(activity, loginHandler);
    }

    /**
     * The lifecycle methods from here on forward straight to PluginBridge on the caller's thread.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        PluginBridge apiBridge = PluginBridge.getInstance();
        apiBridge.onCreate(activity, savedInstanceState);
    }

    public static void attachBaseContext(Context context, String channelId) {
        if (SkynetConfig.DEBUG_VERSION) {
            Log.e(TAG, "====begin to " + TAG + " attachBaseContext======");
        }
        // Only channel id "wdj" is forwarded to PluginBridge; for any other id, including null,
        // only the debug logs run.
        if ("wdj".equals(channelId)) {
            if (SkynetConfig.DEBUG_VERSION) {
                Log.e(TAG, "====begin to " + TAG + " wdj attachBaseContext======");
            }
            PluginBridge apiBridge = PluginBridge.getInstance();
            apiBridge.attachBaseContext(context);
        }
        // This closing log is printed for every channel id, not only "wdj".
        if (SkynetConfig.DEBUG_VERSION) {
            Log.e(TAG, "====end to " + TAG + " wdj attachBaseContext======");
        }
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        PluginBridge apiBridge = PluginBridge.getInstance();
        apiBridge.onSaveInstanceState(activity, outState);
    }

    public static void onRestart(Activity activity) {
        PluginBridge apiBridge = PluginBridge.getInstance();
        apiBridge.onRestart(activity);
    }

    public static void onStart(Activity activity) {
        PluginBridge apiBridge = PluginBridge.getInstance();
        apiBridge.onStart(activity);
    }

    public static void onResume(Activity activity) {
        PluginBridge apiBridge = PluginBridge.getInstance();
        apiBridge.onResume(activity);
        // PluginBridge is told first, then dlog's onResume receives the activity as its Context.
        invokePluginMethod("dlog", "onResume", new Class<?>[]{Context.class},
                new Object[]{activity});
    }

    public static void onPause(Activity activity) {
        PluginBridge apiBridge = PluginBridge.getInstance();
        apiBridge.onPause(activity);
        // Same order as onResume: bridge first, then dlog.
        invokePluginMethod("dlog", "onPause", new Class<?>[]{Context.class},
                new Object[]{activity});
    }

    public static void onStop(Activity activity) {
        PluginBridge apiBridge = PluginBridge.getInstance();
        apiBridge.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        PluginBridge apiBridge = PluginBridge.getInstance();
        apiBridge.onDestroy(activity);
        // After the bridge's onDestroy, the sdk_manager plugin is also told of a logout.
        JointManagerInterface p = (JointManagerInterface) PluginManager.getDefault(null)
                .findPlugin("sdk_manager");
        p.notifyLogout();
    }

    public static void onActivityResult(Activity context, int requestCode, int resultCode,
                                        Intent intent) {
        PluginBridge apiBridge = PluginBridge.getInstance();
        // Only the request code, result code and intent are forwarded, so this matches the
        // deprecated overload.
        apiBridge.onActivityResult(requestCode, resultCode, intent);
    }

    @Deprecated
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        PluginBridge apiBridge = PluginBridge.getInstance();
        apiBridge.onActivityResult(requestCode, resultCode, intent);
    }

    public static void onNewIntent(Intent intent) {
        PluginBridge apiBridge = PluginBridge.getInstance();
        // Forwarded as is to PluginBridge.
        apiBridge.onNewIntent(intent);
    }

    public static void releaseSdkResource(Activity cxt) {
        // Forwarded as is to PluginBridge.
        PluginBridge.getInstance().releaseSdkResource(cxt);
    }

    public static void setExtraBundle(Bundle bundle) {
        JointManagerInterface p = (JointManagerInterface) PluginManager.getDefault(null)
                .findPlugin("sdk_manager");
        // Handed to the sdk_manager plugin on the caller's thread.
        p.setExtraBundle(bundle);
    }

    public static void antiAddictionQuery(final Activity activity,
                                          final onDispatcherCallback onDispatchCallback) {
        // Queued on sApiHandler without a checkInit call.
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PluginBridge.getInstance().antiAddictionQuery(activity, new PluginResultHandler() {

                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        // For OK the message is parsed as an int, so "18" reaches the callback as
                        // the Integer 18; a non-numeric message throws NumberFormatException on
                        // the api_call_thread.
                        if (result.getStatus() == PluginResult.Status.OK) {
                            if (onDispatchCallback != null) {
                                onDispatchCallback.onFinished(Integer.parseInt(result.getMessage()));
                            }

                        } else {
                            if (onDispatchCallback != null) {
                                onDispatchCallback.onFinished(null);
                            }
                        }
                    }
                });
            }
        };

        sApiHandler.post(r);
    }

    public static void realNameRegister(final Activity activity, final onDispatcherCallback onDispatchCallback) {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PluginBridge.getInstance().realNameRegister(activity, new PluginResultHandler() {

                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        // The callback gets null for every result, so it signals only that the
                        // flow finished.
                        if (onDispatchCallback != null) {
                            onDispatchCallback.onFinished(null);
                        }
                    }
                });
            }
        };

        sApiHandler.post(r);
    }

    /**
     * 设置额外的对象，必须先初始化才能调用。
     */
    public static void setExtraObject(Object object) {
        JointManagerInterface p = (JointManagerInterface) PluginManager.getDefault(null)
                .findPlugin("sdk_manager");
        // Handed to the sdk_manager plugin on the caller's thread.
        p.setExtraObject(object);
    }

    public static String getSkynetConfig(Context cxt, String keyName) {
        // Reads from ChannelConfigStore for the given context, not from SkynetCache.
        ChannelConfigStore channelStore = ChannelConfigStore.getInstance(cxt);
        return channelStore.getConfig(keyName);
    }

    public static String getChannelId() {
        // The same cached value that initialize passed to CalbeDexAPI and dlog.
        return SkynetCache.get().getChannelId();
    }

    public static void setSkynetCache(String key, String value) {
        // Writes only after initialize completed; before that, nothing is stored.
        if (sHasInitializingDone) {
            SkynetCache.get().put(key, value);
        } else {
            new Throwable("请先初始化SKynet平台");
        }

    }

    /**
     * 用于提交角色数据，如等级上报接口
     *
     * @param activity  activity
     * @param extraInfo ${角色data}
     */
    public static void submitExtendData(Activity activity, String extraInfo) {
        JointManagerInterface p = (JointManagerInterface) PluginManager.getDefault(null)
                .findPlugin("sdk_manager");
        // The string is passed through unchanged to the sdk_manager plugin.
        p.submitExtendData(activity, extraInfo);
    }
}
