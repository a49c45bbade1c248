/*
 * Builds a form from the given role's name, level, server and money, adds the current user's
 * token, and posts it to the stat endpoint through HttpUtils. It then passes the result to an
 * optional UploadPlayInfoListener. A server failure and a request exception both reach the
 * listener's onFailure, so callers see only success or failure.
 */
package com.solnevio.sdk.task;

import com.solnevio.sdk.Consts;
import com.solnevio.sdk.bean.RoleInfo;
import com.solnevio.sdk.http.HttpListener;
import com.solnevio.sdk.http.HttpUtils;
import com.solnevio.sdk.listener.UploadPlayInfoListener;
import com.solnevio.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadPlayInfoTask implements BaseTask {

	private RoleInfo mRoleInfo;
	private UploadPlayInfoListener mListener;

	public UploadPlayInfoTask(RoleInfo roleInfo,
	                          UploadPlayInfoListener listener) {
		mRoleInfo = roleInfo;
		mListener = listener;
	}

	@Override
	public void start() {
		Map<String, String> params = new HashMap<String, String>();
		// start needs a non-null RoleInfo. Numeric fields become strings by concatenation, so
		// level 12 is sent as "12" under the key roleLever.
		params.put("roleName", mRoleInfo.getRoleName());
		params.put("roleLever", mRoleInfo.getRoleLevel() + "");
		params.put("roleServer", mRoleInfo.getRoleServer());
		params.put("roleMoney", mRoleInfo.getRoleMoney() + "");
		params.put("extra", "");
		params.put("token", Utils.getTokenByUserName(Consts.CUR_USERNAME));
		HttpUtils.post("https://ng.sdk.vendor.example/stat/exit.do", params, new HttpListener() {

			@Override
			public void onSuccess(JSONObject json, String msg) {
				super.onSuccess(json, msg);
				// The listener may be null. Each callback first runs the base HttpListener
				// handling, then forwards only the message text.
				if(mListener != null)
					mListener.onSuccess(msg);
			}

			@Override
			public void onFailure(String code, String errorMsg) {
				super.onFailure(code, errorMsg);
				if(mListener != null)
					mListener.onFailure(errorMsg);
			}

			@Override
			public void onExcetion(String errorMsg) {
				super.onExcetion(errorMsg);
				if(mListener != null)
					mListener.onFailure(errorMsg);
			}
		});
	}

}
