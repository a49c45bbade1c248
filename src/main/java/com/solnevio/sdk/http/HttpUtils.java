/*
 * Runs every request on a new thread and delivers exactly one callback per call on the main
 * looper. onSuccess fires when the reply's code equals ResponseStatus.SUCCESS, onFailure receives
 * any other code as a string, and onExcetion receives any thrown error. request builds the form
 * body, posts it and reads the whole reply as UTF-8 text, which post then parses as JSON.
 */
package com.solnevio.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.solnevio.sdk.http.response.ResponseStatus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts form parameters on a background thread and hands the JSON reply
 * {"code":int,"msg":String,"data":{...}} back to the listener on the main thread.
 * When the system property pjsdk.server (like http://127.0.0.1:8080) is set, it takes the place of
 * the URL's scheme and host.
 */
public class HttpUtils {

	public static void post(final String url, final Map<String, String> params, final HttpListener listener) {
		// The handler is created on the calling thread but bound to the main looper, so callbacks
		// reach the UI thread whichever thread called post.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject reply = new JSONObject(request(url, params));
					// getInt throws when "code" is missing or not a number, so such a reply goes
					// to onExcetion rather than onFailure; a missing msg becomes "".
					final int code = reply.getInt("code");
					final String msg = reply.optString("msg");
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (code == ResponseStatus.SUCCESS) {
								listener.onSuccess(reply, msg);
							} else {
								listener.onFailure(String.valueOf(code), msg);
							}
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// getMessage may be null, and String.valueOf turns that into the text
							// "null".
							listener.onExcetion(String.valueOf(e.getMessage()));
						}
					});
				}
			}
		}).start();
	}

	private static String request(String url, Map<String, String> params) throws Exception {
		String server = System.getProperty("pjsdk.server");
		if (server != null && server.length() > 0) {
			url = server + new URL(url).getFile();
		}
		StringBuilder body = new StringBuilder();
		// Fields follow the map's iteration order, so a HashMap gives no fixed order in the body.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// A null value is sent as an empty field, so a null token is sent as "token=".
			String value = entry.getValue() == null ? "" : entry.getValue();
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Both timeouts are 10 s. A timeout throws, so it arrives as onExcetion;
			// getInputStream also throws on HTTP error statuses.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs even when writing or reading throws, so the connection is released on every
			// path.
			conn.disconnect();
		}
	}
}
