/*
 * Global mutable state that the dialogs and tasks share through static fields, plus the broadcast
 * action that carries a third-party login back to the SDK.
 */
package com.solnevio.sdk;

/**
 * SDK-wide state and constants.
 */
public class Consts {

	/** The user logged in last; ad rows, popup counts and the uploaded token belong to this name. */
	public static String CUR_USERNAME = "";

	/** The name LoginingDialog shows while a login runs. */
	public static String LOGIN_USERNAME;

	/**
	 * LoginTask reads this on success: when true the token is saved with the account, when false
	 * an empty token is saved.
	 */
	public static boolean IS_REMEMBER_PASSWORD;

	public static boolean IS_THIRD_PART;

	/** Broadcast by H5WebViewActivity when a third-party login page hands back a user name and token. */
	public static final String DO_THIRD_LOGIN = "com.solnevio.sdk.DO_THIRD_LOGIN";
}
