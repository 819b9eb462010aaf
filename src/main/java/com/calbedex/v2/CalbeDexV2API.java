package com.calbedex.v2;

import android.content.Context;
import android.util.Log;

import com.calbedex.v2.config.SDKConfig;
import com.calbedex.v2.error.DefaultExceptionHandler;
import com.calbedex.v2.handler.AssembleHandler;
import com.calbedex.v2.handler.CustomEventFlowHandler;
import com.calbedex.v2.handler.EnterCompletedFlowHandler;
import com.calbedex.v2.handler.InitParamHandler;
import com.calbedex.v2.handler.ItemFlowHandler;
import com.calbedex.v2.handler.ItemMoneyFlowHandler;
import com.calbedex.v2.handler.LoadingCompletedHandler;
import com.calbedex.v2.handler.MoneyFlowHandler;
import com.calbedex.v2.handler.PlayerExpFlowHandler;
import com.calbedex.v2.handler.PlayerLoginHandler;
import com.calbedex.v2.handler.PlayerLogoutHandler;
import com.calbedex.v2.handler.PlayerRegisterHandler;
import com.calbedex.v2.handler.RoleFlowHandler;
import com.calbedex.v2.handler.RoundFlowHandler;
import com.calbedex.v2.handler.SnsFlowHandler;
import com.calbedex.v2.utils.DlogSdkResourceLoader;
import com.calbedex.v2.utils.HttpClientRequest;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.ItemMoneyVo;
import com.calbedex.v2.vo.ItemVo;
import com.calbedex.v2.vo.MoneyVo;
import com.calbedex.v2.vo.PlayerExpVo;
import com.calbedex.v2.vo.RequestVo;
import com.calbedex.v2.vo.RoleVo;
import com.calbedex.v2.vo.RoundVo;
import com.calbedex.v2.vo.SnsVo;
import com.dornero.android.report.SkynetReport;
import com.tencent.stat.StatService;

import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * User API
 * 
 * 
 */
public class CalbeDexV2API {
	/**
	 * Set by initApi and used for the MTA calls in CustomEventFlow. That method returns before
	 * init, so this field has been assigned by then.
	 */
	private static Context mApplicationContext;
  /**
   * Becomes true only after every init step has run. If an earlier step throws, it stays false and
   * every event method drops its event. It is never reset. MutableFlow, onResume and onPause do
   * not check it.
   */
  private static boolean mInitSuccess = false;

  /**
   * SDK Init
   * 
   * @param context
   * @param appKey
   * @param channelId
   */
  @Deprecated
  public static void initApi(Context context, String appKey, String channelId){
      // The older overloads pass an empty appid, and this three-argument form also passes a null
      // deviceId. All overloads end in the six-argument form with a null sdkVersion.
      initApi(context, "", appKey, channelId, null);
  }
  /**
   * SDK Init
   * 
   * @param context
   * @param appKey
   * @param channelId
   * @param deviceId
   */
  @Deprecated
  public static void initApi(Context context, String appKey, String channelId, String deviceId){
      initApi(context, "", appKey, channelId, deviceId);
  }

	/**
	 * SDK Init
	 * 
	 * @param context
	 * @param appid
	 * @param appKey
	 * @param channelId
	 * @param deviceId
	 */
	public static void initApi(Context context, String appid, String appKey, String channelId, String deviceId) {
	    initApi(context, appid, appKey, channelId, deviceId, null);
	}


/**
 * SDK Init
 * 
 * @param context
 * @param appId
 * @param appKey
 * @param channelID
 * @param deviceId
 * @param sdkVersion
 */
public static void initApi(Context context, String appId, String appKey, String channelID, String deviceId, String sdkVersion) {
	// Init parameters are stored before config, reporting and the exception handler are set up,
	// because those steps run afterwards. The flag is set before the device-start event is
	// assembled and sent.
	mApplicationContext = context;
	InitParamHandler.init(context, appId, appKey, channelID, deviceId, sdkVersion);
    // ignore server mode
    SDKConfig.checkConfigIgnoreServer(context);
	SkynetReport.initialize(context);
	// 指定默认异常处理类
	DefaultExceptionHandler.init(context);
	// Init Success
	mInitSuccess = true;
    // 设备启动接口
    LinkedHashMap<String, Object> sendMap = AssembleHandler.getDeviceStartMap();
    // The device-start event is sent once per initApi call, so calling initApi again sends it
    // again.
    HttpClientRequest.requestData("", "POST", sendMap);
	}

