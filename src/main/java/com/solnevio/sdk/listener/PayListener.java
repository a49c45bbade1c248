package com.solnevio.sdk.listener;

/**
 * 支付监听
 */

public interface PayListener {

	/**
	 * 支付成功
	 */
	void onPaySuccess();

	/**
	 * 支付失败
	 */
	void onPayFailure();

	/**
	 * 取消支付
	 */
	void onPayCancel();
}
