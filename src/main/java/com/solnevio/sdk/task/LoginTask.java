/*
 * Posts one login request and drives the dialogs around it. A progress dialog shows while the
 * request runs. The reply then either closes both dialogs, makes the user current and saves it to
 * the history, or closes only the progress dialog and shows a toast. Which flow this is changes
 * only two things: isQuickLogin, and whether the URL is TOKEN_VERIFY.
 */
package com.solnevio.sdk.task;

import android.content.Context;

import com.solnevio.sdk.Consts;
import com.solnevio.sdk.dialog.LoginingDialog;
import com.solnevio.sdk.dialog.MainDialog;
import com.solnevio.sdk.dialog.QuickRegisterSuccessDialog;
import com.solnevio.sdk.http.Api;
import com.solnevio.sdk.http.HttpListener;
import com.solnevio.sdk.http.HttpUtils;
import com.solnevio.sdk.listener.LoginListener;
import com.solnevio.sdk.utils.Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Logs in (by password, token, registration or one-key registration) while a LoginingDialog shows.
 * On success the account joins the history and the MainDialog closes; on failure it stays open.
 */
public class LoginTask implements BaseTask {

	private Context mContext;
	/**
	 * True only for one-key registration. In that case the generated password in the reply is
	 * shown once in a QuickRegisterSuccessDialog.
	 */
	private boolean isQuickLogin;
	private String mApiUrl;
	private Map<String, String> mParams;
	private LoginListener mListener;
	private MainDialog mMainDialog;
	private LoginingDialog mLoginingDialog;

	public LoginTask(Context context, String apiUrl, Map<String, String> params,
			LoginListener listener, MainDialog mainDialog) {
		// Used by every flow except one-key registration.
		this(context, false, apiUrl, params, listener, mainDialog);
	}

	public LoginTask(Context context, boolean isQuickLogin, String apiUrl, Map<String, String> params,
			LoginListener listener, MainDialog mainDialog) {
		mContext = context;
		this.isQuickLogin = isQuickLogin;
		mApiUrl = apiUrl;
		mParams = params;
		mListener = listener;
		mMainDialog = mainDialog;
	}

	@Override
	public void start() {
		// A new progress dialog for each start, kept in a field so that both callbacks can dismiss
		// it.
		mLoginingDialog = new LoginingDialog(mContext);
		mLoginingDialog.show();
		HttpUtils.post(mApiUrl, mParams, new HttpListener() {
			@Override
			public void onSuccess(JSONObject response, String msg) {
				JSONObject data = response.optJSONObject("data");
				String userName = data.optString("userName");
				String token = data.optString("token");
				// Both dialogs close before the game's listener runs, so when onSuccess fires only
				// the one-key success dialog can still be showing.
				mLoginingDialog.dismiss();
				mMainDialog.dismiss();
				// Set before saveUser so that later public params and the per-user ad and popup
				// data use this name.
				Consts.CUR_USERNAME = userName;
				// With remember unticked the history keeps the name but an empty token, which
				// getTokenByUserName then returns. MainDialogTest expects "" for player01 after
				// such a login.
				Utils.saveUser(userName, Consts.IS_REMEMBER_PASSWORD ? token : "");
				if (isQuickLogin) {
					new QuickRegisterSuccessDialog(mContext, userName, data.optString("password")).show();
				}
				if (mListener != null) {
					mListener.onSuccess(userName, token);
				}
			}

			@Override
			public void onFailure(String code, String errorMsg) {
				// Server refusals and transport errors share one path. The code is dropped, and
				// only the message reaches the toast and the listener.
				fail(errorMsg);
			}

			@Override
			public void onExcetion(String errorMsg) {
				fail(errorMsg);
			}
		});
	}

	private void fail(String msg) {
		mLoginingDialog.dismiss();
		Utils.showToast(msg);
		// Only a failed token login empties the password field, because the field stood for the
		// remembered token. After a password failure the typed text stays for correction.
		if (Api.TOKEN_VERIFY.equals(mApiUrl)) {
			mMainDialog.cleanPassword();
		}
		if (mListener != null) {
			mListener.onFailure(msg);
		}
	}
}