	/**
	 * Player register
	 * 
	 * @param requestVo
	 */
	public static void PlayerRegister(RequestVo requestVo) {
		// Every event method follows the same steps: drop the event if init is not done, store the
		// value in its handler, build the map from that stored state, then send. The map must be
		// built after setValue.
		if (mInitSuccess == false) {
			Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
			return;
		}
		// Value Set
		PlayerRegisterHandler.setValue(requestVo);
		// 生成参数表
		LinkedHashMap<String, Object> sendMap = AssembleHandler.getPlayerRegisterMap();
		// 发送
		HttpClientRequest.requestData("", "POST", sendMap);
	}

	/**
	 * Player Login
	 * 
	 * @param requestVo
	 */
	public static void PlayerLogin(RequestVo requestVo) {
		if (mInitSuccess == false) {
			Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
			return;
		}
		// Value Set
		PlayerLoginHandler.setValue(requestVo);

		// 生成参数表
		LinkedHashMap<String, Object> sendMap = AssembleHandler.getPlayerLoginMap();
		// 发送
		HttpClientRequest.requestData("", "POST", sendMap);
	}

	/**
	 * Player Logout
	 * 
	 * @param requestVo
	 */
	public static void PlayerLogout(RequestVo requestVo) {
		if (mInitSuccess == false) {
			Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
			return;
		}
		// Value Set
		PlayerLogoutHandler.setValue(requestVo);
		// 生成参数表
		LinkedHashMap<String, Object> sendMap = AssembleHandler.getPlayerLogoutMap();
		// 发送
		HttpClientRequest.requestData("", "POST", sendMap);
	}
	/**
	 * For tencent mta
	 * @param context
	 */
	public static void onResume(Context context) {
		// Forwards to MTA only when the resource flag is enabled. It uses the passed context and
		// does not require initApi.
		if(DlogSdkResourceLoader.getDefault(context).getISMta()){
			StatService.onResume(context);
		}
	}
	/**
	 * For tencent mta
	 * @param context
	 */
	public static void onPause(Context context) {
		if(DlogSdkResourceLoader.getDefault(context).getISMta()){
			StatService.onPause(context);
		}
	}
	/**
	 * Money Flow
	 * 
	 * @param moneyVo
	 */
	public static void MoneyFlow(MoneyVo moneyVo) {
		if (mInitSuccess == false) {
			Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
			return;
		}
		// Value Set
		MoneyFlowHandler.setValue(moneyVo);
		// 生成参数表
		LinkedHashMap<String, Object> sendMap = AssembleHandler.getMoneyFlowMap();
		// 发送
		HttpClientRequest.requestData("", "POST", sendMap);
	}

	/**
	 * Item Flow
	 * 
	 * @param itemVo
	 */
	public static void ItemFlow(ItemVo itemVo) {
		if (mInitSuccess == false) {
			Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
			return;
		}
		// Value Set
		ItemFlowHandler.setValue(itemVo);
		// 生成参数表
		LinkedHashMap<String, Object> sendMap = AssembleHandler.getItemFlowMap();
		// 发送
		HttpClientRequest.requestData("", "POST", sendMap);
	}

	/**
	 * Item & Money flow
	 * 
	 * @param itemMoneyVo
	 */
	public static void ItemMoneyFlow(ItemMoneyVo itemMoneyVo) {
		if (mInitSuccess == false) {
			Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
			return;
		}
		// Value Set
		ItemMoneyFlowHandler.setValue(itemMoneyVo);
		// 生成参数表
		LinkedHashMap<String, Object> sendMap = AssembleHandler.getItemMoneyFlowMap();
		// 发送
		HttpClientRequest.requestData("", "POST", sendMap);
	}

