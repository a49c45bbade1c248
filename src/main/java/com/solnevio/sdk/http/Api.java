/*
 * Fixed endpoint URLs posted to through HttpUtils. LoginTask also compares TOKEN_VERIFY by
 * equality to tell a token login from other logins.
 */
package com.solnevio.sdk.http;

/**
 * The user centre's endpoints.
 */
public class Api {
	public static final String LOGIN = "https://uc.vendor.example/user/login.do";
	public static final String REG = "https://uc.vendor.example/user/reg.do";
	public static final String QUICK_LOGIN = "https://uc.vendor.example/user/quickLogin.do";
	public static final String TOKEN_VERIFY = "https://uc.vendor.example/user/tokenVerify.do";
	public static final String CONFIGURATION = "https://uc.vendor.example/sdk/configuration.do";
}
