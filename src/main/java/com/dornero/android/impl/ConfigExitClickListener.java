/*
 * Dialog button handler that calls SkynetCache's destroyActivitiesAndExit with -1, whichever
 * button was pressed.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.SkynetCache;

final class ConfigExitClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SkynetCache.get().destroyActivitiesAndExit(-1);
	}
}
