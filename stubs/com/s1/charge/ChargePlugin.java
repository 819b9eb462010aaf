/*
 * Stand-in for the "charge" plugin, the SMS-billing service that Skynet.showLedouChargePage and
 * Skynet.purchaseProduct reach through ChargeFrameInterface, which cannot be had here. A billing
 * stand-in: each charge is kept in calls and answers unpaid (CANCEL) on the main thread. Only a
 * test may set paid; a charge then answers OK with a new order id and the game's two values as
 * extra_info and server_id, the fields the game's handler reads.
 */
package com.s1.charge;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ChargePlugin extends Plugin implements ChargeFrameInterface {

	/** The charges asked for, one line each. */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();
	/** Set by a test only: charges answer paid. */
	public static volatile boolean paid;
	private static final AtomicInteger nextOrder = new AtomicInteger(1);
	private boolean chargeOnce;

	@Override
	protected void onInitialize(Context applicationContext) {
	}

	@Override
	public void purchaseProduct(String payGoodName, float payPrice, String discountPrice, String currentPrice,
			String notifyUrl, PluginResultHandler pluginResultHandler) {
		calls.add("purchase " + payGoodName + " " + payPrice + " " + discountPrice);
		answer(pluginResultHandler, currentPrice, notifyUrl);
	}

	@Override
	public void setCharegeOnce(boolean isCharegeOnce) {
		chargeOnce = isCharegeOnce;
	}

	@Override
	public boolean getCharegeOnce() {
		return chargeOnce;
	}

	@Override
	public void showChargeView(float payPrice, String playerId, String notifyUrl, String chargeExtra,
			PluginResultHandler handler) {
		calls.add("charge " + payPrice + " " + playerId);
		answer(handler, notifyUrl, chargeExtra);
	}

	@Override
	public void showChargeView(String itemDescription, String currentPrice, PluginResultHandler handler) {
		calls.add("charge " + currentPrice + " " + itemDescription);
		answer(handler, "", "");
	}

	@Override
	public void showExit(Activity activity, final PluginResultHandler pluginResultHandler) {
		post(new Runnable() {
			@Override
			public void run() {
				pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
			}
		});
	}

	private void answer(final PluginResultHandler handler, String extra, String server) {
		final JsonObject order = new JsonObject();
		order.addProperty("extra_info", extra);
		order.addProperty("order_id", "sms-" + nextOrder.getAndIncrement());
		order.addProperty("server_id", server);
		final boolean done = paid;
		post(new Runnable() {
			@Override
			public void run() {
				handler.onHandlePluginResult(done ? new PluginResult(PluginResult.Status.OK, order)
						: new PluginResult(PluginResult.Status.CANCEL, "unpaid"));
			}
		});
	}
}
