/*
 * Game callback for login: success with name and token, failure, or cancel.
 */
package com.solnevio.sdk.listener;

/**
 * 登录监听
 */
public interface LoginListener {

	void onSuccess(String userName, String token);

	void onFailure(String msg);

	void onCancel();
}
