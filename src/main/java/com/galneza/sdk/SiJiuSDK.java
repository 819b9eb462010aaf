/*
 * Builds the parameter maps for account, payment, game-content and role-report requests. Each map
 * goes to WebApi.startThreadRequest together with an endpoint URL, the caller's listener and the
 * appkey, and the ApiAsyncTask that call returns is passed back to the caller. Callers reach the
 * methods through the single object returned by get(). Most methods first make sure the deviceInfo
 * field exists, building a DeviceInfo from the passed Context only when the field is still null,
 * so later calls reuse that object. Every method fills a fresh HashMap that includes appId and
 * requestId, and most also add the fixed version "7"; no other state changes between calls.
 */
package com.galneza.sdk;

import android.content.Context;

import com.galneza.config.AppConfig;
import com.galneza.config.WebApi;
import com.galneza.http.ApiAsyncTask;
import com.galneza.http.ApiRequestListener;
import com.galneza.utils.DeviceInfo;

import java.util.HashMap;
import java.util.UUID;

/**
 * SDK core class: builds the request parameters for each server API call.
 */
public class SiJiuSDK {
    //Logcat Tag
    public static String LOGTAG = "SiJiuSDK";
    /**
     * Client Type
     */
    private static int DEVICE = 2;
    /**
     * The object handed out by get(). It stays null until the first get() call and is never reset
     * afterwards.
     */
    private static SiJiuSDK instance;
    /**
     * Package-visible and filled in lazily by the first request method that needs it. Only the
     * Context of that first call is used to build it, so Contexts passed to later calls have no
     * effect on this field.
     */
    DeviceInfo deviceInfo;

    /**
     * Private, so outside code can only obtain the object through get() and cannot create a second
     * one with its own deviceInfo.
     */
    private SiJiuSDK() {
    }

    /**
     * Creates the object on the first call and returns that same object on every later call, so
     * deviceInfo is shared by all callers.
     */
    public static SiJiuSDK get() {
        if (instance == null) {
            instance = new SiJiuSDK();
        }
        return instance;
    }

    /**
     * Registers an account. userName, pwd, ver and server from the caller are combined with the
     * device identity fields read from deviceInfo. Each value is turned into text with + "", so a
     * null argument arrives as the four-letter text null rather than as a missing key.
     */
    public ApiAsyncTask startRegister(Context context, int appId, String appkey, String server, String userName, String pwd, String ver, ApiRequestListener l) {
        // Makes DeviceInfo construction a one-time step. The device getters below would throw
        // NullPointerException if this block were removed while the field was still null.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("userName", userName + "");
        hs.put("password", pwd + "");
        hs.put("ver", ver + "");
        hs.put("serverId", server + "");
        // DEVICE is a static int, so DEVICE + "" gives its decimal text; with the value 2 the map
        // gets "2".
        hs.put("device", DEVICE + "");
        hs.put("udid", deviceInfo.getUuid() + "");
        hs.put("imeiId", deviceInfo.getImei() + "");
        hs.put("systemId", deviceInfo.getSystemId() + "");
        hs.put("serialId", deviceInfo.getSerialId() + "");
        // This phone number comes from the device, not from the caller. startInit sends it too,
        // while the login map has no mobile key and the phone-registration map fills mobile from
        // the caller's argument.
        hs.put("mobile", deviceInfo.getNativePhoneNumber() + "");
        hs.put("systemInfo", deviceInfo.getSystemInfo() + "");
        // requestId is the current clock reading in milliseconds as text; a reading of 1234 ms
        // becomes "1234". A few methods further down use a random UUID string instead.
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        // The full URL is a literal. The host is repeated in every method, and some literals use
        // http while others use https, so moving the service means editing each literal.
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Accounts/Register", l, hs, appkey);
    }

    /**
     * Registers by phone number. The userName argument is sent under mobile, and the pwd argument
     * fills both code and password. The device fields match startRegister, except that the device
     * phone number is not read.
     */
    public ApiAsyncTask startPhoneRegister(Context context, int appId, String appkey, String server, String userName, String pwd, String ver, ApiRequestListener l) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("mobile", userName + "");
        hs.put("code", pwd + "");
        hs.put("password", pwd + "");
        hs.put("ver", ver + "");
        hs.put("serverId", server + "");
        hs.put("device", DEVICE + "");
        hs.put("udid", deviceInfo.getUuid() + "");
        hs.put("imeiId", deviceInfo.getImei() + "");
        hs.put("systemId", deviceInfo.getSystemId() + "");
        hs.put("serialId", deviceInfo.getSerialId() + "");
        hs.put("systemInfo", deviceInfo.getSystemInfo() + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Accounts/PhoneRegister", l, hs, appkey);
    }

