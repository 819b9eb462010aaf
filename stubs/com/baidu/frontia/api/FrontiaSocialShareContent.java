/*
 * Stand-in for Baidu Frontia's share content (vendor library, served by no registry here): what a
 * share hands to the chosen platform.
 */
package com.baidu.frontia.api;

import android.net.Uri;

public class FrontiaSocialShareContent {
	String mTitle;
	String mContent;
	String mLinkUrl;
	Uri mImageUri;

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public void setLinkUrl(String linkUrl) {
		mLinkUrl = linkUrl;
	}

	public void setImageUri(Uri imageUri) {
		mImageUri = imageUri;
	}
}
