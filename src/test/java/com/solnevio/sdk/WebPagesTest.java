/*
 * Checks the web pages the SDK opens: the recommend tab's WebView, the forget-password and
 * agreement links, and pages driven by the server configuration, including third-party login.
 * Pages are H5WebViewActivity intents read from the shadow activity. Expected addresses are
 * rebuilt with the same public params and MD5 sign, using the token the login listener recorded.
 */
package com.solnevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevio.sdk.dialog.MainDialog;
import com.solnevio.sdk.utils.AppCacheUtils;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

/** The recommend tab, the forget and agreement pages, the configuration and third-party login. */
public class WebPagesTest extends SdkTestBase {

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		// BigInteger with signum 1 reads the digest as positive, and %032x pads it back to 32
		// lowercase hex digits, keeping leading zeros.
		return String.format("%032x", new BigInteger(1, digest));
	}

	/** The page address with the public params of the current user and their sign. */
	private String signed(String base) throws Exception {
		// The trailing & stays in both the address and the signed text. With token T, the sign is
		// md5 of appId=1001&userName=player01&token=T& followed by the app key.
		String query = "appId=1001&userName=player01&token=" + listener.token + "&";
		return base + query + "sign=" + md5(query + APP_KEY);
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static WebView webViewOf(H5WebViewActivity page) {
		// The page's content view holds the WebView as its first child.
		return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	private MainDialog loggedInDialog() {
		server.passwords.put("player01", "secret01");
		login("player01", "secret01", true);
		return openMainDialog();
	}

	@Test
	public void recommendTabLoadsSignedPageAndOpensDetail() throws Exception {
		MainDialog dialog = loggedInDialog();
		click(dialog, R.id.pj_main_title_recommend);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.pj_main_recommend_layout).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.pj_main_login_layout).getVisibility());
		WebView web = (WebView) dialog.findViewById(R.id.pj_main_recommend_webview);
		assertEquals(signed("http://sdk.example/wap/sdk4/recomand.do?"), shadowOf(web).getLastLoadedUrl());
		// After a blank load, clicking the tab again must leave about:blank as the last URL, so
		// the tab does not reload a page it already loaded.
		web.loadUrl("about:blank");
		click(dialog, R.id.pj_main_title_recommend);
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

		((MainDialog.MyJavascriptInterface) shadowOf(web).getJavascriptInterface("pjsdk")).openDetail("http://sdk.example/game/1.htm");
		Intent detail = nextStarted();
		assertEquals(H5WebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://sdk.example/game/1.htm", detail.getStringExtra("url"));
		assertEquals("推荐详情", detail.getStringExtra("title"));
	}

	@Test
	public void forgetAndAgreementLinksOpenPages() throws Exception {
		MainDialog dialog = loggedInDialog();
		click(dialog, R.id.pj_main_login_forget);
		Intent forget = nextStarted();
		// The two links are told apart by url_type: 4 for forget and 5 for the agreement.
		assertEquals(4, forget.getIntExtra("url_type", 0));
		assertEquals("http://uc.example/wap/user/findPassword.do", forget.getStringExtra("url"));
		click(dialog, R.id.pj_main_regist_protect);
		Intent agreement = nextStarted();
		assertEquals(5, agreement.getIntExtra("url_type", 0));
		assertTrue(agreement.getStringExtra("url").endsWith("/agreement.htm"));

		H5WebViewActivity page = Robolectric.buildActivity(H5WebViewActivity.class, forget).setup().get();
		assertEquals("忘记密码", page.getTitle().toString());
		// The page appends the signed public params to the plain forget address before loading it.
		assertEquals(signed("http://uc.example/wap/user/findPassword.do?"), shadowOf(webViewOf(page)).getLastLoadedUrl());
	}

	@Test
	public void configurationShowsTitleAndThirdPartyLogin() throws Exception {
		JSONArray third = new JSONArray()
				.put(new JSONObject().put("name", "微信").put("url", "http://sdk.example/third/wx.do"))
				.put(new JSONObject().put("name", "QQ").put("url", "http://sdk.example/third/qq.do"));
		server.configuration = new JSONObject().put("title", new JSONObject().put("text", "欢迎来玩"))
				.put("thirdPartyLogin", third);
		// init runs again so the new configuration is fetched and cached before the dialog opens.
		init();
		assertTrue(AppCacheUtils.get(activity).getString("configuration").contains("欢迎来玩"));
		MainDialog dialog = openMainDialog();
		TextView title = (TextView) dialog.findViewById(R.id.pj_main_title_text);
		assertEquals("欢迎来玩", title.getText().toString());
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.pj_main_title_icon).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.pj_main_login_third_tips).getVisibility());
		LinearLayout icons = (LinearLayout) dialog.findViewById(R.id.pj_main_login_third);
		assertEquals(2, icons.getChildCount());

		// Child 1 is the second array entry, QQ, so the icons keep the array order.
		icons.getChildAt(1).performClick();
		Intent qq = nextStarted();
		assertEquals(6, qq.getIntExtra("url_type", 0));
		assertEquals("http://sdk.example/third/qq.do", qq.getStringExtra("url"));
		assertEquals("QQ", qq.getStringExtra("title"));

		for (ShadowApplication.Wrapper receiver : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
			// Every receiver registered so far must carry RECEIVER_NOT_EXPORTED.
			assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
		}
		// Mapping the token to player09 lets the token check succeed. After that, the game's
		// listener gets the success and the page finishes.
		server.tokens.put("qqtoken01", "player09");
		H5WebViewActivity page = Robolectric.buildActivity(H5WebViewActivity.class, qq).setup().get();
		((H5WebViewActivity.MyJavascriptInterface) shadowOf(webViewOf(page)).getJavascriptInterface("pjsdk"))
				.doThirdLogin("player09", "qqtoken01");
		assertEquals("success player09", awaitResult());
		assertTrue(Consts.IS_THIRD_PART);
		assertTrue(page.isFinishing());

		// A configuration with only an image shows the icon instead of the text and, with no
		// thirdPartyLogin list, hides the third-party row.
		server.configuration = new JSONObject().put("title", new JSONObject().put("img", "drawable://" + R.drawable.pj_icon_default));
		init();
		dialog = openMainDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.pj_main_title_icon).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.pj_main_title_text).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.pj_main_login_third).getVisibility());
	}
}