    /**
     * Sends an old and new password for a uid. Unlike most methods here it neither reads nor
     * creates deviceInfo, so it can run before any device-based call.
     */
    public ApiAsyncTask startChangePassword(Context context, int appId, String appkey, String uid, String oldpwd, String newpwd, ApiRequestListener l) {
        /**
         *
         * 修改密碼
         *
         * @param newPassword 新密码
         * @param password    旧密码
         * @param appId       公司Id
         * @param uid         用户ID
         * @param requestId   Request请求编号
         * @param version     版本码
         */
        HashMap<String, Object> hs = new HashMap<String, Object>();
        // The old password travels under the plain password key, the same key that the login and
        // register maps use for the current password. The new one travels under newPassword.
        hs.put("newPassword", newpwd + "");
        hs.put("password", oldpwd + "");
        hs.put("appId", String.valueOf(appId));
        hs.put("uid", uid + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Accounts/ChangePassword", l, hs, appkey);
    }

    /**
     * Builds the login request from the caller's userName, pwd, ver and server plus the device
     * identity fields. It has no mobile key, which is how it differs from the startup and register
     * maps.
     */
    public ApiAsyncTask startLogon(Context context, int appId, String appkey, String server, String userName, String pwd, String ver, String gameTime, ApiRequestListener l) {
		/*
	     * 登陸接口
		 * 
		 * @param appId 公司ID
		 * @param userName 用戶名
		 * @param password 密碼
		 * @param ver SDK 版本號 
		 * @param device 設備類型
		 * @param udid 用户设备号
		 * @param version 版本码
		 */
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("userName", userName + "");
        hs.put("password", pwd + "");
        hs.put("ver", ver + "");
        hs.put("device", DEVICE + "");
        hs.put("serverId", server + "");
        hs.put("udid", deviceInfo.getUuid() + "");
        hs.put("imeiId", deviceInfo.getImei() + "");
        hs.put("systemId", deviceInfo.getSystemId() + "");
        hs.put("serialId", deviceInfo.getSerialId() + "");
        hs.put("systemInfo", deviceInfo.getSystemInfo() + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Accounts/LogOn", l, hs, appkey);
    }

    /**
     * Startup request. It sends ver and the isAutoReg flag with the full device identity,
     * including the device phone number. If this is the first method called, its Context is the
     * one used to build deviceInfo for every later call.
     */
    public ApiAsyncTask startInit(Context context, int appId, String appkey, String ver, int isAutoReg, ApiRequestListener l) {
		/*
         * 初始化接口
		 * 
		 * @param ver SDK 版本号
		 * @param isAutoReg 是否自动注册
		 * @param udid 用户设备号
		 * @param device 设备
		 * @param version 版本码
		 */
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("ver", ver + "");
        // isAutoReg is an int, so + "" gives digits such as "0" or "1". No range check is made, so
        // any int, negatives included, passes through as its decimal text.
        hs.put("isAutoReg", isAutoReg + "");
        hs.put("device", DEVICE + "");
        hs.put("udid", deviceInfo.getUuid() + "");
        hs.put("imeiId", deviceInfo.getImei() + "");
        hs.put("systemId", deviceInfo.getSystemId() + "");
        hs.put("serialId", deviceInfo.getSerialId() + "");
        hs.put("mobile", deviceInfo.getNativePhoneNumber() + "");
        hs.put("systemInfo", deviceInfo.getSystemInfo() + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Basic/Init", l, hs, appkey);
    }

    /*
     * AppId	是	int	公司ID
     *Username	不是	string	用户名
     *Mobile	不是	string	手机号码
     *RequestId	是	string	唯一请求标识码
     *
     */
    public ApiAsyncTask startFindPassword(Context context, int appId, String appkey, String username, String mobile, ApiRequestListener l) {
        // Sends mobile and username for password recovery. Both keys are always present; a null
        // argument is sent as the text null instead of leaving its key out.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("mobile", mobile + "");
        hs.put("userName", username + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Accounts/FindPassword", l, hs, appkey);
    }

    /**
     * Asks for a verification code that ties mobile to uid. mobile goes through + "", but uid is
     * put as is, so a null uid stays a null entry instead of becoming text.
     */
    public ApiAsyncTask startGetCodeBoundPhone(Context context, int appId, String appkey, String uid, String mobile, ApiRequestListener l) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("mobile", mobile + "");
        hs.put("uid", uid);
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Accounts/GetCodeBoundPhone", l, hs, appkey);
    }

    /**
     * Completes a phone binding with the uid, mobile and code the user received. All three go
     * through + "", so none of them can be a null entry.
     */
    public ApiAsyncTask startBoundPhone(Context context, int appId, String appkey, String uid, String mobile, String code, ApiRequestListener l) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("uid", uid + "");
        hs.put("mobile", mobile + "");
        hs.put("code", code + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Accounts/BoundPhone", l, hs, appkey);
    }

    /**
     * Fetches one page of recommended games. pageIndex and pageSize become decimal text, so 1 and
     * 20 give "1" and "20", and the DEVICE number is added.
     */
    public ApiAsyncTask startRecommendGameList(Context context, int appId, String appkey,  int pageIndex, int pageSize, ApiRequestListener l) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("pageIndex", pageIndex + "");
        hs.put("pageSize", pageSize + "");
        hs.put("appId", String.valueOf(appId));
        hs.put("device", DEVICE + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("http://api.sdk.gamevendor.example/V7/Games/RecommendGameList", l, hs, appkey);
    }

    /**
     * The smallest request shape in the class: only appId, requestId and version are sent.
     */
    public ApiAsyncTask startServiceInfo(Context context, int appId, String appkey, ApiRequestListener l) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("http://api.sdk.gamevendor.example/V7/Games/ServiceInfo", l, hs, appkey);
    }

    /**
     * money and pt go into the map unchanged under chargeMoney and pt. Because they do not pass
     * through + "", null values stay null entries.
     */
    public ApiAsyncTask startGetConfig(Context context, int appId, String appkey, String money, String pt, ApiRequestListener l) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("chargeMoney", money);
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("pt", pt);
        hs.put("version", "7");
        return WebApi.startThreadRequest("http://api.sdk.gamevendor.example/Common/Pay/GetConfig", l, hs, appkey);
    }

    /**
     * Card-style payment request. orderId travels under billno and paytype under payType. Card
     * amount, number and password go under cardAmount, cardNum and cardPwd, alongside server, the
     * test flag, pmId and pcId. rolename and level are put as is, while the other Strings pass
     * through + "".
     */
    public ApiAsyncTask startYeePay(Context context, int appId, String appkey, String orderId, String uid, String paytype, String subject, String extrainfo,
                                    String orderType, String amount, String server, String cardAmount, String cardNum, String cardPwd, String isTest, String pmId, String pcId, String rolename, String level, ApiRequestListener l) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("billno", orderId + "");
        hs.put("uid", uid + "");
        hs.put("payType", paytype + "");
        hs.put("subject", subject + "");
        // The key is lowercase extrainfo. Map keys are case-sensitive, so this is a different key
        // from the extraInfo used by the quick-pay methods further down.
        hs.put("extrainfo", extrainfo + "");
        hs.put("orderType", orderType + "");
        hs.put("amount", amount + "");
        hs.put("serverId", server + "");
        hs.put("cardAmount", cardAmount + "");
        hs.put("cardNum", cardNum + "");
        hs.put("cardPwd", cardPwd + "");
        hs.put("isTest", isTest + "");
        hs.put("pmId", pmId + "");
        hs.put("pcId", pcId + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("rolename", rolename);
        hs.put("level", level);
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/Common/Pay/YeePay", l, hs, appkey);
    }

    /**
     * Takes exactly the same parameter list as the method above but posts to its own endpoint, and
     * its map carries no payType key.
     */
    public ApiAsyncTask start19Pay(Context context, int appId, String appkey, String orderId, String uid, String paytype, String subject, String extrainfo,
                                   String orderType, String amount, String server, String cardAmount, String cardNum, String cardPwd, String isTest, String pmId, String pcId, String rolename, String level, ApiRequestListener l) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("billno", orderId + "");
        hs.put("uid", uid + "");
        hs.put("subject", subject + "");
        hs.put("extrainfo", extrainfo + "");
        hs.put("orderType", orderType + "");
        hs.put("amount", amount + "");
        hs.put("serverId", server + "");
        hs.put("cardAmount", cardAmount + "");
        hs.put("cardNum", cardNum + "");
        hs.put("cardPwd", cardPwd + "");
        hs.put("isTest", isTest + "");
        hs.put("pmId", pmId + "");
        hs.put("pcId", pcId + "");
        hs.put("rolename", rolename);
        hs.put("level", level);
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");

        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/Common/Pay/Pay19", l, hs, appkey);
    }

