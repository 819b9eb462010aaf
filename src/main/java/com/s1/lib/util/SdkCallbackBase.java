/*
 * Turns SDK outcomes into PluginResult objects and hands them to a PluginResultHandler through
 * onHandlePluginResult. Every method does nothing when the handler is null; otherwise it builds a
 * result whose status encodes the outcome and calls the handler synchronously on the caller's
 * thread. The methods are public and non-final, so a subclass can override any single event.
 */
package com.s1.lib.util;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

public class SdkCallbackBase {
	
	/**
	 * 初始化SDK成功
	 * 
	 * @param cb
	 */
	public void initLedouSdkSuccess(PluginResultHandler cb) {
		if (cb != null) {
			// Init results carry only a status, OK or ERROR, with no payload.
			PluginResult status = new PluginResult(PluginResult.Status.OK);
			cb.onHandlePluginResult(status);
		}
	}

	/**
	 * 初始化SDK失败
	 * 
	 * @param cb
	 */
	public void initLedouSdkError(PluginResultHandler cb) {
		if (cb != null) {
			PluginResult status = new PluginResult(PluginResult.Status.ERROR);
			cb.onHandlePluginResult(status);
		}
	}


	/**
	 * 登录SDK成功
	 * 
	 * @param cb
	 * @param loginAuthData
	 */
	public void loginLedouSdkSuccess(PluginResultHandler cb,
			HashMap<String, String> loginAuthData) {
		if (cb != null) {
			// Success carries the login auth map as the result payload along with OK status.
			PluginResult status = new PluginResult(PluginResult.Status.OK, loginAuthData);
			cb.onHandlePluginResult(status);
		}
	}

	/**
	 * 登录SDK失败
	 * 
	 * @param cb
	 * @param errorMessage
	 */
	public void loginLedouSdkError(PluginResultHandler cb, String errorMessage) {
		if (cb != null) {
			// A null message falls back to the status-only constructor, so the handler gets ERROR
			// with no message instead of a null message.
			if (errorMessage != null) {
				PluginResult status = new PluginResult(PluginResult.Status.ERROR, errorMessage);
				cb.onHandlePluginResult(status);
			} else {
				PluginResult status = new PluginResult(PluginResult.Status.ERROR);
				cb.onHandlePluginResult(status);
			}
		}
	}

	/**
	 * 取消登录SDK
	 * 
	 * @param cb
	 */
	public void loginLedouSdkCancle(PluginResultHandler cb) {
		if (cb != null) {
			// Login cancel and switch cancel both report CANCEL, the same status that several
			// failure paths below also use.
			PluginResult status = new PluginResult(PluginResult.Status.CANCEL);
			cb.onHandlePluginResult(status);
		}
	}

	/**
	 * 切换账号SDK成功
	 * 
	 * @param cb
	 * @param loginAuthData
	 */
	public void switchLedouSdkSuccess(PluginResultHandler cb,
			HashMap<String, String> loginAuthData) {
		if (cb != null) {
			// Switch success reports SHIFT rather than OK, so a handler can tell a switch from a
			// first login even though both carry login data.
			PluginResult status = new PluginResult(PluginResult.Status.SHIFT, loginAuthData);
			cb.onHandlePluginResult(status);
		}
	}

	/**
	 * 切换账号SDK失败
	 * 
	 * @param cb
	 * @param errorMessage
	 */
	public void switchLedouSdkError(PluginResultHandler cb, String errorMessage) {
		if (cb != null) {
			if (errorMessage != null) {
				PluginResult status = new PluginResult(PluginResult.Status.ERROR, errorMessage);
				cb.onHandlePluginResult(status);
			} else {
				PluginResult status = new PluginResult(PluginResult.Status.ERROR);
				cb.onHandlePluginResult(status);
			}
		}
	}

	/**
	 * 取消切换账号SDK
	 * 
	 * @param cb
	 */
	public void switchLedouSdkCancle(PluginResultHandler cb) {
		if (cb != null) {
			PluginResult status = new PluginResult(PluginResult.Status.CANCEL);
			cb.onHandlePluginResult(status);
		}
	}

	/**
	 * 注销SDK成功
	 * 
	 * @param cb
	 */
	public void logoutLedouSdk(PluginResultHandler cb) {
		if (cb != null) {
			// Logout success is reported with WAIT status, while logout failure below reports
			// CANCEL.
			PluginResult status = new PluginResult(PluginResult.Status.WAIT);
			cb.onHandlePluginResult(status);
		}
	}

	/**
	 * 注销SDK失败
	 * 
	 * @param cb
	 */
	public void logoutLedouSdkError(PluginResultHandler cb) {
		if (cb != null) {
			PluginResult status = new PluginResult(PluginResult.Status.CANCEL);
			cb.onHandlePluginResult(status);
		}
	}

	/**
	 * 购买道具SDK成功
	 * 
	 * @param cb
	 */
	public void payLedouSdkSuccess(PluginResultHandler cb) {
		if (cb != null) {
			// In a single call, the handler receives two results in order: OK first, then CANCEL.
			PluginResult statusOk = new PluginResult(PluginResult.Status.OK);
			cb.onHandlePluginResult(statusOk);

			PluginResult statusCancel = new PluginResult(PluginResult.Status.CANCEL);
			cb.onHandlePluginResult(statusCancel);
		}
	}

	/**
	 * 购买道具SDK失败
	 * 
	 * @param cb
	 */
	public void payLedouSdkError(PluginResultHandler cb) {
		if (cb != null) {
			// Payment failure and payment cancel both report CANCEL, so the status alone does not
			// separate them.
			PluginResult status = new PluginResult(PluginResult.Status.CANCEL);
			cb.onHandlePluginResult(status);
		}
	}

	/**
	 * 取消购买道具SDK
	 * 
	 * @param cb
	 */
	public void payLedouSdkCancel(PluginResultHandler cb) {
		if (cb != null) {
			PluginResult status = new PluginResult(PluginResult.Status.CANCEL);
			cb.onHandlePluginResult(status);
		}
	}
	
	/**
	 * 退出无确认框SDK
	 * 
	 * @param cb
	 */
	public void exitLedouSdkNoConfirmDialog(PluginResultHandler cb) {
		if (cb != null) {
			// Exit without a confirm dialog reports CANCEL, while a direct exit reports OK.
			PluginResult status = new PluginResult(PluginResult.Status.CANCEL);
			cb.onHandlePluginResult(status);
		}
	}

	/**
	 * 直接退出SDK
	 * 
	 * @param cb
	 */
	public void exitLedouSdkDirect(PluginResultHandler cb) {
		if (cb != null) {
			PluginResult status = new PluginResult(PluginResult.Status.OK);
			cb.onHandlePluginResult(status);
		}
	}
	
	/**
	 * 进入渠道SDK成功
	 * @param cb
	 */
	public void enterPlatformLedouSdkSuccess(PluginResultHandler cb) {
		if (cb != null) {
			// Entering the platform reports OK on success and ERROR on failure, with no payload in
			// either case.
			PluginResult status = new PluginResult(PluginResult.Status.OK);
			cb.onHandlePluginResult(status);
		}
	}
	
	/**
	 * 进入渠道SDK失败
	 * @param cb
	 */
	public void enterPlatformLedouSdkError(PluginResultHandler cb) {
		if (cb != null) {
			PluginResult status = new PluginResult(PluginResult.Status.ERROR);
			cb.onHandlePluginResult(status);
		}
	}


}
