/*
 * Holds the application context, app id and key that the other helpers read. init also fetches the
 * server configuration once and caches its JSON. init must run before getContext, getAppId or
 * getAppKey are used, because until then they return null, 0 and null.
 */
package com.solnevio.sdk;

import android.content.Context;

import com.solnevio.sdk.http.Api;
import com.solnevio.sdk.http.HttpListener;
import com.solnevio.sdk.http.HttpUtils;
import com.solnevio.sdk.utils.AppCacheUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The class a game calls first.
 */
public class PJSDK {

	private static Context sContext;
	private static int sAppId;
	private static String sAppKey;

	public static void init(Context context, int appId, String appKey) {
		sContext = context.getApplicationContext();
		sAppId = appId;
		sAppKey = appKey;
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", String.valueOf(appId));
		HttpUtils.post(Api.CONFIGURATION, params, new HttpListener() {
			@Override
			public void onSuccess(JSONObject response, String msg) {
				// Only a success reply is cached. Failures fall back to HttpListener's logging,
				// which leaves any earlier cached value in place.
				AppCacheUtils.get(sContext).put("configuration", response.toString());
			}
		});
	}

	public static Context getContext() {
		return sContext;
	}

	public static int getAppId() {
		return sAppId;
	}

	public static String getAppKey() {
		return sAppKey;
	}
}
