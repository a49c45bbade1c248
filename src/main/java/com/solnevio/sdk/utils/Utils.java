/*
 * Shared helpers over one private preferences file. The account history is stored as a JSON array
 * under user_list, and each account's token under token_ plus its name. The public params and MD5
 * sign built here are appended to every H5 page URL. Most methods read PJSDK's context or key, so
 * PJSDK.init must run first.
 */
package com.solnevio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.solnevio.sdk.Consts;
import com.solnevio.sdk.PJSDK;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Utils {

	private static final String SP_NAME = "pjsdk";
	private static final String USER_LIST = "user_list";
	private static final String TOKEN_PREFIX = "token_";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static String get4Sp(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	public static void put2Sp(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).apply();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.0, cast to 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The account history, last login first.
	 */
	public static List<String> getUserNameList() {
		List<String> list = new ArrayList<String>();
		try {
			String saved = get4Sp(PJSDK.getContext(), USER_LIST);
			// An empty stored value means no history. A malformed one is logged, and the names
			// read before the error are returned.
			JSONArray array = new JSONArray(saved.isEmpty() ? "[]" : saved);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			Logger.e("Utils", e.getMessage());
		}
		return list;
	}

	/**
	 * Puts the name at the head of the account history with its token ("" keeps none).
	 */
	public static void saveUser(String userName, String token) {
		List<String> list = getUserNameList();
		// Removing first keeps names unique, so logging in again as an older account moves it to
		// the front: saving a into [b, a] gives [a, b].
		list.remove(userName);
		list.add(0, userName);
		put2Sp(PJSDK.getContext(), USER_LIST, new JSONArray(list).toString());
		// Overwrites any earlier token, so a login without remember erases a token saved before.
		put2Sp(PJSDK.getContext(), TOKEN_PREFIX + userName, token);
	}

	public static String getTokenByUserName(String userName) {
		return get4Sp(PJSDK.getContext(), TOKEN_PREFIX + userName);
	}

	/**
	 * appId, userName and token of the current user, ending with "&" so that "sign=" can follow.
	 */
	public static String getPublicParams() {
		// Example: app id 7 and current user player01 with kept token t1 give
		// "appId=7&userName=player01&token=t1&".
		return "appId=" + PJSDK.getAppId() + "&userName=" + Consts.CUR_USERNAME
				+ "&token=" + getTokenByUserName(Consts.CUR_USERNAME) + "&";
	}

	/**
	 * Lowercase hex MD5 of the URL's query part followed by the app key.
	 */
	public static String getSignByParams(String url) {
		// Signs everything after the first '?', or the whole URL when there is none. The trailing
		// "&" from getPublicParams stays in the signed text.
		String query = url.substring(url.indexOf('?') + 1);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((query + PJSDK.getAppKey()).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0..255 stops negative bytes from printing as long sign-extended hex,
				// so each byte yields exactly two digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void showToast(String msg) {
		Toast.makeText(PJSDK.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