	/**
	 * Player exp flow
	 * 
	 * @param playerExpVo
	 */
	public static void PlayerExpFlow(PlayerExpVo playerExpVo) {
		if (mInitSuccess == false) {
			Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
			return;
		}
		// Value Set
		PlayerExpFlowHandler.setValue(playerExpVo);
		// 生成参数表
		LinkedHashMap<String, Object> sendMap = AssembleHandler.getPlayerExpFlowMap();
		// 发送
		HttpClientRequest.requestData("", "POST", sendMap);
	}

	/**
	 * 
	 * Social Flow
	 * 
	 * @param snsVo
	 */
	public static void SnsFlow(SnsVo snsVo) {
		if (mInitSuccess == false) {
			Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
			return;
		}
		// Value Set
		SnsFlowHandler.setValue(snsVo);
		// 生成参数表
		LinkedHashMap<String, Object> sendMap = AssembleHandler.getSnsFlowMap();
		// 发送
		HttpClientRequest.requestData("", "POST", sendMap);
	}

	/**
	 * Round Flow
	 * 
	 * @param roundVo
	 */
	public static void RoundFlow(RoundVo roundVo) {
		if (mInitSuccess == false) {
			Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
			return;
		}
		// Value Set
		RoundFlowHandler.setValue(roundVo);
		// 生成参数表
		LinkedHashMap<String, Object> sendMap = AssembleHandler.getRoundFlowMap();
		// 发送
		HttpClientRequest.requestData("", "POST", sendMap);
	}

	/**
	 * Role Flow
	 * 
	 * @param roleVo
	 */
	public static void RoleFlow(RoleVo roleVo) {
		if (mInitSuccess == false) {
			Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
			return;
		}
		// Value Set
		RoleFlowHandler.setValue(roleVo);
		// 生成参数表
		LinkedHashMap<String, Object> sendMap = AssembleHandler.getRoleFlowMap();
		// 发送
		HttpClientRequest.requestData("", "POST", sendMap);
	}

	/**
	 * Custom Event Flow
	 * 
	 * @param customEventVo
	 */
	public static void CustomEventFlow(CustomEventVo customEventVo) {
		if (mInitSuccess == false) {
			Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
			return;
		}
		// Value Set
		CustomEventFlowHandler.setValue(customEventVo);
		// 生成参数表
		LinkedHashMap<String, Object> sendMap = AssembleHandler.getCustomEventFlowMap();
		// The MTA event is sent in addition to the SDK's own request and before it. It carries one
		// key/value pair, and a null parameter name or value makes Properties throw
		// NullPointerException, so the request below is never sent.
		if(DlogSdkResourceLoader.getDefault(mApplicationContext).getISMta()){
			Properties prop = new Properties();
			prop.setProperty(customEventVo.getEventParam(), customEventVo.getEventParamValue());
			StatService.trackCustomKVEvent(mApplicationContext, customEventVo.getEventId(), prop);
		}
		// 发送
		HttpClientRequest.requestData("", "POST", sendMap);
	}
	
	/**
	 * Loading completed time
	 * 
	 * @param loadingTime
	 */
	public static void LoadingCompleted(int loadingTime) {
		if (mInitSuccess == false) {
			Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
			return;
		}
		// Value Set
		LoadingCompletedHandler.setValue(loadingTime);
		// 生成参数表
		LinkedHashMap<String, Object> sendMap = AssembleHandler.getLoadingCompletedMap();
		// 发送
		HttpClientRequest.requestData("", "POST", sendMap);
	}

	/**
	 * Enter completed flow
	 * 
	 * @param requestVo
	 */
	public static void EnterCompletedFlow(RequestVo requestVo) {
		if (mInitSuccess == false) {
			Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
			return;
		}
		// Value Set
		EnterCompletedFlowHandler.setValue(requestVo);
		// 生成参数表
		LinkedHashMap<String, Object> sendMap = AssembleHandler.getEnterCompletedFlowMap();
		// 发送
		HttpClientRequest.requestData("", "POST", sendMap);
	}
	
	/**
	 * 自定制请求
	 * 
	 * @param sendMap
	 */
	public static void MutableFlow(LinkedHashMap<String, Object> sendMap) {
		// 发送
		HttpClientRequest.requestData("", "POST", sendMap);
	}
}
