/*
 * Walks a game through one registration, a remembered login and a role upload, printing each
 * listener result and the server's maps instead of asserting. The user name and password come from
 * system properties and default to player01 and secret01.
 */
package com.solnevio.sdk;

import android.widget.CheckBox;

import com.solnevio.sdk.dialog.MainDialog;

import org.junit.Test;

/**
 * The README's example, not a test (the default run leaves it out): the game's part. SdkTestBase
 * starts the server stand-in, points pjsdk.server at it, builds the game's Activity and calls
 * PJSDK.init. Run with: mvn -B test -Dtest=ExampleGame -Dexample.user=NAME -Dexample.password=PWD
 */
public class ExampleGame extends SdkTestBase {

	@Test
	public void registerAndUploadRole() {
		// Both defaults are eight characters long, so they pass the name and password length
		// checks.
		String user = System.getProperty("example.user", "player01");
		String password = System.getProperty("example.password", "secret01");

		MainDialog dialog = new MainDialog(activity, listener);
		dialog.show(false);
		dialog.findViewById(R.id.pj_main_title_regist).performClick();
		type(dialog, R.id.pj_main_regist_username, user);
		type(dialog, R.id.pj_main_regist_password, password);
		type(dialog, R.id.pj_main_regist_repassword, password);
		((CheckBox) dialog.findViewById(R.id.pj_main_regist_agreement)).setChecked(true);
		// The agreement box is ticked first because the form refuses registration without it, as
		// MainDialogTest shows.
		dialog.findViewById(R.id.pj_main_regist_entry).performClick();
		System.out.println("register listener: " + awaitResult());
		System.out.println("stand-in accounts: " + server.passwords);
		// Log in again with "remember" ticked, so the token is kept for the upload.
		System.out.println("login listener: " + login(user, password, true) + " token=" + listener.token);

		System.out.println("upload listener: " + uploadRole());
		System.out.println("stand-in kept: " + server.uploaded);
	}
}
