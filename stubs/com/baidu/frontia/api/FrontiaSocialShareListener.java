/*
 * Stand-in for Baidu Frontia's share result listener (vendor library, served by no registry here).
 */
package com.baidu.frontia.api;

public interface FrontiaSocialShareListener {
	void onCancel();

	void onFailure(int errCode, String errMsg);

	void onSuccess();
}
