/*
 * Plain holder for one ad row. Its fields are public and are set directly; the getters only read
 * them.
 */
package com.solnevio.sdk.bean;

/**
 * An ad shown by ADPopwindowDialog.
 */
public class AdPopBean {
	public String id;
	public String url;
	public String title;
	public String titleIcon;

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleIcon() {
		return titleIcon;
	}
}
