/*
 * Callback base for the three outcomes of a post: success, a non-success code from the server, or
 * a thrown error. Subclasses override only what they need, and the rest just log.
 */
package com.solnevio.sdk.http;

import com.solnevio.sdk.utils.Logger;

import org.json.JSONObject;

/**
 * Gets the result of HttpUtils.post on the main thread; the base methods only log.
 */
public class HttpListener {

	public void onSuccess(JSONObject response, String msg) {
		Logger.e("HttpListener", "onSuccess: " + msg);
	}

	public void onFailure(String code, String errorMsg) {
		Logger.e("HttpListener", "onFailure: " + code + " " + errorMsg);
	}

	public void onExcetion(String errorMsg) {
		Logger.e("HttpListener", "onExcetion: " + errorMsg);
	}
}
