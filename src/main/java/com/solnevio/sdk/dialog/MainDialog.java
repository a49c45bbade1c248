/*
 * Builds the SDK's account dialog, which switches among login, password-recovery, password-change,
 * registration and recommendation panes inside one layout by toggling their visibility. The
 * constructor inflates the layout and binds views and listeners in initView, then styles the title
 * and third-party logins from cached configuration JSON, sets up the recommendation WebView and
 * fills the username history. Every sign-in path (password, one-tap quick login, registration,
 * stored token and third-party broadcast) builds a parameter map and hands it to a LoginTask
 * together with the caller's LoginListener and this dialog. show(boolean) registers a broadcast
 * receiver that dismiss() later unregisters. Leaving by the back key or the close button reports
 * onCancel to the listener.
 */
package com.solnevio.sdk.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solnevio.sdk.Consts;
import com.solnevio.sdk.H5WebViewActivity;
import com.solnevio.sdk.bean.ConfigurationBean;
import com.solnevio.sdk.http.Api;
import com.solnevio.sdk.http.response.ConfigurationResponse;
import com.solnevio.sdk.listener.LoginListener;
import com.solnevio.sdk.listener.PJWebViewDownLoadListener;
import com.solnevio.sdk.task.LoginTask;
import com.solnevio.sdk.utils.AppCacheUtils;
import com.solnevio.sdk.utils.FormVerifyUtils;
import com.solnevio.sdk.utils.ImageLoaderFactory;
import com.solnevio.sdk.utils.ResourceUtils;
import com.solnevio.sdk.utils.StringUtils;
import com.solnevio.sdk.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds one field per view of every pane; the tab and step listeners below keep exactly one of the
 * five pane layouts visible at a time.
 */
public class MainDialog extends BaseDialog implements Serializable {
	
	private LinearLayout mTitleContent;
	private ImageView mTitleIcon;
	private TextView mTitleText;
	private ImageButton mTitleClose;
	private RadioButton mLoginButton;
	private RadioButton mRegistButton;
	private RadioButton mRecommendButton;
	
	private RelativeLayout mLoginLayout;
	private EditText mLoginUserName;
	private EditText mLoginPassword;
	private ImageView mLoginExpand;
	private TextView mLoginEntry;
	private TextView mLoginForget;
	private ListView mLoginHistory;
	private CheckBox mLoginRemeber;
	private LinearLayout mThirdPartLogin;
	private TextView mThirdPartTips;
	
	private RelativeLayout mMotifyLayout;
	private EditText mMotifyPassword;
	private EditText mMotifyRepassword;
	private Button mMotifyEntry;
	
	private RelativeLayout mFindLayout;
	private EditText mFindPhone;
	private EditText mFindAuthcode;
	private Button mFindGetCode;
	private Button mFindCheckPhone;
	
	private RelativeLayout mRegistLayout;
	private EditText mRegistUserName;
	private EditText mRegistPassword;
	private EditText mRegistRePassword;
	private CheckBox mRegistAgreenment;
	private TextView mRegistProtect;
	private Button mRegistOnkey;
	private Button mRegistEntry;
	
	private RelativeLayout mRecommendLayout;
	private WebView mRecommendWebView;
	private ProgressBar mRecommendProgressBar;
	
	private LoginListener mLoginListener;
	private DoThirdLoginReceiver mReceiver;
	private ImageLoader mImageLoader;
	
	/**
	 * Cleared after the first click on the recommend tab, so the WebView loads its page once per
	 * dialog and later clicks only reveal the page already loaded.
	 */
	private boolean isFirstShowRecommend = true;
	
	/**
	 * Filled from Utils.getUserNameList, and index 0 is treated as the most recent login; the same
	 * list instance backs mHistoryUserNameAdapter.
	 */
	private List<String> mHistoryUserNameList;
	private ArrayAdapter<String> mHistoryUserNameAdapter;
	
