/*
 * Drives MainDialog through closing, password login, remembered-account login, registration and
 * one-key registration. It checks listener results, toasts, dialog state and what the server
 * recorded. Results are read back as text such as "success player01", "failure" plus a message, or
 * "cancel".
 */
package com.solnevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevio.sdk.dialog.MainDialog;
import com.solnevio.sdk.dialog.QuickRegisterSuccessDialog;
import com.solnevio.sdk.utils.Utils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login dialog against the server stand-in. */
public class MainDialogTest extends SdkTestBase {

	/**
	 * Reads the text of a TextView inside a dialog by id.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void closesByBackKeyAndCloseButton() {
		MainDialog dialog = openMainDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.pj_main_login_layout).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.pj_main_regist_layout).getVisibility());
		// The back key and the close button both cancel: the dialog hides and the listener gets
		// "cancel".
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
		assertEquals("cancel", listener.result);

		// Cleared so that the second "cancel" must come from the close button.
		listener.result = null;
		dialog = openMainDialog();
		click(dialog, R.id.pj_main_title_close);
		assertFalse(dialog.isShowing());
		assertEquals("cancel", listener.result);
	}

	@Test
	public void logsInWithAccount() {
		server.passwords.put("player01", "secret01");
		MainDialog dialog = openMainDialog();
		// "playe" has five characters, below the minimum of six, so the dialog refuses it locally.
		// A toast appears, and no progress dialog replaces the main one as the latest.
		type(dialog, R.id.pj_main_login_username, "playe");
		type(dialog, R.id.pj_main_login_password, "secret01");
		click(dialog, R.id.pj_main_login_entry);
		assertEquals("请输入6-15位用户名", ShadowToast.getTextOfLatestToast());
		assertSame(dialog, ShadowDialog.getLatestDialog());

		type(dialog, R.id.pj_main_login_username, "player01");
		// A wrong password reaches the server. The failure message is toasted and passed to the
		// listener, and the main dialog stays open for another try.
		type(dialog, R.id.pj_main_login_password, "wrong001");
		click(dialog, R.id.pj_main_login_entry);
		assertEquals("failure 密码错误", awaitResult());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		type(dialog, R.id.pj_main_login_password, "secret01");
		click(dialog, R.id.pj_main_login_entry);
		// While the request runs, the latest dialog is the progress dialog showing the name;
		// afterwards it and the main dialog are both closed.
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.pj_tv_title).contains("player01"));
		assertEquals("success player01", awaitResult());
		// The token handed to the game is one the server issued for player01.
		assertEquals("player01", server.tokens.get(listener.token));
		assertFalse(dialog.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("player01", Consts.CUR_USERNAME);
		assertEquals("player01", Utils.getUserNameList().get(0));
		// Remember was not ticked, so the history holds the name with an empty token.
		assertEquals("", Utils.getTokenByUserName("player01"));
	}

	@Test
	public void logsInAgainWithRememberedAccount() {
		server.passwords.put("player01", "secret01");
		server.passwords.put("player02", "secret02");
		assertEquals("success player02", login("player02", "secret02", false));
		// player01 logs in last and with remember, so it heads the history with a kept token;
		// player02 has none.
		assertEquals("success player01", login("player01", "secret01", true));

		MainDialog dialog = openMainDialog();
		assertEquals("player01", text(dialog, R.id.pj_main_login_username));
		// The password field shows PJSDKPWD for an account with a kept token.
		assertEquals("PJSDKPWD", text(dialog, R.id.pj_main_login_password));
		ListView history = (ListView) dialog.findViewById(R.id.pj_main_login_userlist);
		click(dialog, R.id.pj_main_login_expand);
		assertEquals(View.VISIBLE, history.getVisibility());
		// Item 1 is player02, the older login: picking it empties the password, and picking item 0
		// brings PJSDKPWD back.
		history.performItemClick(null, 1, 1);
		assertEquals("player02", text(dialog, R.id.pj_main_login_username));
		assertEquals("", text(dialog, R.id.pj_main_login_password));
		history.performItemClick(null, 0, 0);
		assertEquals("PJSDKPWD", text(dialog, R.id.pj_main_login_password));

		((CheckBox) dialog.findViewById(R.id.pj_main_login_remember)).setChecked(true);
		// With PJSDKPWD in the field the login is made by token. The expired case below shows
		// this: once the server forgets all tokens the login fails and, as for any TOKEN_VERIFY
		// failure, the password field is emptied.
		click(dialog, R.id.pj_main_login_entry);
		assertEquals("success player01", awaitResult());
		assertFalse(dialog.isShowing());

		server.tokens.clear();
		dialog = openMainDialog();
		click(dialog, R.id.pj_main_login_entry);
		assertEquals("failure 登录已过期", awaitResult());
		assertEquals("", text(dialog, R.id.pj_main_login_password));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void registersAccount() {
		MainDialog dialog = openMainDialog();
		click(dialog, R.id.pj_main_title_regist);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.pj_main_regist_layout).getVisibility());
		// Each row is user name, password, repeat and the expected toast. All rows are refused
		// before any request, so no account is created.
		String[][] refused = {
				{"player#01", "secret01", "secret01", "账号包含不合法字符"},
				{"player01", "secret01", "secret02", "两次输入的密码不一致"},
				{"player01", "secret01", "secret01", "必须接受用户协议"},
		};
		for (String[] form : refused) {
			type(dialog, R.id.pj_main_regist_username, form[0]);
			type(dialog, R.id.pj_main_regist_password, form[1]);
			type(dialog, R.id.pj_main_regist_repassword, form[2]);
			click(dialog, R.id.pj_main_regist_entry);
			assertEquals(form[3], ShadowToast.getTextOfLatestToast());
		}
		// Shows that none of the refused forms reached the server.
		assertTrue(server.passwords.isEmpty());

		((CheckBox) dialog.findViewById(R.id.pj_main_regist_agreement)).setChecked(true);
		// The last row's valid fields are still typed in, so ticking the agreement alone makes the
		// form acceptable.
		click(dialog, R.id.pj_main_regist_entry);
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.pj_tv_title).contains("player01"));
		assertEquals("success player01", awaitResult());
		assertEquals("secret01", server.passwords.get("player01"));
		assertEquals("player01", Consts.CUR_USERNAME);

		dialog = openMainDialog();
		click(dialog, R.id.pj_main_title_regist);
		type(dialog, R.id.pj_main_regist_username, "player01");
		type(dialog, R.id.pj_main_regist_password, "secret09");
		type(dialog, R.id.pj_main_regist_repassword, "secret09");
		((CheckBox) dialog.findViewById(R.id.pj_main_regist_agreement)).setChecked(true);
		click(dialog, R.id.pj_main_regist_entry);
		// The server refuses the duplicate name, and the first password stays.
		assertEquals("failure 用户名已存在", awaitResult());
		assertEquals("secret01", server.passwords.get("player01"));
	}

	@Test
	public void registersWithOneKeyAndSendsAccountToPhone() {
		MainDialog dialog = openMainDialog();
		click(dialog, R.id.pj_main_title_regist);
		((CheckBox) dialog.findViewById(R.id.pj_main_regist_agreement)).setChecked(true);
		// One-key registration needs no typed fields. The server picks the name and password, so
		// the name is read back from the listener result.
		click(dialog, R.id.pj_main_regist_onekey);
		String result = awaitResult();
		String userName = result.substring("success ".length());
		assertTrue(server.passwords.containsKey(userName));

		// After one-key success a QuickRegisterSuccessDialog shows the generated account, and its
		// password matches the server's record.
		QuickRegisterSuccessDialog success = (QuickRegisterSuccessDialog) ShadowDialog.getLatestDialog();
		assertTrue(success.isShowing());
		assertEquals(userName, text(success, R.id.pj_quick_regist_username));
		String password = text(success, R.id.pj_quick_regist_password);
		assertEquals(server.passwords.get(userName), password);

		EditText phone = (EditText) success.findViewById(R.id.pj_quick_regist_phone);
		// "123" fails the 11-digit mobile pattern and is refused with a toast before any request.
		phone.setText("123");
		success.findViewById(R.id.pj_quick_regist_send).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		phone.setText("13800138000");
		success.findViewById(R.id.pj_quick_regist_send).performClick();
		// Sending is asynchronous, so the test waits for the confirmation toast before reading the
		// mobile number the server stored.
		await(() -> "账号信息已发送您的手机，请注意查收并保管！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13800138000", server.mobiles.get(userName));

		// Logging in with the displayed password proves the generated account works.
		assertEquals("success " + userName, login(userName, password, false));
	}
}
