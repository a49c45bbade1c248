package com.solnevio.sdk.http.response;

/**
* @Description: 返回状态----错误码
*/
public class ResponseStatus {

	/**
	 * Success is 1 and general failures are negative, but 101 and 201 are positive, so a sign
	 * check alone misses them.
	 */
	public static final int SUCCESS = 1;//成功
	public static final int FAILURE = -1;// 总请求返回失败
	public static final int PASSWORD_ERROR = -2;// 密码错误
	public static final int ACCOUNT_DISABLED = -3;// 账号禁用
	public static final int USER_NOT_EXISTS = -4;// 账号不存在
	public static final int SESSION_OVER_DURE = -5;// Session验证过期
	public static final int SMS_V_CODE_ERROR = -6;// 短信验证码错误

	public static final int DUPLICATE_USERNAME = 101;// 用户名重复错误
	public static final int EMAIL_NOT_EXISTS = 201;// 邮箱不存在

}
