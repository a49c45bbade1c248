/*
 * Game callback for a role upload: success or failure, each with a message.
 */
package com.solnevio.sdk.listener;

/**
 * 上传角色信息监听
 */
public interface UploadPlayInfoListener {

	void onSuccess(String msg);

	void onFailure(String msg);
}
