/*
 * Chooses which set of server URLs the SDK uses by rewriting public static URL fields for an
 * environment mode (1 to 4) and a game type (1 or 2). checkConfig picks the mode. It uses the
 * encrypted config.data on external storage only when a stored check key matches an expected
 * value. Otherwise it falls back to server_config.data in app-private storage, and failing that to
 * mode 1. applyConfig reads game_type and the debug flag, assigns the URLs and records
 * CURRENT_MODE. initMode and applyMode assign URLs from whatever gameType is already set, so they
 * give game-type-1 URLs only after applyConfig has stored 1.
 */
package com.s1.lib.config;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.s1.lib.log.DebugLog;
import com.s1.lib.util.AppKeys;
import com.s1.lib.util.DesCipher;
import com.s1.lib.util.IoUtils;
import com.s1.lib.util.NetworkUtils;
import com.s1.lib.internal.ChannelConfigStore;
import com.s1.lib.internal.CdnAddressManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SkynetConfig {
	
	/**
	 * Set to true only by determineDebug; applyConfig passes it to DebugLog.setDebug.
	 */
	public static boolean DEBUG_VERSION = false;
	/**
	 * Written only through setTestMode within this class.
	 */
	public static boolean TEST_VERSION = false;

	/**
	 * Matched by the switches in applyMode, initMode and applyConfig, where -1 is first turned
	 * into MODE_DEFAULT. Any other value matches no case, so the URL fields keep their earlier
	 * values while CURRENT_MODE still takes the value.
	 */
	private static final int MODE_DEFAULT = 1;
	private static final int MODE_SANDBOX = 2;
	private static final int MODE_TEST = 3;
	private static final int MODE_TEST_ALT = 4;

	/**  1.线上环境
	 *          2.沙箱环境
	 *          3.测试环境
	 *          4.测试环境
	 */
	public static int CURRENT_MODE = MODE_DEFAULT;

	// 接口公网环境
	public static String SKYNET_SERVICE_URL = "https://in1.service.gamecloud.example:443/";
	/**
	 * These start with the same values that the mode 1, game type 2 branch assigns, so reads made
	 * before any mode is applied get that set.
	 */
	public static String SKYNET_FEED_URL = "https://in1.feed.gamecloud.example:443/";
	public static String SKYNET_SECURE_URL = "https://in1.secure.gamecloud.example:443/";

	// 接口测试环境
	private static final String TEST_FEED_ONLINE_URL = "http://test.feed.online.devcloud.example:81/";
	/**
	 * Mode 3 secure URL for game type 2 when isSns is false; game type 1 gets
	 * TEST_SECURE_ONLINE_URL instead.
	 */
	private static final String TEST_SECURE_URL = "http://test.secure.devcloud.example:81/";

	// 接口沙箱环境
	private static final String SANDBOX_SERVICE_URL = "http://sb1.service.gamecloud.example:80/";
	/**
	 * Sandbox feed and secure URLs for game type 2; game type 1 gets the literal sb1 online URLs
	 * inside the sandbox branches.
	 */
	private static final String SANDBOX_FEED_URL = "http://sb1.feed.gamecloud.example/";
	private static final String SANDBOX_SECURE_URL = "http://sb1.secure.gamecloud.example/";

	// 游戏对应的接口
	public static String APP_INIT_PREFIX = "http://v1-feed.portal.example/";

	/**----------------------------------->start 支付*/
	
	// 支付url
	private static final String DEV_PAYV2_URL = "http://payv2.dev.devcloud.example/";
	private static final String SNS_GS_URL = "http://sns.gs.gamecloud.example/";	
	private static final String SANDBOX_PAY_URL = "http://sb1.pay.gamecloud.example/";
	private static final String TEST_PAY_URL = "http://test.pay.gamecloud.example/";
	/**
	 * Payment URL assigned in mode 1 and used as the field's starting value.
	 */
	private static final String SDKPAY_URL = "https://sdkpay.gamecloud.example/";
	
	// 支付接口
	public static String SKYNET_PAYMENT_URL = SDKPAY_URL;
	/**----------------------------------->end 支付*/	
	// 社区url
	public static String SKYNET_SNS_URL = SNS_GS_URL;
	
	/**
	 * 访问数据feed地址前缀
	 */
	private static final String FEED_PORTAL_URL = "http://v1-feed.portal.example/";

	private static final String TEST_FEED_ONLINE_ALT_URL = "http://test.feed.online.devcloud.example:81/";
	private static final String TEST_SECURE_ONLINE_URL =  "http://test.secure.online.devcloud.example:81/";
	
	/**
	 * Used in mode 1 when gameType is 1. initMode pairs OL_SERVICE_URL with the OL_SNS feed and
	 * secure URLs instead.
	 */
	private static final String OL_SERVICE_URL = "https://ol.service.gamecloud.example:443/";
	private static final String OL_FEED_URL = "https://ol.feed.gamecloud.example:443/";
	private static final String OL_SECURE_URL = "https://ol.secure.gamecloud.example:443/";
	private static final String OL_FEED_ALT_URL = "https://ol.feed.gamecloud.example:443/";
	
	private static final String TEST_SECURE_SNS_URL = "http://test.secure.sns.devcloud.example:81/";
	private static final String OL_SERVICE_ALT_URL = "https://ol.service.gamecloud.example:443/";
	private static final String OL_SNS_FEED_URL = "https://ol.sns.feed.gamecloud.example:80/";
	private static final String OL_SNS_SECURE_URL = "https://ol.sns.secure.gamecloud.example:443/";
	private static final String OL_FEED_BACKUP_URL = "https://ol.feed.gamecloud.example:443/";
	private static final String IN1_SERVICE_ALT_URL = "https://in1.service.gamecloud.example:443/";
	/**
	 * Used only by initMode in mode 1 for game type 2 when isSns is false.
	 */
	private static final String IN1_SNS_FEED_URL = "https://in1.sns.feed.gamecloud.example:80/";
	private static final String IN1_SNS_SECURE_URL = "https://in1.sns.secure.gamecloud.example:80/";
	private static final String PORTAL_FEED_URL = "http://v1-feed.portal.example/";
	private static final String IN1_SERVICE_URL = "https://in1.service.gamecloud.example:443/";
	private static final String IN1_FEED_URL = "https://in1.feed.gamecloud.example:443/";
	private static final String IN1_SECURE_URL = "https://in1.secure.gamecloud.example:443/";
	
	private static final String DEV_SNS_SDK_URL = "http://dev.sns.sdk.devcloud.example/";
	private static final String DEV_SNS_SDK_ALT_URL = "http://dev.sns.sdk.devcloud.example/";
	private static final String DEV_SNS_SDK_BACKUP_URL = "http://dev.sns.sdk.devcloud.example/";
	
	
	/**广告拼接*/
	private static final String AD_PROD_URL = "http://api.adplatform.example/";
	/**
	 * Ad endpoint for mode 3, a local network address rather than a host name.
	 */
	private static final String AD_TEST_URL = "http://192.168.2.32:8080/";
	private static final String AD_TEST_ALT_URL = "http://test.api.adplatform.example/";
	
	private static final String AD_STAT_URL = "http://stat.adplatform.example/";
	
	private static final String AD_TEST_STAT_URL = "http://test.stat.adplatform.example/";
	
	private static final String AD_TEST_ANALYSIS_URL = "http://192.168.2.32:8081/";
	private static String   PUSH_PROD_URL = "http://push.adplatform.example/";
	private static String   PUSH_TEST_URL = "http://test.p8.adplatform.example/";
	private static String	PUSH_DEV_URL = "http://dev.p8.adplatform.example/";
	private static String	PUSH_API_PROD_URL = "http://api.p8.adplatform.example/";
	private static String	PUSH_API_TEST_URL = "http://test.api.p8.adplatform.example/";
	private static String	PUSH_API_DEV_URL  = "http://192.168.2.32:8080/";
	
	/**
	 * 广告接口
	 */
	public static String DGC_AD_URL = AD_PROD_URL;
	/**
	 * The ad, analysis and push fields start on production values, matching what mode 1 assigns.
	 */
	public static String DGC_AD_ANALYSIS_URL = AD_STAT_URL;
	public static String DGC_AD_PUSH_URL = PUSH_PROD_URL;
	public static String DGC_AD_PUSH_API_URL = PUSH_API_PROD_URL;
	
	private static final String LOG_TAG = "Skynet";
	/**
	 * Returned by getCommonCheckUrl for OFFICIAL_MODE (1).
	 */
	public static String SKYNET_DOMAIN_URL = "http://dl.gamecloud.example/sdk/sdk-online-domain.dat";
	public static final String TALVETRO_ONLINE_VERSION = "v2.1.0.1";
	public static final int OFFICIAL_MODE = 1;
	/**
	 * Makes determineDebug scan the directory only once per loaded class; later calls return at
	 * once.
	 */
	private static boolean debugChecked = false;
	public static String DGC_CHECK_URL = "http://dl.gamecloud.example/sdk/sdk-leisure-domain.dat";
	public static String DGC_DEFAULT_CHECK_URL;
	
	public static String DGC_GAME_CHECK_URL = "http://dl.gamecloud.example/sdk/";				//游戏配置
	/**
	 * Assigned in the static block below, so it is fixed for the life of the class.
	 */
	public static final String SDCARD_ROOT_DIR;
	private static final String SERVER_CONFIG_FILE = "server_config.data";
	/**
	 * Default 2 until applyConfig reads game_type; 1 is the only value isOnlineGame treats as
	 * online.
	 */
	private static int gameType = 2;
	private static final String CONFIG_FILE = "config.data";
	/**
	 * Created lazily on the main looper so queued ToastTasks run on the UI thread even when a mode
	 * is applied from a background thread.
	 */
	private static Handler MAIN_HANDLER;
	/**
	 * Fixed-key cipher used only to decrypt server_config.data; config.data uses a per-app key
	 * instead.
	 */
	private static DesCipher configCipher = new DesCipher("initconfig");
	
	static {
		// Runs when the class loads, so the directory exists before determineDebug or checkConfig
		// look inside it.
		SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/.skynet/v2/";
		File f = new File(SDCARD_ROOT_DIR);
		if (!f.exists()) {
			f.mkdirs();
		}
	}
	
	
	public static boolean isOnlineGame(){
		return gameType == 1;
	}
	
	public static String getCheckGameUrl(Context ctx) {
		// For package com.example.game this yields DGC_GAME_CHECK_URL followed by
		// sdk-com.example.game-domain.dat.
		return DGC_GAME_CHECK_URL +"sdk-"+ctx.getPackageName()+"-domain.dat";
	}
	
	/**
	 * Type 1 returns SKYNET_DOMAIN_URL and 2 returns DGC_CHECK_URL; any other type returns null.
	 */
	public static String getCommonCheckUrl(int type) {
		String url = null;
		switch (type) {
		case OFFICIAL_MODE:
			url = SKYNET_DOMAIN_URL;
			break;
		case 2:
			url = DGC_CHECK_URL;
			break;
		}
		return url;
	}

	/**
	 * Same URL table as applyConfig, but it neither reads game_type nor loads CDN addresses, so it
	 * relies on gameType already being set.
	 */
	private static void applyMode(int mode) {
		if (mode == -1) {
			mode = MODE_DEFAULT;
		}
		switch (mode) {
		case MODE_DEFAULT:
			if (gameType == 1) {			//ol
				SKYNET_SERVICE_URL = OL_SERVICE_URL;
				SKYNET_FEED_URL = OL_FEED_URL;
				SKYNET_SECURE_URL = OL_SECURE_URL;
				APP_INIT_PREFIX = OL_FEED_ALT_URL;
			} else {
				SKYNET_SERVICE_URL = IN1_SERVICE_URL;
				SKYNET_FEED_URL = IN1_FEED_URL;
				SKYNET_SECURE_URL = IN1_SECURE_URL;
				APP_INIT_PREFIX = FEED_PORTAL_URL;
			}
			
			DGC_AD_URL = AD_PROD_URL;
			DGC_AD_ANALYSIS_URL = AD_STAT_URL;
			SKYNET_PAYMENT_URL = SDKPAY_URL;
			SKYNET_SNS_URL = SNS_GS_URL;
			
			DGC_AD_PUSH_URL = PUSH_PROD_URL;
			DGC_AD_PUSH_API_URL = PUSH_API_PROD_URL;
			break;
		case MODE_SANDBOX:
			SKYNET_SERVICE_URL = SANDBOX_SERVICE_URL;
			if (gameType == 1) {			//ol
				SKYNET_FEED_URL = "http://sb1.ol.feed.gamecloud.example/";
				SKYNET_SECURE_URL = "http://sb1.ol.secure.gamecloud.example/";
			} else {
				SKYNET_FEED_URL = SANDBOX_FEED_URL;
				SKYNET_SECURE_URL = SANDBOX_SECURE_URL;
			}
			SKYNET_PAYMENT_URL = SANDBOX_PAY_URL;
			SKYNET_SNS_URL = DEV_SNS_SDK_URL;
			break;
		case MODE_TEST:

			//设置提示toast
			if( MAIN_HANDLER == null ){
				// Lazy creation shared with applyConfig and postToast, so at most one Handler is
				// made.
				MAIN_HANDLER = new Handler(Looper.getMainLooper());
			}

			// Queued rather than run here, so the toast appears on the main thread after this
			// method returns.
			MAIN_HANDLER.post(new ToastTask("\u524d\u65b9\u9ad8\u80fd===========\u300b\u8fd9\u91cc\u662f\u6d4b\u8bd5\u73af\u5883"));
			
			if (gameType == 1) {			//ol
				SKYNET_FEED_URL = TEST_FEED_ONLINE_URL;
				SKYNET_SECURE_URL = TEST_SECURE_ONLINE_URL;
			} else {
				SKYNET_FEED_URL = TEST_FEED_ONLINE_URL;
				SKYNET_SECURE_URL = TEST_SECURE_URL;
			}
			
			SKYNET_SERVICE_URL = "http://test.service.devcloud.example:81/";
			
			DGC_AD_URL = AD_TEST_URL;
			DGC_AD_ANALYSIS_URL = AD_TEST_ANALYSIS_URL;
			SKYNET_PAYMENT_URL = DEV_PAYV2_URL;
			SKYNET_SNS_URL =  DEV_SNS_SDK_URL;
			DGC_AD_PUSH_URL = PUSH_DEV_URL;
			DGC_AD_PUSH_API_URL = PUSH_API_DEV_URL;
			break;
		case MODE_TEST_ALT:
			SKYNET_SERVICE_URL = "http://test.service.gamecloud.example/";
			SKYNET_FEED_URL = "http://test.feed.gamecloud.example/";
			SKYNET_SECURE_URL = "http://test.secure.gamecloud.example/";

			DGC_AD_URL = AD_TEST_ALT_URL;
			DGC_AD_ANALYSIS_URL = AD_TEST_STAT_URL;
			SKYNET_PAYMENT_URL = TEST_PAY_URL;
			SKYNET_SNS_URL = DEV_SNS_SDK_ALT_URL;
			DGC_AD_PUSH_URL = PUSH_TEST_URL;
			DGC_AD_PUSH_API_URL = PUSH_API_TEST_URL;
			break;
		}
		// Recorded even for an unrecognised mode, in which case no URLs were changed.
		CURRENT_MODE = mode;
	}
	
	/**
	 * 
	 * @param mode			1.线上环境    2.沙箱环境    3.测试环境    4.测试环境
	 * @param isSns		是否使用社区(SNS)地址
	 */
	public static void initMode(int mode,boolean isSns){

		// isSns only matters in modes 1 and 3. In mode 1 it selects the OL set regardless of
		// gameType; for example, isSns=true with gameType 2 still gets OL_SERVICE_URL and
		// OL_SNS_FEED_URL.
		if (mode == -1) {
			mode = MODE_DEFAULT;
		}

		switch (mode) {
		case MODE_DEFAULT:

			if(isSns){

				SKYNET_SERVICE_URL = OL_SERVICE_URL;
				SKYNET_FEED_URL = OL_SNS_FEED_URL;
				SKYNET_SECURE_URL = OL_SNS_SECURE_URL;

				APP_INIT_PREFIX = OL_FEED_BACKUP_URL;

			}else{
				/**接口公网环境*/
				if (gameType == 1) {			//ol
					// Game type 1 without isSns gets the same service, feed and secure URLs as the
					// isSns branch; only APP_INIT_PREFIX differs.
					SKYNET_SERVICE_URL = OL_SERVICE_URL;
					SKYNET_FEED_URL = OL_SNS_FEED_URL;
					SKYNET_SECURE_URL = OL_SNS_SECURE_URL;
					APP_INIT_PREFIX = OL_FEED_URL;
				} else {
					SKYNET_SERVICE_URL = IN1_SERVICE_URL;
					SKYNET_FEED_URL = IN1_SNS_FEED_URL;
					SKYNET_SECURE_URL = IN1_SNS_SECURE_URL;
					APP_INIT_PREFIX = FEED_PORTAL_URL;
				}
			}

			//广告 + 支付 + 推送
			DGC_AD_URL = AD_PROD_URL;
			DGC_AD_ANALYSIS_URL = AD_STAT_URL;
			SKYNET_PAYMENT_URL = SDKPAY_URL;
			SKYNET_SNS_URL = SNS_GS_URL;
			DGC_AD_PUSH_URL = PUSH_PROD_URL;
			DGC_AD_PUSH_API_URL = PUSH_API_PROD_URL;

			break;
		// Sandbox leaves the ad, analysis and push fields untouched, so they keep whatever an
		// earlier call assigned.
		case MODE_SANDBOX:
			SKYNET_SERVICE_URL = SANDBOX_SERVICE_URL;
			if (gameType == 1) {			//ol
				SKYNET_FEED_URL = "http://sb1.ol.feed.gamecloud.example/";
				SKYNET_SECURE_URL = "http://sb1.ol.secure.gamecloud.example/";
			} else {
				SKYNET_FEED_URL = SANDBOX_FEED_URL;
				SKYNET_SECURE_URL = SANDBOX_SECURE_URL;
			}
			SKYNET_PAYMENT_URL = SANDBOX_PAY_URL;
			SKYNET_SNS_URL = DEV_SNS_SDK_URL;
			break;
		case MODE_TEST:
			// Unlike applyMode and applyConfig, this mode 3 branch queues no ToastTask. With isSns
			// the secure URL is TEST_SECURE_SNS_URL for either game type.
			if(isSns){
				SKYNET_FEED_URL = TEST_FEED_ONLINE_URL;
				SKYNET_SECURE_URL = TEST_SECURE_SNS_URL;
			}else {
				if (gameType == 1) {			//ol
					SKYNET_FEED_URL = TEST_FEED_ONLINE_URL;
					SKYNET_SECURE_URL = TEST_SECURE_ONLINE_URL;
				} else {
					SKYNET_FEED_URL = TEST_FEED_ONLINE_URL;
					SKYNET_SECURE_URL = TEST_SECURE_URL;
				}
			}

			SKYNET_SERVICE_URL = "http://test.service.devcloud.example:81/";

			DGC_AD_URL = AD_TEST_URL;
			DGC_AD_ANALYSIS_URL = AD_TEST_ANALYSIS_URL;
			SKYNET_PAYMENT_URL = DEV_PAYV2_URL;
			SKYNET_SNS_URL = DEV_SNS_SDK_URL;

			DGC_AD_PUSH_URL = PUSH_DEV_URL;
			DGC_AD_PUSH_API_URL = PUSH_API_DEV_URL;
			break;
		case MODE_TEST_ALT:
			SKYNET_SERVICE_URL = "http://test.service.gamecloud.example/";
			SKYNET_FEED_URL = "http://test.feed.gamecloud.example/";
			SKYNET_SECURE_URL = "http://test.secure.gamecloud.example/";
			
			DGC_AD_URL = AD_TEST_ALT_URL;
			DGC_AD_ANALYSIS_URL = AD_TEST_STAT_URL;
			SKYNET_PAYMENT_URL = TEST_PAY_URL;
			SKYNET_SNS_URL = DEV_SNS_SDK_ALT_URL;
			
			DGC_AD_PUSH_URL = PUSH_TEST_URL;
			DGC_AD_PUSH_API_URL = PUSH_API_TEST_URL;
			break;
		}

		CURRENT_MODE = mode;
	}
	
	/**
	 * Looks for a back_d directory under SDCARD_ROOT_DIR and sums its entry names as integers. For
	 * example, entries named 40 and 60 sum to 100 and turn on DEBUG_VERSION. A name that is not a
	 * number ends the loop there, so only entries listed before it count, and fd.list() does not
	 * promise any order.
	 */
	public static void determineDebug() {
		if (!debugChecked) {
			File fd = new File(SDCARD_ROOT_DIR, "back_d");
			if (fd.exists()) {
				String[] files = fd.list();
				if (files != null) {
					int sum = 0;
					try {
						for (String s : files) {
							sum += Integer.parseInt(s);
						}
					} catch (NumberFormatException e) {
					}
					if (sum == 100) {
						Log.i(LOG_TAG, "found another way to go to happiness or hell");
						DEBUG_VERSION = true;
					}
				}
			}
			// Set even when back_d is absent, so creating it later has no effect until the class
			// is loaded again.
			debugChecked = true;
		}
	}
	/**
	 * Initialisation order matters: debug flag first, then gameType, then the URL switch that
	 * reads gameType, then CURRENT_MODE and the CDN cache that depends on it.
	 */
	private static void applyConfig(Context ctx, int mode) {
		int type = 2;
		determineDebug();
		DebugLog.setDebug(DEBUG_VERSION);
		
		// Only 1 or 2 is accepted. For example, "3" leaves type at 2, and "abc" throws inside the
		// try, is printed and also leaves 2; an empty or missing value skips parsing entirely.
		String gt = ChannelConfigStore.getInstance(ctx).getConfig("game_type");
		if (!TextUtils.isEmpty(gt)) {
			try {
				int _gt = Integer.parseInt(gt);
				if (_gt == 2 || _gt == 1) {
					type = _gt;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Must be stored before the switch, because every branch that splits by game type reads
		// gameType rather than the local type.
		gameType = type;
		
		if (mode == -1) {
			mode = MODE_DEFAULT;
		}
		
		switch (mode) {
		case MODE_DEFAULT:
			if (gameType == 1) {			//ol
				SKYNET_SERVICE_URL = OL_SERVICE_URL;
				SKYNET_FEED_URL = OL_FEED_URL;
				SKYNET_SECURE_URL = OL_SECURE_URL;
				APP_INIT_PREFIX = OL_FEED_ALT_URL;
			} else {

				SKYNET_SERVICE_URL = IN1_SERVICE_URL;
				SKYNET_FEED_URL = IN1_FEED_URL;
				SKYNET_SECURE_URL = IN1_SECURE_URL;
				APP_INIT_PREFIX = FEED_PORTAL_URL;
			}
			DGC_AD_URL = AD_PROD_URL;
			DGC_AD_ANALYSIS_URL = AD_STAT_URL;

			SKYNET_PAYMENT_URL = SDKPAY_URL;

			SKYNET_SNS_URL = SNS_GS_URL;
			
			DGC_AD_PUSH_URL = PUSH_PROD_URL;
			DGC_AD_PUSH_API_URL = PUSH_API_PROD_URL;
			break;
		case MODE_SANDBOX:

			SKYNET_SERVICE_URL = SANDBOX_SERVICE_URL;
			if (gameType == 1) {			//ol
				SKYNET_FEED_URL = "http://sb1.ol.feed.gamecloud.example/";
				SKYNET_SECURE_URL = "http://sb1.ol.secure.gamecloud.example/";
			} else {
				SKYNET_FEED_URL = SANDBOX_FEED_URL;
				SKYNET_SECURE_URL = SANDBOX_SECURE_URL;
			}
			SKYNET_PAYMENT_URL = SANDBOX_PAY_URL;
			SKYNET_SNS_URL = DEV_SNS_SDK_URL;
			break;
		case MODE_TEST:

			//设置提示toast
			if( MAIN_HANDLER == null ){
				MAIN_HANDLER = new Handler(Looper.getMainLooper());
			}

			MAIN_HANDLER.post(new ToastTask("\u524d\u65b9\u9ad8\u80fd===========\u300b\u8fd9\u91cc\u662f\u6d4b\u8bd5\u73af\u5883"));

			if (gameType == 1) {			//ol
				SKYNET_FEED_URL = TEST_FEED_ONLINE_URL;
				SKYNET_SECURE_URL = TEST_SECURE_ONLINE_URL;
			} else {
				SKYNET_FEED_URL = TEST_FEED_ONLINE_URL;
				SKYNET_SECURE_URL = TEST_SECURE_URL;
			}
			SKYNET_SERVICE_URL = "http://test.service.devcloud.example:81/";

			DGC_AD_URL = AD_TEST_URL;
			DGC_AD_ANALYSIS_URL = AD_TEST_ANALYSIS_URL;
			SKYNET_PAYMENT_URL = DEV_PAYV2_URL;
			SKYNET_SNS_URL = DEV_SNS_SDK_URL;
			
			DGC_AD_PUSH_URL = PUSH_DEV_URL;
			DGC_AD_PUSH_API_URL = PUSH_API_DEV_URL;
			break;
		case MODE_TEST_ALT:
			SKYNET_SERVICE_URL = "http://test.service.gamecloud.example/";
			SKYNET_FEED_URL = "http://test.feed.gamecloud.example/";
			SKYNET_SECURE_URL = "http://test.secure.gamecloud.example/";
			
			DGC_AD_URL = AD_TEST_ALT_URL;
			DGC_AD_ANALYSIS_URL = AD_TEST_STAT_URL;
			SKYNET_PAYMENT_URL = TEST_PAY_URL;
			SKYNET_SNS_URL = DEV_SNS_SDK_ALT_URL;
			
			DGC_AD_PUSH_URL = PUSH_TEST_URL;	
			DGC_AD_PUSH_API_URL = PUSH_API_TEST_URL;
			break;
		}
		CURRENT_MODE = mode;
		Log.i(LOG_TAG, "pf=" + CURRENT_MODE);
		Log.i(LOG_TAG, "gt=" + gameType);
		Log.i(LOG_TAG, "version=" + TALVETRO_ONLINE_VERSION);
		// Cached CDN addresses are loaded only for the production mode; other modes never touch
		// them.
		if (CURRENT_MODE == MODE_DEFAULT) {
			CdnAddressManager.loadFromCache(ctx);
		}
	}

	/**
	 * 设置测试模式
	 */
	public static void setTestMode(boolean test) {
		TEST_VERSION = test;

	}
	
	/**
	 * Stored by checkConfig; package-private, so only classes in this package can read it.
	 */
	static Context APP_CONTEXT;
	/**
	 * 读取SD卡上的配置，不校验key，也不使用服务器下发的配置
	 * @param ctx
	 */
	public static void checkConfigIgnoreServer(Context ctx) {
		// Reads config.data as plain JSON with no decryption and no key check. A null result from
		// Gson falls back to -1, which becomes mode 1.
		File f = new File(SDCARD_ROOT_DIR, CONFIG_FILE);
		if (f.exists()) {
			String text = IoUtils.readFile(f);
			InitConfig config = new Gson().fromJson(text, InitConfig.class);
			applyConfig(ctx, config != null ? config.pf : -1);
		} else {
			applyConfig(ctx, -1);
		}
	}

	/**
	 * 检测配置是不是对Skynet生效
	 * 
	 * @param ctx
	 */
	public static void checkConfig(Context ctx) {
		// json stays null unless the file exists, is non-empty and decrypts without throwing.
		// Every one of those failures lands in the silent catch below.
		String json = null;
		APP_CONTEXT = ctx;
		File f = new File(SDCARD_ROOT_DIR, CONFIG_FILE);
		StringBuilder content = new StringBuilder();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(f));
			String line = null;
			// Lines are joined with no separator, so ciphertext split across lines is rebuilt as
			// one string before decryption.
			while ((line = br.readLine()) != null) {
				content.append(line);
			}

			String sd = content.toString();
			if (!TextUtils.isEmpty(sd)) {
				// The key comes from AppKeys.keyFor(ctx), so a file written for one app decrypts
				// only with that app's key.
				json = new DesCipher(AppKeys.keyFor(ctx)).decrypt(sd);
			}
		} catch (Exception e) {// File不存在
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {// ignore it
				}
			}
		}

		// SD卡配置只有在key存在且其值匹配时才生效
		String check = new StringBuilder().append("co").append("m.sk").append("yne").append("t.con").append("fig")
				.toString();
		// Key name assembled above; NetworkUtils supplies both whether it exists and its stored
		// value.
		boolean hasCheckKey = NetworkUtils.hasKey(ctx, check );
		String checkValue = NetworkUtils.getKey(ctx, check);
		// The stored value is lowercased before comparison, so only case differences in the stored
		// value are tolerated; the expected value is compared exactly as built here.
		StringBuilder sb = new StringBuilder().append("952f6e9586887")
				.append("fcd3")
				.append("cb1ed7")
				.append("f24")
				.append("eb919e");
		// Any one failing condition (missing key, no decrypted JSON, empty or mismatched value, or
		// missing file) sends control to the app-private fallback instead of the external-storage
		// config.
		if (!hasCheckKey
		|| (TextUtils.isEmpty(json) 
		|| TextUtils.isEmpty(checkValue) 
		|| !checkValue.toLowerCase().equals(sb.toString())
		|| !f.exists())) {

			//没有数据库key，或者数据库没值，或者这个key不是我想要的key值，或者文件不存在
			java.io.File file = new File(ctx.getFilesDir(), SERVER_CONFIG_FILE);
			// The fallback file lives in the app's private files directory; when it is absent or
			// empty the mode becomes 1.
			if (!file.exists()) {
				applyConfig(ctx, -1);
			} else {
				String text = IoUtils.readFile(file);
				if (TextUtils.isEmpty(text)) {
					applyConfig(ctx, -1);
				} else {
					// Decrypted with the fixed configCipher, not the per-app key used for
					// config.data, then its pf field becomes the mode.
					String cached = configCipher.decrypt(text);
					InitConfig config = new Gson().fromJson(cached, InitConfig.class);
					applyConfig(ctx, config.pf);
				}
			}
		} else {
			// Reached only when every check passes, so the external-storage config takes priority
			// over server_config.data.
			InitConfig config = new Gson().fromJson(json, InitConfig.class);
			applyConfig(ctx, config.pf);
		}
	}

	/**
	 * Shares the lazily created MAIN_HANDLER, so the info text is queued on the main thread from
	 * any caller.
	 */
	private static void postToast( String info ){
		//设置提示toast
		if( MAIN_HANDLER == null ){
			MAIN_HANDLER = new Handler(Looper.getMainLooper());
		}

		MAIN_HANDLER.post(new ToastTask(info));
	}
}
