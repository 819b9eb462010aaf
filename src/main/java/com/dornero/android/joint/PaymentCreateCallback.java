/*
 * Handles the server reply to showChargeView's payments/create request. On success it first sends
 * the caller OK with the order id, server id and extra info. It then opens the channel charge page
 * through PluginBridge with order, game and product details. A CANCEL or other non-OK result from
 * that page goes to the caller as a second result, while an OK is only logged. Each result reaches
 * the caller through manager.post and a ResultDispatchRunnable.
 */
package com.dornero.android.joint;

import android.app.Activity;
import android.util.Log;

import com.google.gson.JsonObject;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.joint.api.PluginBridge;
import com.dornero.android.joint.login.LoginManager;
import com.dornero.android.joint.pay.Payment;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易请求结果
 */
final class PaymentCreateCallback implements ResponseCallback {

	final PluginResultHandler callback;
	/**
	 * The price showChargeView settled on: the cached product price, which may be -1.0f, or else
	 * the caller's wapMoney.
	 */
	final float wapMoney;
	final JointManager manager;
	final String productName;
	final String serverId;
	final String extraInfo;
	final PluginBridge api;
	final Activity activity;
	
	PaymentCreateCallback(final JointManager jm, final float wapMoney, 
			final String productName,final String serverId, final String extraInfo,
			final PluginResultHandler prh,final PluginBridge api,final Activity activity){
		this.manager = jm;
		this.wapMoney = wapMoney;
		this.productName = productName;
		this.serverId = serverId;
		this.extraInfo = extraInfo;
		this.callback = prh;
		this.api = api;
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(Object payment) {
		
		//通过createPayment回调返回的参数给支付回调使用
		Payment p = (Payment) payment;
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("orderId", p.id);
		args.put("paymentstate", p.paymentstate);
		args.put("paymethod", p.paymethod);
		if(p.product != null){
			args.put("productDes", p.product.description);
		}
		// Needs a logged-in account with game data from LoginManager.
		args.put("gameId", LoginManager.getInstance().getAccount().game.id);
		args.put("wapMoney", wapMoney);
		args.put("submitTime", p.submit_time);
		args.put("gameName", LoginManager.getInstance().getAccount().game.name);
		if(productName != null) 
			args.put("productName",productName);
		args.put("serverId", serverId);
		args.put("extral_info", extraInfo);
		
		//回调的参数给到客户端
		JsonObject jo = new JsonObject();
		// The caller's JSON uses "" for a null extra info, while the charge-page args keep the
		// null under extral_info.
		if(extraInfo == null)
			jo.addProperty("extra_info", "");
		else
			jo.addProperty("extra_info", extraInfo);
		jo.addProperty("order_id", p.id);
		jo.addProperty("server_id",serverId);
		if (callback != null) {
			// OK here means the order was created, not paid; the payment outcome arrives later
			// from the charge page.
			manager.post(new ResultDispatchRunnable(manager, callback, Status.OK, jo));
		}
		//弹出渠道支付界面
		api.showChargePage(activity, args, new PluginResultHandler() {
			
			@Override
			public void onHandlePluginResult(PluginResult result) {
				if (SkynetConfig.DEBUG_VERSION) {
					Log.d(manager.TAG, "onHandlePluginResult result" + result.getStatus());
				}
				String info = result.getMessage();
				
				if(result.getStatus() == Status.OK) {
					if (SkynetConfig.DEBUG_VERSION) {
						Log.i(manager.TAG, "payment result msg:" + info);
					}
				} else if(result.getStatus() == Status.CANCEL) {
					if (callback != null) {
						manager.post(new ResultDispatchRunnable(manager, callback, Status.CANCEL, info));
					}
				} else {
					if (callback != null) {
						manager.post(new ResultDispatchRunnable(manager, callback, Status.ERROR,info));
					}
				}
				
			}
		});
	}

	@Override
	public void onError(ServerError error) {
		if (callback != null) {
			// The ServerError details are dropped, so the caller gets only this fixed message.
			manager.post(new ResultDispatchRunnable(manager, callback, Status.ERROR, "patment order create failed."));
		}
		
	}

}
