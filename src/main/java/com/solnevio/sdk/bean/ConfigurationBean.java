/*
 * Plain data holder for configuration: a title, a list of setting entries and a list of
 * third-party login entries, each kept as public string fields with no logic of its own.
 */
package com.solnevio.sdk.bean;

import java.util.ArrayList;

/**
 * <p>标题:ConfigurationBean a bean of config.</p>
 * <p>功能:a bean of config.</p>
 */
public class ConfigurationBean {

	public ArrayList<Setting> setting;

	public Title title;

	/**
	 * The nested classes are non-static inner classes, so each instance needs an enclosing
	 * ConfigurationBean to be created.
	 */
	public ArrayList<ThridPartInfo> thirdPartyLogin;

	/**
	 * a bean of title.
	 */
	public class Title {
		public String img;
		public String text;
	}

	/**
	 * a bean of a setting entry.
	 */
	public class Setting {
		public String id;
		public String url;
		public String iconUrl;
		public String name;
		public String pos;
	}

	/**
	 * a bean of third party account.
	 */
	public class ThridPartInfo {
		public String logo;
		public String name;
		public String url;
	}
}