	/**
	 * setContentView must run before initView, because every findViewById there resolves against
	 * this layout; mContext is inherited from BaseDialog.
	 */
	public MainDialog(Context context, LoginListener loginListener) {
		super(context);
		this.setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_main"));
		this.mLoginListener = loginListener;
		// The back key dismisses the dialog and reports a cancel, and returning true stops the
		// default back handling from also running.
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					MainDialog.this.dismiss();
					if(mLoginListener != null) {
						mLoginListener.onCancel();
					}
					return true;
				}
				return false;
			}
		});
		
		// Obtained before initView because configurationView already uses it to load the title and
		// third-party icons.
		mImageLoader = ImageLoaderFactory.getImageLoader(getContext());
		
		initView();
	}
	
	/**
	 * Resolves every view by its resource name through ResourceUtils, so the layout's ids must
	 * match these strings exactly. The configuration, WebView and data steps run last because they
	 * use fields assigned above.
	 */
	private void initView() {
		
		mTitleIcon = (ImageView) findViewById(ResourceUtils.getId(mContext, "pj_main_title_icon"));
		mTitleText = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_title_text"));
		mTitleClose = (ImageButton) findViewById(ResourceUtils.getId(mContext, "pj_main_title_close"));
		mLoginButton = (RadioButton) findViewById(ResourceUtils.getId(mContext, "pj_main_title_login"));
		mRegistButton = (RadioButton) findViewById(ResourceUtils.getId(mContext, "pj_main_title_regist"));
		mRecommendButton = (RadioButton) findViewById(ResourceUtils.getId(mContext, "pj_main_title_recommend"));
		
		mTitleClose.setOnClickListener(mTitleCloseListener);
		mLoginButton.setOnClickListener(mLoginButtonListener);
		mRegistButton.setOnClickListener(mRegistButtonListener);
		mRecommendButton.setOnClickListener(mRecommendButtonListener);
		
		mLoginLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "pj_main_login_layout"));
		mLoginUserName = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_login_username"));
		mLoginExpand = (ImageView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_expand"));
		mLoginPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_login_password"));
		mLoginEntry = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_entry"));
		mLoginForget = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_forget"));
		mLoginRemeber = (CheckBox) findViewById(ResourceUtils.getId(mContext, "pj_main_login_remember"));
		mLoginHistory = (ListView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_userlist"));
		mThirdPartLogin = (LinearLayout) findViewById(ResourceUtils.getId(mContext, "pj_main_login_third"));
		mThirdPartTips = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_third_tips"));
		
		mLoginEntry.setOnClickListener(mLoginEntryListener);
		mLoginForget.setOnClickListener(mLoginForgetListener);
		mLoginExpand.setOnClickListener(mLoginExpandListener);
		mLoginHistory.setOnItemClickListener(mLoginItemListener);
		
		mMotifyLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "pj_main_motify_layout"));
		mMotifyPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_motify_password"));
		mMotifyRepassword = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_motify_repassword"));
		mMotifyEntry = (Button) findViewById(ResourceUtils.getId(mContext, "pj_main_motify_entry"));
		
		mMotifyEntry.setOnClickListener(mMotifyEntryListener);
		
		mFindLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "pj_main_find_layout"));
		mFindPhone = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_find_phone"));
		mFindAuthcode = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_find_authcode"));
		mFindGetCode = (Button) findViewById(ResourceUtils.getId(mContext, "pj_main_find_getcode"));
		mFindCheckPhone = (Button) findViewById(ResourceUtils.getId(mContext, "pj_main_find_check"));
		
		mFindCheckPhone.setOnClickListener(mFindCheckPhoneListener);
		mFindGetCode.setOnClickListener(mFindGetCodeListener);
		
		mRegistLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_layout"));
		mRegistUserName = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_username"));
		mRegistPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_password"));
		mRegistRePassword = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_repassword"));
		mRegistAgreenment  = (CheckBox) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_agreement"));
		mRegistProtect = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_protect"));
		mRegistOnkey = (Button) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_onekey"));
		mRegistEntry = (Button) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_entry"));
		
		mRegistOnkey.setOnClickListener(mRegistOnkeyListener);
		mRegistEntry.setOnClickListener(mRegistEntryListener);
		mRegistProtect.setOnClickListener(mRegistProtectListener);
		// The click is posted rather than made directly because the login tab listener also hides
		// mRecommendLayout, which is only assigned further down in this method; after 50 ms the
		// constructor has finished and every pane field is set.
		mLoginButton.postDelayed(new Runnable() {
			@Override
			public void run() {
				mLoginButton.performClick();
			}
		}, 50);
		
		mRecommendLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "pj_main_recommend_layout"));
		mRecommendWebView = (WebView) findViewById(ResourceUtils.getId(mContext, "pj_main_recommend_webview"));
		mRecommendProgressBar = (ProgressBar) findViewById(ResourceUtils.getId(mContext, "pj_main_recommend_load"));
		configurationView();
		configWebview();
		initData();
	}
	
	/**
	 * Reads the "configuration" entry from AppCacheUtils. When it is empty or missing, nothing
	 * here runs and the layout's own title and third-party section stay as declared.
	 */
	private void configurationView() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageOnFail(ResourceUtils.getDrawableId(mContext, "pj_icon_default"))
		.build();
		String configText = AppCacheUtils.get(mContext).getString("configuration");
		if(!TextUtils.isEmpty(configText)) {
			Gson gson = new Gson();
			ConfigurationResponse response = gson.fromJson(configText, ConfigurationResponse.class);
			if(response != null) {
				if(null != response.getData().title) {
					String img = response.getData().title.img;
					String text = response.getData().title.text;
					// An image URL takes precedence over text: with both set, only the icon shows.
					// With both empty, the layout's default title is left untouched.
					if(!TextUtils.isEmpty(img)) {
						mTitleIcon.setVisibility(View.VISIBLE);
						mTitleText.setVisibility(View.GONE);
						mImageLoader.displayImage(img, mTitleIcon, options);
					} else if(!TextUtils.isEmpty(text)) {
						mTitleText.setVisibility(View.VISIBLE);
						mTitleIcon.setVisibility(View.GONE);
						mTitleText.setText(text);
					}
				}
				ArrayList<ConfigurationBean.ThridPartInfo> thridPartInfos = response.getData().thirdPartyLogin;
				// One params object is shared by every icon, giving each 20 dp left and right
				// margins converted to pixels through Utils.dip2px.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = Utils.dip2px(mContext, 20);
				params.leftMargin = Utils.dip2px(mContext, 20);
				// A null or empty list hides both the icon row and its tip text, so an unused
				// third-party section takes no space.
				if(thridPartInfos != null && thridPartInfos.size() > 0) {
					mThirdPartLogin.setVisibility(View.VISIBLE);
					mThirdPartTips.setVisibility(View.VISIBLE);
					int count = thridPartInfos.size();
					for(int i = 0; i < count; i++) {
						// Declared final so each icon's click listener captures its own entry
						// rather than the loop's last one.
						final ConfigurationBean.ThridPartInfo info = thridPartInfos.get(i);
						ImageView v = new ImageView(mContext);
						v.setLayoutParams(params);
						mImageLoader.displayImage(info.logo, v);
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the entry's url with url_type 6 and the entry's name as
								// the title; FLAG_ACTIVITY_NEW_TASK lets startActivity work even
								// when mContext is not an Activity context.
								Intent intent = new Intent(mContext, H5WebViewActivity.class);
								intent.putExtra("url", info.url);
								intent.putExtra("params", "?");
								intent.putExtra("url_type", 6);
								intent.putExtra("title", info.name);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							}
						});
						// Icons are appended in list order and never removed, so this method
						// relies on running once, from the constructor.
						mThirdPartLogin.addView(v);
					}
				} else {
					mThirdPartLogin.setVisibility(View.GONE);
					mThirdPartTips.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Prefills the most recent username. If a token is stored for it, the password field receives
	 * the fixed literal PJSDKPWD, which mLoginEntryListener recognizes and answers by verifying
	 * the token instead of sending a password.
	 */
	private void initData() {
		mHistoryUserNameList = Utils.getUserNameList();
		if(mHistoryUserNameList.size() > 0) {
			String lastLoginUsername = mHistoryUserNameList.get(0);
			mLoginExpand.setVisibility(View.VISIBLE);
			mLoginUserName.setText(lastLoginUsername);
			String token = Utils.getTokenByUserName(lastLoginUsername);
			if(!TextUtils.isEmpty(token)) {
				mLoginPassword.setText("PJSDKPWD");
			}
			mLoginExpand.setVisibility(View.VISIBLE);
		} else {
			mLoginExpand.setVisibility(View.GONE);
		}
		mHistoryUserNameAdapter = new ArrayAdapter<String>(mContext, ResourceUtils.getLayoutId(mContext, "pj_adapter_account_choose_item"), mHistoryUserNameList);
		// Erasing the username also empties the password, so text filled for the previous account
		// does not stay paired with a new name.
		mLoginUserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtils.isEmpty(s.toString())) {
					mLoginPassword.setText("");
				}
			}
		});
		mLoginHistory.setAdapter(mHistoryUserNameAdapter);
	}

	/**
	 * Registers a fresh DoThirdLoginReceiver for Consts.DO_THIRD_LOGIN before showing. On API 33
	 * and later it is flagged RECEIVER_NOT_EXPORTED, so only broadcasts from this app reach it.
	 * dismiss() unregisters mReceiver, so the dialog is meant to be opened through this method
	 * rather than plain show().
	 */
	public void show(boolean autoLogin) {
		mReceiver = new DoThirdLoginReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, new IntentFilter(Consts.DO_THIRD_LOGIN), Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, new IntentFilter(Consts.DO_THIRD_LOGIN));
		}
		super.show();
	}
	
	/**
	 * JavaScript is enabled because the recommendation page calls back through the pjsdk bridge.
	 * LOAD_NO_CACHE makes each load fetch the page from the network.
	 */
	private void configWebview() {
		mRecommendWebView.getSettings().setJavaScriptEnabled(true);
		mRecommendWebView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
		mRecommendWebView.getSettings().setLoadWithOverviewMode(true);
		mRecommendWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mRecommendWebView.setVerticalScrollBarEnabled(false);
		mRecommendWebView.setWebViewClient(new WebViewClient(){
			// Returning true after loading the URL here keeps every link inside this WebView
			// instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        view.loadUrl(url);
		        return true;
		    }
			
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// The progress bar is hidden here as well as at 100 percent, so it disappears even if
			// the final progress callback is skipped.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mRecommendProgressBar.setVisibility(View.GONE);
			}
			
		});
		
		mRecommendWebView.setWebChromeClient(new WebChromeClient(){
		    @Override
		    public void onProgressChanged(WebView view, int newProgress) {
		        super.onProgressChanged(view, newProgress);
		        // Any progress below 100 shows the bar again, for example when a link inside the
		        // page starts a new load.
		        if(newProgress == 100) {
		        	mRecommendProgressBar.setVisibility(View.GONE);
		        } else {
		        	mRecommendProgressBar.setVisibility(View.VISIBLE);
		        }
		    };
		});
		
		// Exposes MyJavascriptInterface to page scripts as the global object pjsdk, so the page
		// can call pjsdk.openDetail(url).
		mRecommendWebView.addJavascriptInterface(new MyJavascriptInterface(), "pjsdk");
		mRecommendWebView.setDownloadListener(new PJWebViewDownLoadListener(mContext));
		
	}
	
	public class MyJavascriptInterface {  
		  
		@JavascriptInterface  
		public void openDetail(String url) {
			Intent intent = new Intent(mContext, H5WebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("params", "?");
			intent.putExtra("url_type", 5);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("title", "推荐详情");
			mContext.startActivity(intent);
		}
		
	}
	
	/**
	 * Behaves the same as the back key: it dismisses the dialog, then notifies the listener of the
	 * cancel if one was given.
	 */
	private View.OnClickListener mTitleCloseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MainDialog.this.dismiss();
			if(mLoginListener != null) {
				mLoginListener.onCancel();
			}
		}
	};
	
	/**
	 * Each tab listener sets all five pane layouts, so all of them must already be bound before
	 * any listener runs.
	 */
	private View.OnClickListener mLoginButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mLoginLayout.setVisibility(View.VISIBLE);
			mFindLayout.setVisibility(View.GONE);
			mMotifyLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.GONE);
			mRecommendLayout.setVisibility(View.GONE);
		}
	};
	
	private View.OnClickListener mRegistButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mLoginLayout.setVisibility(View.GONE);
			mFindLayout.setVisibility(View.GONE);
			mMotifyLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.VISIBLE);
			mRecommendLayout.setVisibility(View.GONE);
}
	};
	
	/**
	 * On the first visit it builds the recommendation URL from Utils.getPublicParams, computes a
	 * signature over that whole URL with Utils.getSignByParams, appends it as the final "sign"
	 * parameter and loads the result.
	 */
	private View.OnClickListener mRecommendButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mLoginLayout.setVisibility(View.GONE);
			mFindLayout.setVisibility(View.GONE);
			mMotifyLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.GONE);
			mRecommendLayout.setVisibility(View.VISIBLE);
			if(isFirstShowRecommend) {
				String url = "http://sdk.example/wap/sdk4/recomand.do?" + Utils.getPublicParams();
				url = url + "sign=" + Utils.getSignByParams(url);
				mRecommendWebView.loadUrl(url);
			}
			isFirstShowRecommend = false;
		}
	};
	
	/**
	 * Validation stops at the first failure with a toast: the username length rule first, then the
	 * password length rule. Unlike registration, the input here is not trimmed.
	 */
	private View.OnClickListener mLoginEntryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String username = mLoginUserName.getText().toString();
			final String password = mLoginPassword.getText().toString();
			if(!FormVerifyUtils.checkUserName(username)) {
				Toast.makeText(mContext, "请输入6-15位用户名", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!FormVerifyUtils.checkPassword(password)) {
				Toast.makeText(mContext, "请输入6-30位密码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			String token = Utils.getTokenByUserName(username);
			// The remember-password choice is stored in Consts before either request starts, so it
			// applies to both the token path and the password path.
			Consts.IS_REMEMBER_PASSWORD = mLoginRemeber.isChecked();
			// The token path needs all three checks. For example, a name picked from history with
			// the literal filled in and a stored token goes to doTokenVerify. If the user types a
			// real password, or the name is not in the history, doLogin sends the typed
			// credentials instead.
			if(mHistoryUserNameList.contains(username) && TextUtils.equals(password, "PJSDKPWD") && !StringUtils.isEmpty(token)) {
				Consts.LOGIN_USERNAME = username;
				doTokenVerify(token);
			} else {
				doLogin(false, username, password);
			}
		}
	};
	
	/**
	 * Opens the password-recovery page in H5WebViewActivity with url_type 4.
	 */
	private View.OnClickListener mLoginForgetListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, H5WebViewActivity.class);
			intent.putExtra("url_type", 4);
			intent.putExtra("url", "http://uc.example/wap/user/findPassword.do");
			intent.putExtra("title", "忘记密码");
			intent.putExtra("params", "?");
			mContext.startActivity(intent);
		}
	};
	
	/**
	 * Toggles the history list, and the arrow icon changes to show the action the next tap will
	 * take.
	 */
	private View.OnClickListener mLoginExpandListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mLoginHistory.getVisibility()==View.VISIBLE) {
				mLoginHistory.setVisibility(View.GONE);
				mLoginExpand.setImageResource(ResourceUtils.getDrawableId(mContext, "pj_expand_large_holo_light"));
			} else {
				mLoginExpand.setImageResource(ResourceUtils.getDrawableId(mContext, "pj_collapse_large_holo_light"));
				mLoginHistory.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Fills the picked name and sets the password to the token literal only when that name has a
	 * stored token. Otherwise the field is cleared, so text left from another entry is never sent.
	 * The list then collapses.
	 */
	private AdapterView.OnItemClickListener mLoginItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String userName = (String) parent.getItemAtPosition(position);
			mLoginUserName.setText(userName);
			String token = Utils.getTokenByUserName(userName);
			if(!TextUtils.isEmpty(token)) {
				mLoginPassword.setText("PJSDKPWD");
			} else {
				mLoginPassword.setText("");
			}
			mLoginHistory.setVisibility(View.GONE);
			mLoginExpand.setImageResource(ResourceUtils.getDrawableId(mContext, "pj_expand_large_holo_light"));
		}
	};
	
	private View.OnClickListener mMotifyEntryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	/**
	 * Moves from the recovery pane to the password-change pane.
	 */
	private View.OnClickListener mFindCheckPhoneListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mLoginLayout.setVisibility(View.GONE);
			mFindLayout.setVisibility(View.GONE);
			mMotifyLayout.setVisibility(View.VISIBLE);
			mRegistLayout.setVisibility(View.GONE);
			mRecommendLayout.setVisibility(View.GONE);
		}
	};
	
	private View.OnClickListener mFindGetCodeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String phone = mFindPhone.getText().toString().trim();
			if(!FormVerifyUtils.checkMobile(phone)) {
				Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	};
	
	/**
	 * One-tap registration requires the agreement box, then starts a quick login with no
	 * credentials.
	 */
	private View.OnClickListener mRegistOnkeyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mRegistAgreenment.isChecked()) {
				Toast.makeText(mContext, "必须接受用户协议", Toast.LENGTH_SHORT).show();
				return;
			}
			doLogin(true, null, null);
		}
	};
	
	/**
	 * Inputs are trimmed, then checked in order, stopping at the first failure with a toast. The
	 * order is: username length, username characters, password length, password characters,
	 * matching confirmation, and finally the agreement box.
	 */
	private View.OnClickListener mRegistEntryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String username = mRegistUserName.getText().toString().trim();
			String password = mRegistPassword.getText().toString().trim();
			String cfmPwd = mRegistRePassword.getText().toString().trim();
			if(!FormVerifyUtils.checkUserName(username)) {
				Toast.makeText(mContext, "请输入6-15位用户名", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// matches() must cover the whole string, so one character outside letters, digits,
			// comma, underscore, @, dot or hyphen rejects the name.
			Pattern userNamePattern = Pattern.compile("[A-Za-z0-9,_@\\.-]+"); 
			Matcher userNameMatcher = userNamePattern.matcher(username);
			if(!userNameMatcher.matches()) {
				Toast.makeText(mContext, "账号包含不合法字符", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(!FormVerifyUtils.checkPassword(password)) {
				Toast.makeText(mContext, "请输入6-30位密码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Passwords are limited to ASCII letters and digits; "abc123!" fails here even though
			// it passes the length check.
			Pattern passwordPattern = Pattern.compile("[A-Za-z0-9]+"); 
			Matcher passwordMatcher = passwordPattern.matcher(password);
			if(!passwordMatcher.matches()) {
				Toast.makeText(mContext, "密码不能包含特殊字符", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Compares the trimmed confirmation against the trimmed password, so trailing spaces
			// in either field do not cause a mismatch.
			if(!TextUtils.equals(cfmPwd, password)) {
				Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!mRegistAgreenment.isChecked()) {
				Toast.makeText(mContext, "必须接受用户协议", Toast.LENGTH_SHORT).show();
				return;
			}
			doReg(username, password);
		}
	};
	
	/**
	 * Opens the user-agreement page with url_type 5 in a new task.
	 */
	private View.OnClickListener mRegistProtectListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, H5WebViewActivity.class);
			intent.putExtra("url", "http://sdk.example/pages/agreement.htm");
			intent.putExtra("params", "?");
			intent.putExtra("url_type", 5);
			intent.putExtra("title", "用户协议");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	};
	
	/**
	 * Records the username in Consts before the task starts, then sends userName and password to
	 * Api.REG, passing the listener and this dialog to LoginTask.
	 */
	private void doReg(String username, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", username);
		params.put("password", password);
		Consts.LOGIN_USERNAME = username;
		LoginTask task = new LoginTask(mContext, Api.REG, params, mLoginListener, this);
		task.start();
	}
	
	/**
	 * A quick login sends an empty map to Api.QUICK_LOGIN and records the guest label as the
	 * username. Otherwise userName and password go to Api.LOGIN. Only this path uses the LoginTask
	 * constructor that takes the quick-login flag.
	 */
	private void doLogin(boolean isQuickLogin, String username, String password) {
		Map<String, String> params = new HashMap<String, String>();
		String apiUrl = Api.LOGIN;
		if(isQuickLogin) {
			apiUrl = Api.QUICK_LOGIN;
			Consts.LOGIN_USERNAME = "游客";
		} else {
			Consts.LOGIN_USERNAME = username;
			params.put("userName", username);
			params.put("password", password);
		}
		LoginTask task = new LoginTask(mContext, isQuickLogin, apiUrl, params, mLoginListener, this);
		task.start();
	}
	
	/**
	 * Sends only the token to Api.TOKEN_VERIFY. It never sets Consts.LOGIN_USERNAME itself, so
	 * callers set the username before calling it.
	 */
	private void doTokenVerify(String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		LoginTask task = new LoginTask(mContext, Api.TOKEN_VERIFY, params, mLoginListener, this);
		task.start();
	}
	

	/**
	 * Public hook that empties the password field; the null check makes it do nothing when the
	 * field is not bound.
	 */
	public void cleanPassword() {
		if(null != mLoginPassword) {
			mLoginPassword.setText("");
		}
	} 

	/**
	 * Handles the DO_THIRD_LOGIN broadcast: it copies the username extra into Consts, marks the
	 * login as third-party, then verifies the token extra.
	 */
	public class DoThirdLoginReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Consts.LOGIN_USERNAME = intent.getStringExtra("username");
			Consts.IS_THIRD_PART = true;
			doTokenVerify(intent.getStringExtra("token"));
		}
		
	}
	
	/**
	 * Unregisters the receiver registered in show(boolean) before closing, so each registration is
	 * released together with the dialog.
	 */
	@Override
	public void dismiss() {
		mContext.unregisterReceiver(mReceiver);
		super.dismiss();
	}
	
}