    /**
     * Lists bound cards for uid and cardType. Like the password change it does not create
     * deviceInfo. cardType is put as is, so a null stays a null entry.
     */
    public ApiAsyncTask startGetYeePayBindList(Context context, int appId, String appkey, String cardType, String uid,
                                               ApiRequestListener l) {
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("uid", uid + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        hs.put("cardType", cardType);
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/Common/Pay/GetYeepayBindList", l, hs, appkey);
    }

    /**
     * One-key payment without a card type. paymoney travels under amount and orderId under billno;
     * rolename and level are put unchanged.
     */
    public ApiAsyncTask startYeePayOnekeyPay(Context context, int appId, String appkey, String orderId, String uid,
                                             String subject, String extrainfo, String orderType, String paymoney, String server, String isTest,
                                             String rolename, String level, ApiRequestListener l) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("billno", orderId + "");
        hs.put("uid", uid + "");
        hs.put("subject", subject + "");
        hs.put("extrainfo", extrainfo + "");
        hs.put("orderType", orderType + "");
        hs.put("amount", paymoney + "");
        hs.put("serverId", server + "");
        hs.put("isTest", isTest + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("rolename", rolename);
        hs.put("level", level);
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/Common/Pay/YeepayOnekeyPay", l, hs, appkey);
    }

    /**
     * Overload that takes a cardType String between isTest and rolename. Because all these middle
     * parameters are Strings, Java tells the two overloads apart only by argument count, 14
     * against 15. Both post to the same endpoint; this one adds the cardType key.
     */
    public ApiAsyncTask startYeePayOnekeyPay(Context context, int appId, String appkey, String orderId, String uid,
                                             String subject, String extrainfo, String orderType, String paymoney, String server, String isTest, String cardType,
                                             String rolename, String level, ApiRequestListener l) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("billno", orderId + "");
        hs.put("uid", uid + "");
        hs.put("subject", subject + "");
        hs.put("extrainfo", extrainfo + "");
        hs.put("orderType", orderType + "");
        hs.put("amount", paymoney + "");
        hs.put("serverId", server + "");
        hs.put("isTest", isTest + "");
        hs.put("rolename", rolename);
        hs.put("level", level);
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("cardType", cardType);
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/Common/Pay/YeepayOnekeyPay", l, hs, appkey);
    }

