/*
 * Shows a logging-in dialog that cannot be cancelled. It displays the login name in red next to a
 * looping frame animation. An empty Consts.LOGIN_USERNAME is logged and replaced by the guest
 * label first.
 */
package com.solnevio.sdk.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevio.sdk.Consts;
import com.solnevio.sdk.utils.Logger;
import com.solnevio.sdk.utils.ResourceUtils;

public class LoginingDialog extends BaseDialog{
	TextView title;
	public LoginingDialog(Context context) {
		super(context);
		setContentView(ResourceUtils.getLayoutId(context, "pj_dialog_logining"));
		title = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_tv_title"));
		setCanceledOnTouchOutside(false);
		// Neither back nor an outside touch closes it, so the caller must dismiss it.
		setCancelable(false);
		if(TextUtils.isEmpty(Consts.LOGIN_USERNAME)){
			Logger.e("登录", "x"+Consts.LOGIN_USERNAME);
			// This overwrites the shared static field, so later readers see the guest label too.
			Consts.LOGIN_USERNAME = "游客";
		}
		title.setText(Html.fromHtml("泡椒帐号："+"<font color='#c30202'>"+Consts.LOGIN_USERNAME+"</font>"));
		
		ImageView iv=(ImageView) findViewById(ResourceUtils.getId(context, "iv_loading"));
		// The cast requires the layout to give iv_loading an AnimationDrawable background.
		AnimationDrawable animationDrawable =(AnimationDrawable) iv.getBackground();
		animationDrawable.start();
		
	}

}
