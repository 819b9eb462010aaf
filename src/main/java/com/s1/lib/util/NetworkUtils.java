package com.s1.lib.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.s1.lib.internal.SkynetCache;

import java.io.File;
import java.security.MessageDigest;

/**
 * Network, device and package facts the SDK sends to its servers.
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** "wifi", "mobile" and so on, or "none". */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		// The platform's type name lowercased: "WIFI" gives "wifi", "MOBILE" gives "mobile".
		return info == null ? "none" : info.getTypeName().toLowerCase();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service counts as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** The screen size as "width*height". */
	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixels in the current orientation, so width and height swap on rotation: "1080*1920".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/** The old device id: the Android id, else the new device id. */
	public static String getUdid(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null or empty Android id falls back to the stored random id.
		return TextUtils.isEmpty(id) ? DeviceUtils.getNudid(context) : id;
	}

	/** The IMEI, or "" when the phone does not give it. */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission getDeviceId throws SecurityException, which the
			// catch turns into "".
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** The IMEI where the phone gives it, else the old device id. */
	public static String getDeviceIdentifier(Context context) {
		String imei = getImei(context);
		// So the order is IMEI, then Android id, then the stored random id.
		return TextUtils.isEmpty(imei) ? getUdid(context) : imei;
	}

	/** The highest CPU frequency in kHz, or "0" when unknown. */
	public static String getCpuFrequency() {
		String text = IoUtils.readFile(new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
		// The file holds kHz with a trailing newline; a missing file gives "0".
		return text == null ? "0" : text.trim();
	}

	/** The first Google account name on the device, or "". */
	public static String getGoogleAccount() {
		try {
			// Uses SkynetCache's context, not a caller's; a missing account permission throws and
			// gives "".
			Account[] accounts = AccountManager.get(SkynetCache.get().getApplicationContext())
					.getAccountsByType("com.google");
			return accounts.length > 0 ? accounts[0].name : "";
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** The phone number, or "". */
	public static String getPhoneNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) SkynetCache.get().getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : number;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** The app's version name. */
	public static String getGameVersion(Context context) {
		try {
			// versionName is null when the manifest sets none.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The MD5 (hex) of the app's signing certificate. */
	public static String getSign(Context context) {
		return getKey(context, context.getPackageName());
	}

	/** Whether the package is installed. */
	public static boolean hasKey(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The MD5 (hex) of the package's signing certificate, or null. */
	public static String getKey(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0) {
				return null;
			}
			// Only the first signature is hashed.
			byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Two lowercase hex digits per byte, with negatives taken as unsigned: -1 gives
				// "ff", so 32 characters in all.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** Opens the system installer on the APK. */
	public static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed to start an activity from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
