package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.SkynetCache;

/**
 * Dialog button listener that ends the app by destroying the cached activities and exiting,
 * whichever dialog or button triggered it.
 */
final class ExitAppClickListener implements DialogInterface.OnClickListener {
	final UpdateHandler owner;
	
	ExitAppClickListener(final UpdateHandler owner){
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SkynetCache.get().destroyActivitiesAndExit(-1);
	}
}
