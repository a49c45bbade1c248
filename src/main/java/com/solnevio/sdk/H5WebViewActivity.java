/*
 * Loads a signed SDK page in a full-screen WebView and sends a third-party login from page script
 * back to the SDK as a broadcast. The page script reaches the SDK through the object registered as
 * pjsdk. A download that starts in the page is passed on to PJWebViewDownLoadListener.
 */
package com.solnevio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnevio.sdk.listener.PJWebViewDownLoadListener;
import com.solnevio.sdk.utils.Utils;

/**
 * Shows an SDK web page (forgot password, agreement, ads, third-party login) with the public
 * params and their sign appended. Extras: url, params, title, url_type.
 */
public class H5WebViewActivity extends Activity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("title"));
		mWebView = new WebView(this);
		setContentView(mWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every followed link inside this WebView instead of passing it to another
				// app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setDownloadListener(new PJWebViewDownLoadListener(this));
		mWebView.addJavascriptInterface(new MyJavascriptInterface(), "pjsdk");
		String url = intent.getStringExtra("url") + intent.getStringExtra("params") + Utils.getPublicParams();
		mWebView.loadUrl(url + "sign=" + Utils.getSignByParams(url));
	}

	public class MyJavascriptInterface {

		/**
		 * The third-party login page hands back the account; MainDialog verifies its token.
		 */
		@JavascriptInterface
		public void doThirdLogin(String username, String token) {
			Intent intent = new Intent(Consts.DO_THIRD_LOGIN);
			intent.putExtra("username", username);
			intent.putExtra("token", token);
			sendBroadcast(intent);
			finish();
		}
	}
}
