/*
 * File-backed string cache: each key is a file name under cache/pjsdk. put overwrites that file
 * whole, and getString reads it back, returning null when the file is absent or unreadable. Each
 * get builds a new instance and creates the folder if needed.
 */
package com.solnevio.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Strings kept by key, one file each under the app's cache folder.
 */
public class AppCacheUtils {

	private File mDir;

	private AppCacheUtils(File dir) {
		mDir = dir;
	}

	public static AppCacheUtils get(Context context) {
		File dir = new File(context.getCacheDir(), "pjsdk");
		dir.mkdirs();
		return new AppCacheUtils(dir);
	}

	public void put(String key, String value) {
		try {
			// FileOutputStream truncates the file, so a put replaces the previous value; I/O
			// errors are only logged.
			FileOutputStream out = new FileOutputStream(new File(mDir, key));
			out.write(value.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			Logger.e("AppCacheUtils", e.getMessage());
		}
	}

	public String getString(String key) {
		File file = new File(mDir, key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			int read = 0;
			while (read < bytes.length) {
				read += in.read(bytes, read, bytes.length - read);
			}
			in.close();
			return new String(bytes, "UTF-8");
		} catch (IOException e) {
			Logger.e("AppCacheUtils", e.getMessage());
			return null;
		}
	}
}