    /**
     * Pays with an earlier bound card named by bindId. Otherwise it sends the same fields as the
     * one-key payment without a card type.
     */
    public ApiAsyncTask startYeePayOneKeyBindPay(Context context, int appId, String appkey, String orderId, String uid,
                                                 String subject, String extrainfo, String orderType, String paymoney, String server, String isTest, String bindId,
                                                 String rolename, String level, ApiRequestListener l) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("billno", orderId + "");
        hs.put("uid", uid + "");
        hs.put("subject", subject + "");
        hs.put("extrainfo", extrainfo + "");
        hs.put("orderType", orderType + "");
        hs.put("amount", paymoney + "");
        hs.put("serverId", server + "");
        hs.put("isTest", isTest + "");
        hs.put("bindId", bindId + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("rolename", rolename);
        hs.put("level", level);
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/Common/Pay/YeepayOneKeyBindPay", l, hs, appkey);
    }

    /**
     * Pages a user's orders. uid, pageIndex, pageSize and status go through String.valueOf, which
     * gives decimal text for the ints and the text null for a null uid. status is passed on
     * without any check.
     */
    public ApiAsyncTask startOrderList(Context context, int appId, String appkey, String uid, int pageIndex,
                                       int pageSize, int status, ApiRequestListener l) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("uid", String.valueOf(uid));
        hs.put("pageIndex", String.valueOf(pageIndex));
        hs.put("pageSize", String.valueOf(pageSize));
        hs.put("status", String.valueOf(status));
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/Common/Pay/OrderList", l, hs, appkey);
    }

    /**
     * Uses the field set shared with the next three payment methods that take the same parameters:
     * billno, uid, amount, serverId, subject, orderType, extraInfo, isTest, rolename and level.
     * The maps built by these methods differ only in their endpoint literal.
     */
    public ApiAsyncTask startAlipayQuick(Context context, int appId, String appkey, String orderId, String uid,
                                         String money, String server, String subject, String orderType, String extraInfo, String isTest, String rolename, String level, ApiRequestListener l) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("billno", String.valueOf(orderId));
        hs.put("uid", String.valueOf(uid));
        hs.put("amount", String.valueOf(money));
        hs.put("serverId", String.valueOf(server));
        hs.put("subject", String.valueOf(subject));
        hs.put("orderType", String.valueOf(orderType));
        hs.put("extraInfo", extraInfo + "");
        hs.put("isTest", isTest + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("rolename", rolename);
        hs.put("level", level);
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/Common/Pay/AlipayQuick", l, hs, appkey);
    }

    /**
     * Builds the same map as the method above; only the endpoint literal differs.
     */
    public ApiAsyncTask startAlipayQuickWeb(Context context, int appId, String appkey, String orderId, String uid,
                                            String money, String server, String subject, String orderType, String extraInfo, String isTest, String rolename, String level, ApiRequestListener l) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("billno", String.valueOf(orderId));
        hs.put("uid", String.valueOf(uid));
        hs.put("amount", String.valueOf(money));
        hs.put("serverId", String.valueOf(server));
        hs.put("subject", String.valueOf(subject));
        hs.put("orderType", String.valueOf(orderType));
        hs.put("extraInfo", extraInfo + "");
        hs.put("isTest", isTest + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("rolename", rolename);
        hs.put("level", level);
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/Common/Pay/AlipayQuickWap", l, hs, appkey);
    }

    /**
     * Same map again, posted to its own endpoint. String.valueOf turns a null orderId, uid or
     * money into the text null.
     */
    public ApiAsyncTask startMo9Pay(Context context, int appId, String appkey, String orderId, String uid,
                                    String money, String server, String subject, String orderType, String extraInfo, String isTest, String rolename, String level, ApiRequestListener l) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("billno", String.valueOf(orderId));
        hs.put("uid", String.valueOf(uid));
        hs.put("amount", String.valueOf(money));
        hs.put("serverId", String.valueOf(server));
        hs.put("subject", String.valueOf(subject));
        hs.put("orderType", String.valueOf(orderType));
        hs.put("extraInfo", extraInfo + "");
        hs.put("isTest", isTest + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("rolename", rolename);
        hs.put("level", level);
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/Common/Pay/Mo9Pay", l, hs, appkey);
    }

    //根據設備檢查應用更新
    public ApiAsyncTask startUpdateApp(Context context, int appId, String appkey, String version, ApiRequestListener l) {
        // Sends the caller's version argument under ver, next to DEVICE. The fixed "7" goes
        // separately under version, so the two keys carry different values.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("ver", version + "");
        hs.put("device", DEVICE + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("http://api.sdk.gamevendor.example/V7/Games/UpdateApp", l, hs, appkey);
    }

    /**
     * Builds the same map as the quick-pay method, sent to its own endpoint.
     */
    public ApiAsyncTask startVnetonePay(Context context, int appId, String appkey, String orderId, String uid,
                                        String money, String server, String subject, String orderType, String extraInfo, String isTest, String rolename, String level, ApiRequestListener l) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("billno", String.valueOf(orderId));
        hs.put("uid", String.valueOf(uid));
        hs.put("amount", String.valueOf(money));
        hs.put("serverId", String.valueOf(server));
        hs.put("subject", String.valueOf(subject));
        hs.put("orderType", String.valueOf(orderType));
        hs.put("extraInfo", extraInfo + "");
        hs.put("isTest", isTest + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("rolename", rolename);
        hs.put("level", level);
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/Common/Pay/VnetonePay", l, hs, appkey);
    }

    //平台幣充值接口
    public ApiAsyncTask startPingtaibi(Context context, int appId, String appkey, String orderId, String uid,
                                       String money, String server, String subject, String orderType, String extraInfo, String isTest, String rolename, String level, ApiRequestListener l) {
        // Smaller payment map: billno, amount, serverId, uid, extraInfo, rolename and level. The
        // subject, orderType and isTest keys are not sent. uid is put as is rather than through
        // String.valueOf.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("billno", String.valueOf(orderId));
        hs.put("amount", String.valueOf(money));
        hs.put("serverId", String.valueOf(server));
        hs.put("uid", uid);
        hs.put("extraInfo", extraInfo + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        hs.put("rolename", rolename);
        hs.put("level", level);
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/Common/Pay/Platform", l, hs, appkey);
    }

    public ApiAsyncTask startAddPay(Context context, int appId, String appkey, String orderId, String uid, String subject,
                                    String extraInfo, String onlyPay, String amount, String serverId, String orderType, String amount2, String isTest, String rolename, String level, ApiRequestListener l) {
        // amount and serverId come from the parameters of those names. orderId, uid, subject,
        // extraInfo and orderType go through String.valueOf, and extraInfo is stored under the
        // lowercase key extrainfo.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("billno", String.valueOf(orderId));
        hs.put("uid", String.valueOf(uid));
        hs.put("subject", String.valueOf(subject));
        hs.put("extrainfo", String.valueOf(extraInfo));
        hs.put("orderType", String.valueOf(orderType));
        hs.put("amount", amount + "");
        hs.put("serverId", serverId + "");
        hs.put("isTest", isTest + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("rolename", rolename);
        hs.put("level", level);
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/Common/Pay/giveVendorApp", l, hs, appkey);
    }

    //查询平台币  通过opId（用户uid）
    public ApiAsyncTask getMyAdd(Context context, int appId, String appkey, String uid, String type, ApiRequestListener l) {
        // Sends uid and type through String.valueOf together with appId. As a result, nulls arrive
        // as the text null.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("uid", String.valueOf(uid));
        hs.put("type", String.valueOf(type));
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/Common/Pay/GiveVendorAppMoney", l, hs, appkey);
    }

    //服务公告获取
    public ApiAsyncTask startServiceNews(Context context, int appId, String appkey, int pageIndex, int pageSize, ApiRequestListener l) {
        // Pages service notices. It has the same shape as the gift list below and differs only in
        // its endpoint.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("pageIndex", pageIndex + "");
        hs.put("pageSize", pageSize + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("http://api.sdk.gamevendor.example/V7/Games/ServiceNews", l, hs, appkey);
    }

    //礼包列表
    public ApiAsyncTask startGiftList(Context context, int appId, String appkey, int pageIndex, int pageSize, ApiRequestListener l) {
        // Pages the gift list. The map holds no user id, so every user gets the same request for a
        // given page.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("pageIndex", pageIndex + "");
        hs.put("pageSize", pageSize + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("http://api.sdk.gamevendor.example/V7/Games/GiftList", l, hs, appkey);
    }

    //已领礼包列表
    public ApiAsyncTask startGiftSaveNews(Context context, int appId, String appkey, int pageIndex, int pageSize, ApiRequestListener l) {
        // uid is read from the static AppConfig.uid at call time rather than from a parameter, so
        // the request uses whatever value was stored there before this call. The endpoint is the
        // same one startGetedGift uses with a uid passed by the caller.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("uid", AppConfig.uid + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("pageIndex", pageIndex + "");
        hs.put("pageSize", pageSize + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Games/GetedGift", l, hs, appkey);
    }


    //绑定密保
    public ApiAsyncTask startSubmitMi(Context context, int appId, String uid, String appkey, String question,
                                      String answer, String password, ApiRequestListener l) {
        // uid, question, answer and password are put as is, so any null argument stays a null
        // entry in the map.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("uid", uid);
        hs.put("question", question);
        hs.put("answer", answer);
        hs.put("password", password);
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Accounts/SetSecurityQuestion", l, hs, appkey);
    }

    //平台幣介紹
    public ApiAsyncTask startPlatformDesc(Context context, int appId, String appkey, ApiRequestListener l) {
        // Sends only appId, requestId and version, over plain http.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");

        return WebApi.startThreadRequest("http://api.sdk.gamevendor.example/Common/Pay/PlatformDesc", l, hs, appkey);
    }

    //获取短信验证码
//	AppId	是	Int	公司Id
//	mobile	是	String	手机號碼
//	requestId	是	String	唯一請求標識碼
    public ApiAsyncTask startGetCode(Context context, int appId, String appkey, String mobile, ApiRequestListener l) {
        // mobile is put unchanged with appId, so a null stays a null entry.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("mobile", mobile);
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Accounts/GetCode", l, hs, appkey);
    }

    //检测是否已绑定手机
    public ApiAsyncTask startCheckBoundPhone(Context context, int appId, String appkey, String uid, ApiRequestListener l) {
        // Sends only uid with appId. uid is put as is.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("uid", uid);
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Accounts/CheckBoundPhone", l, hs, appkey);
    }

    //獲取密保問題
    public ApiAsyncTask startFindSecurityQuestion(Context context, int appId, String appkey, String username,
                                                  ApiRequestListener l) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        // username must not be null, because equals is called on it and would throw
        // NullPointerException. An empty username leaves the key out, so the request then carries
        // only appId, requestId and version. The key is lowercase username, unlike the userName
        // key used for login.
        if (!username.equals("")) {
            hs.put("username", username);
        }
        // Here requestId is a random UUID string rather than the millisecond clock, so two calls
        // in quick succession still get different values.
        hs.put("requestId", UUID.randomUUID().toString() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Accounts/FindSecurityQuestion", l, hs, appkey);
    }


    //---------Platform 賬戶管理
    public ApiAsyncTask startuserModify(Context context, int appId, String username, String password, String newpass,
                                        String appkey, String uid, ApiRequestListener l) {
        // Sends uid, username, newPassword and the verifySign read at call time from
        // AppConfig.verifySign. These values are put as is, so nulls stay null entries.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("uid", uid);
        hs.put("username", username);
        hs.put("newPassword", newpass);
        hs.put("verifySign", AppConfig.verifySign);

        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Accounts/ModifyAccount", l, hs, appkey);
    }

    //驗證答案
    public ApiAsyncTask startCheckAnswer(Context context, int appId, String appkey, String uid, ApiRequestListener l) {
        // The map holds only appId, uid, requestId and version; no answer text is placed in it.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("uid", uid);

        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Accounts/CheckAnswer", l, hs, appkey);
    }

    //通過密保修改密碼
    public ApiAsyncTask startAnswerChangePassword(Context context, int appId, String appkey, String username, String answer,
                                                  String newpass, ApiRequestListener l) {
        // Resets a password through a security answer. username, answer and newPassword are put as
        // is, and requestId is a random UUID, as in the question lookup.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("username", username);
        hs.put("answer", answer);
        hs.put("newPassword", newpass);

        hs.put("requestId", UUID.randomUUID().toString() + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Accounts/AnswerChangePassword", l, hs, appkey);
    }

    //新闻资讯
    public ApiAsyncTask startGiftNews(Context context, int appId, String appkey, int pageIndex, int pageSize,
                                      ApiRequestListener l) {
        // Pages the news list over plain http, with pageIndex and pageSize as decimal text.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("pageIndex", pageIndex + "");
        hs.put("pageSize", pageSize + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("http://api.sdk.gamevendor.example/V7/Games/NewsList", l, hs, appkey);
    }

    //新闻资讯内容
    public ApiAsyncTask startGiftContentNews(Context context, int appId, String appkey, String id, ApiRequestListener l) {
        // Fetches one item by id. id goes through + "", so a null id is sent as the text null.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("id", id + "");
        hs.put("version", "7");
        return WebApi.startThreadRequest("http://api.sdk.gamevendor.example/V7/News/Index", l, hs, appkey);
    }

    //Get礼包
    public ApiAsyncTask startGetGift(Context context, int appId, String appkey, String uid, String giftId, ApiRequestListener l) {
        // Claims giftId for uid and adds DEVICE. This map has no version key, unlike most maps in
        // the class.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("giftId", giftId + "");
        hs.put("uid", uid + "");
        hs.put("appId", String.valueOf(appId));
        hs.put("device", DEVICE + "");
        hs.put("requestId", System.currentTimeMillis() + "");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Games/GetGift", l, hs, appkey);
    }

    //已Get礼包列表
    public ApiAsyncTask startGetedGift(Context context, int appId, String appkey, String uid, int pageIndex, int pageSize,
                                       ApiRequestListener l) {
        // Posts to the same endpoint as startGiftSaveNews but takes uid from the caller. This map
        // also has no version key.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("uid", uid + "");
        hs.put("appId", String.valueOf(appId));
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("pageIndex", pageIndex + "");
        hs.put("pageSize", pageSize + "");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Games/GetedGift", l, hs, appkey);
    }

    //分享
    public ApiAsyncTask startshareText(Context context, int appId, String appkey, ApiRequestListener l) {
        // Sends only appId and a random UUID requestId, with no version key, over plain http.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));
        hs.put("requestId", UUID.randomUUID().toString() + "");
        return WebApi.startThreadRequest("http://api.sdk.gamevendor.example/V7/Games/ShareApp", l, hs, appkey);
    }

    //消费明细
    public ApiAsyncTask startPaydata(Context context, int appId, String appkey, String uid, ApiRequestListener l) {
        // uid goes through String.valueOf, and requestId is a random UUID. No version key is
        // added.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("appId", String.valueOf(appId));

        hs.put("uid", String.valueOf(uid));
        hs.put("requestId", UUID.randomUUID().toString() + "");
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Accounts/PayDetail", l, hs, appkey);
    }

    //VIP认证
    public ApiAsyncTask startVipdata(Context context, int appId, String appkey, String uid, String qq, String mobile, String truename,
                                     String sex, String idcard, String email, String gameId, ApiRequestListener l) {
        // Every argument goes through String.valueOf, so nulls become the text null. The phone key
        // is put twice with the same mobile value; HashMap keeps a single entry, so the map ends
        // up with ten keys.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("requestId", System.currentTimeMillis() + "");
        hs.put("appId", String.valueOf(appId));
        hs.put("qq", String.valueOf(qq));
        hs.put("phone", String.valueOf(mobile));
        hs.put("truename", String.valueOf(truename));
        hs.put("sex", String.valueOf(sex));
        hs.put("idcard", String.valueOf(idcard));
        hs.put("phone", String.valueOf(mobile));
        hs.put("email", String.valueOf(email));
        hs.put("gameId", String.valueOf(gameId));
        hs.put("uid", String.valueOf(uid));
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Accounts/VipReg", l, hs, appkey);
    }

    //登陆扩展
    public ApiAsyncTask startExtdata(Context context, int appId, String appkey, String uid, String agent, String scene_id,
                                     String game_role_id, String game_role_name, String game_role_level,
                                     String serverId, String servername, String balance, String Vip,
                                     String partyname, ApiRequestListener l) {
        // Role report. agent goes under ver; the role fields go under roleId, roleName and
        // rolelevel; and every value passes through String.valueOf. No version key is added.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, Object> hs = new HashMap<String, Object>();
        hs.put("uid", String.valueOf(uid));
        hs.put("ver", String.valueOf(agent));
        // Relies on the null check above: if the check were removed, deviceInfo could still be
        // null here and getUuid would throw NullPointerException.
        hs.put("udid", String.valueOf(deviceInfo.getUuid()));
        hs.put("appId", String.valueOf(appId));
        hs.put("sceneId", String.valueOf(scene_id));
        hs.put("roleId", String.valueOf(game_role_id));
        hs.put("roleName", String.valueOf(game_role_name));
        hs.put("rolelevel", String.valueOf(game_role_level));
        hs.put("serverId", String.valueOf(serverId));
        hs.put("servername", String.valueOf(servername));
        hs.put("balance", String.valueOf(balance));
        hs.put("vip", String.valueOf(Vip));
        hs.put("partyname", String.valueOf(partyname));
        return WebApi.startThreadRequest("https://api.sdk.gamevendor.example/V7/Games/CollectUserExt", l, hs, appkey);
    }
}
