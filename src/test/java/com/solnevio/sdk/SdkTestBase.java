/*
 * Base for the Robolectric SDK tests. Each test gets a fresh SdkServer on a local port, which the
 * SDK finds through the pjsdk.server system property, and a set-up Activity initialised as app
 * 1001. Helpers drive MainDialog by view id. They await callbacks by pumping the main looper, so
 * replies posted back from background work are delivered before the condition is checked. Listener
 * results are consumed once, so a test can await several outcomes in turn.
 */
package com.solnevio.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solnevio.sdk.bean.RoleInfo;
import com.solnevio.sdk.dialog.MainDialog;
import com.solnevio.sdk.listener.LoginListener;
import com.solnevio.sdk.listener.UploadPlayInfoListener;
import com.solnevio.sdk.stub.SdkServer;
import com.solnevio.sdk.task.UploadPlayInfoTask;
import com.solnevio.sdk.utils.AppCacheUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the server stand-in, points the SDK at it, and plays the game: an Activity that calls
 * PJSDK.init and opens MainDialog.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected static final String APP_KEY = "test-app-key";

	protected SdkServer server;
	protected Activity activity;
	protected final RecordingListener listener = new RecordingListener();

	@Before
	public void startSdk() throws Exception {
		server = new SdkServer();
		System.setProperty("pjsdk.server", server.url());
		// Consts fields are static and outlive a test in the same JVM, so login state left by an
		// earlier test is cleared before init.
		Consts.CUR_USERNAME = "";
		Consts.LOGIN_USERNAME = null;
		Consts.IS_REMEMBER_PASSWORD = false;
		Consts.IS_THIRD_PART = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		init();
	}

	@After
	public void stopServer() {
		System.clearProperty("pjsdk.server");
		server.stop();
	}

	/** PJSDK.init, waiting until the configuration it fetched is cached. */
	protected void init() {
		// Blanking the cached configuration first means the wait below ends only on a fresh fetch;
		// otherwise a value cached by an earlier init would pass at once.
		AppCacheUtils.get(activity).put("configuration", "");
		PJSDK.init(activity, 1001, APP_KEY);
		await(() -> !AppCacheUtils.get(activity).getString("configuration").isEmpty());
	}

	/** Runs the main looper until the condition holds, as replies come back from worker threads. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// This is checked only after an idle pass, so a condition that is already true returns
			// even past the 10 second deadline.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected MainDialog openMainDialog() {
		MainDialog dialog = new MainDialog(activity, listener);
		dialog.show(false);
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	protected static void type(MainDialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	protected static void click(MainDialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	/** Logs in through the login tab, optionally remembering the account; waits for the result. */
	protected String login(String userName, String password, boolean remember) {
		MainDialog dialog = openMainDialog();
		type(dialog, R.id.pj_main_login_username, userName);
		type(dialog, R.id.pj_main_login_password, password);
		((CheckBox) dialog.findViewById(R.id.pj_main_login_remember)).setChecked(remember);
		click(dialog, R.id.pj_main_login_entry);
		return awaitResult();
	}

	protected String awaitResult() {
		await(() -> listener.result != null);
		String result = listener.result;
		// Clearing the field makes the next awaitResult wait for a new callback instead of
		// returning this one again.
		listener.result = null;
		return result;
	}

	private volatile String upload;

	/** Uploads a role through UploadPlayInfoTask and waits for what its listener gets. */
	protected String uploadRole() {
		upload = null;
		// The role name, level 30, server and money 5000 reach the server as roleName, roleLever,
		// roleServer and roleMoney, as UploadPlayInfoTaskTest checks.
		new UploadPlayInfoTask(new RoleInfo("剑客", 30, "一区", 5000), new UploadPlayInfoListener() {
			@Override
			public void onSuccess(String msg) {
				upload = "success " + msg;
			}

			@Override
			public void onFailure(String msg) {
				upload = "failure " + msg;
			}
		}).start();
		await(() -> upload != null);
		return upload;
	}

	/** Records what the SDK hands the game. */
	public static class RecordingListener implements LoginListener {
		public volatile String result;
		public String token;

		@Override
		public void onSuccess(String userName, String token) {
			// token is written before the volatile result, so a thread that sees result through
			// await also sees the token.
			this.token = token;
			result = "success " + userName;
		}

		@Override
		public void onFailure(String msg) {
			result = "failure " + msg;
		}

		@Override
		public void onCancel() {
			result = "cancel";
		}
	}
}
