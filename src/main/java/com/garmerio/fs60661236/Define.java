/*
 * Holds app-wide constants: network timeouts in seconds, the shop key, the API base URL, the OS
 * name and preference keys.
 */
package com.garmerio.fs60661236;

public class Define
{
	public static final int NET_CONNECT_TIMEOUT = 20;
	public static final int NET_READ_TIMEOUT = 30;

	/**
	 * Strips the package prefix, so "com.garmerio.fs60661236" gives "fs60661236".
	 */
	public static final String SHOP_KEY = BuildConfig.APPLICATION_ID.replace("com.garmerio.","");
	public static final String BASE_URL = System.getProperty("shop.api.url", "https://api.shop.example/Api/");
	public static final String OS_NAME = "ANDROID";

	public static final String SHARE_KEY_TOKEN = "SHARE_KEY_TOKEN";
	public static final String SHARE_KEY_UUID = "SHARE_KEY_UUID";
}
