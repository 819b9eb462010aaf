package com.s1.lib.config;

/**
 * The portal's app/init answer, also kept in files/server_config.data: the server mode to use
 * and whether this copy is a fake one to be replaced from down_url.
 */
public class InitConfig {
	public int pf;
	public boolean fake;
	public String down_url;
}
