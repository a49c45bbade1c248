/*
 * Gson target for the configuration reply, mirroring its code, msg and data fields.
 */
package com.solnevio.sdk.http.response;

import com.solnevio.sdk.bean.ConfigurationBean;

/**
 * The configuration reply, as Gson reads it.
 */
public class ConfigurationResponse {
	public int code;
	public String msg;
	public ConfigurationBean data;

	public ConfigurationBean getData() {
		return data;
	}
}
