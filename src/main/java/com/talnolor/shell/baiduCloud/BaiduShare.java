/*
 * Wraps Frontia social sharing in static methods that share one handle and one activity, both set
 * by init. The title, content, link and image are copied into a share-content object on the
 * calling thread, and the menu or direct share is then posted to the UI thread. Each outcome goes
 * to native code through GardeniaHelper with the caller's handler id and a result code: 0 for
 * cancel, 1 for success and 2 for failure.
 */
package com.talnolor.shell.baiduCloud;

import android.net.Uri;
import android.util.Log;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.talnolor.shell.BaseActivity;
import com.talnolor.shell.GardeniaHelper;

public class BaiduShare {
	private static FrontiaSocialShare mSocialShare = null;
	private static BaseActivity mActivity = null;

	public static void init(BaseActivity context) {
		mActivity = context;
		mSocialShare = Frontia.getSocialShare();
		// The share object is bound to this activity at once, before any menu or share is shown.
		mSocialShare.setContext(context);
	}

	/**
	 * Applied at once on the caller's thread, unlike show and share, and does nothing before init.
	 */
	public static void setClientId(String mediaType, String appKey) {
		if (mSocialShare != null) {
			mSocialShare.setClientId(mediaType, appKey);
		}
	}

	public static void setClientName(String mediaType, String name) {
		if (mSocialShare != null) {
			mSocialShare.setClientName(mediaType, name);
		}
	}

	public static void showShareMenu(String title, String content, String linkUrl, String imgUrl,
			final int handler) {
		if (mSocialShare != null) {
			// Only non-null arguments are set, so a null imgUrl leaves the content without an
			// image instead of parsing null.
			final FrontiaSocialShareContent imageContent = new FrontiaSocialShareContent();
			if (title != null)
				imageContent.setTitle(title);
			if (content != null)
				imageContent.setContent(content);
			if (linkUrl != null)
				imageContent.setLinkUrl(linkUrl);
			if (imgUrl != null)
				imageContent.setImageUri(Uri.parse(imgUrl));
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The menu is anchored to the activity's decor view and uses the dark theme.
					// The handler is captured so the callback can tell which request finished.
					mSocialShare.show(mActivity.getWindow().getDecorView(), imageContent,
							FrontiaSocialShare.FrontiaTheme.DARK, new FrontiaSocialShareListener() {
								@Override
								public void onCancel() {
									Log.i("game123", "show cancel ");
									GardeniaHelper.native_baiduShareCallback(handler, 0);
								}

								@Override
								public void onFailure(int errCode, String errMsg) {
									Log.i("game123", "show fail errMsg = " + errMsg);
									GardeniaHelper.native_baiduShareCallback(handler, 2);
								}

								@Override
								public void onSuccess() {
									Log.i("game123", "show success ");
									GardeniaHelper.native_baiduShareCallback(handler, 1);
								}
							});
				}
			});
		}
	}

	public static void share(String platform, final boolean edit, String title, String content,
			String linkUrl, String imgUrl, final int handler) {
		if (mSocialShare != null) {
			final String mediaType;
			// Any platform other than the three names matched here, including null, falls back to
			// Sina Weibo. equals is called on the literals, so a null platform does not throw.
			if ("WEIXIN".equals(platform))
				mediaType = FrontiaAuthorization.MediaType.WEIXIN.toString();
			else if ("QQFRIEND".equals(platform))
				mediaType = FrontiaAuthorization.MediaType.QQFRIEND.toString();
			else if ("QQWEIBO".equals(platform))
				mediaType = FrontiaAuthorization.MediaType.QQWEIBO.toString();
			else
				mediaType = FrontiaAuthorization.MediaType.SINAWEIBO.toString();
			final FrontiaSocialShareContent imageContent = new FrontiaSocialShareContent();
			if (title != null)
				imageContent.setTitle(title);
			if (content != null)
				imageContent.setContent(content);
			if (linkUrl != null)
				imageContent.setLinkUrl(linkUrl);
			if (imgUrl != null)
				imageContent.setImageUri(Uri.parse(imgUrl));

			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The edit flag is passed through as the last argument of share, after the
					// listener.
					mSocialShare.share(imageContent, mediaType, new FrontiaSocialShareListener() {
						@Override
						public void onCancel() {
							GardeniaHelper.native_baiduShareCallback(handler, 0);
							Log.i("game123", "share cancel ");
						}

						@Override
						public void onFailure(int errCode, String errMsg) {
							Log.i("game123", "share errmsg " + errMsg);
							GardeniaHelper.native_baiduShareCallback(handler, 2);
						}

						@Override
						public void onSuccess() {
							GardeniaHelper.native_baiduShareCallback(handler, 1);
							Log.i("game123", "share success");
						}
					}, edit);
				}
			});
		}
	}
}
