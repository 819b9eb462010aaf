package com.dornero.android.impl.bean;

/**
 * The answer of version/checkupdate: where the newer APK is (no url: no update), what it brings,
 * whether it must be installed (is_force) and whether it is fetched in the background and then
 * offered for install (is_install).
 */
public class UpdateInfo {
	/**
	 * A null or empty url means there is no update, and the flags are then ignored.
	 */
	public String url;
	public String description;
	public boolean is_force;
	public boolean is_install;
}
