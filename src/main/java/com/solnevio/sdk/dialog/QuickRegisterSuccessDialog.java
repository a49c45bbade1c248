/*
 * Shows the user name and password of a newly registered account and lets the user send them to a
 * mobile number. The send button checks the trimmed number with FormVerifyUtils.checkMobile. An
 * invalid number shows a toast and leaves the dialog open. Otherwise sendUserInfo posts the name,
 * password and number to the SMS endpoint and closes the dialog at once, without waiting for the
 * reply.
 */
package com.solnevio.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevio.sdk.http.HttpListener;
import com.solnevio.sdk.http.HttpUtils;
import com.solnevio.sdk.utils.FormVerifyUtils;
import com.solnevio.sdk.utils.ResourceUtils;
import com.solnevio.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuickRegisterSuccessDialog extends BaseDialog {
	private TextView mUserNameTv;
	private TextView mPasswordTv;
	private TextView mSendTv;
	private ImageButton mClose;
	private EditText mPhoneEt;
	private String userName;
	private String password;
	private String mobile;
	public QuickRegisterSuccessDialog(Context context,String username,String pwd) {
		super(context);
		setContentView(ResourceUtils.getLayoutId(context, "pj_dialog_quick_register_success"));
		userName = username;
		password = pwd;
		mUserNameTv = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_username"));
		mPasswordTv = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_password"));
		mPhoneEt = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_phone"));
		mSendTv = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_send"));
		mClose = (ImageButton) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_close"));
		mUserNameTv.setText(username);
		mPasswordTv.setText(pwd);
		mClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mSendTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored in a field because sendUserInfo reads it from there rather than taking a
				// parameter.
				mobile = mPhoneEt.getText().toString().trim();
				if(!FormVerifyUtils.checkMobile(mobile)){
					Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				sendUserInfo();
			}
		});
	}

	/**
	 * Only delegates to the base show(), with no extra behaviour.
	 */
	@Override
	public void show() {
		super.show();
	}
	
	/**
	 * 发送用户账号信息到手机端
	 */
	private void sendUserInfo(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		params.put("password", password);
		params.put("mobile", mobile);
		HttpUtils.post("https://uc.vendor.example/sms/sendUserInfo.do", params, new HttpListener() {
			// Only the success callback is overridden, and its toast appears after the dialog has
			// already closed.
			@Override
			public void onSuccess(JSONObject response, String msg) {
				Utils.showToast("账号信息已发送您的手机，请注意查收并保管！");
			}
		});
		// Runs right after the request is issued, so the dialog closes whether or not the send
		// succeeds.
		dismiss();
	}

	
}
