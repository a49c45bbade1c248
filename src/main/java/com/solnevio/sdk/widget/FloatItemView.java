/*
 * A floating-menu entry that inflates its layout into itself, finds the icon, label and red-dot
 * views by resource name through ResourceUtils, and fills them. The three constructors differ only
 * in the icon source: a drawable resource, or a URL handed to the shared ImageLoader, which loads
 * it in the background. Only the four-argument constructor sets mId, which stays null otherwise.
 */
package com.solnevio.sdk.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solnevio.sdk.utils.ImageLoaderFactory;
import com.solnevio.sdk.utils.ResourceUtils;

public class FloatItemView extends LinearLayout {
	ImageView  icon;
	TextView desc;
	ImageView redpoint;
	/**
	 * Null when built from a drawable resource, since that constructor never fetches a loader.
	 */
	private ImageLoader mImageLoader;
	public String mId;

	public FloatItemView(Context context, @DrawableRes int id, String name) {
		super(context);
		// The layout must be inflated before the findViewById lookups below, or they return null.
		inflate(getContext(), ResourceUtils.getLayoutId(context, "pj_widget_float_item"), this);
		this.icon = (ImageView) findViewById(ResourceUtils.getId(context, "pj_iv_icon"));
		this.desc = (TextView) findViewById(ResourceUtils.getId(context, "pj_tv_desc"));
		this.redpoint = (ImageView) findViewById(ResourceUtils.getId(context, "pj_iv_redpoint"));
		this.icon.setImageResource(id);
		this.desc.setText(name);
	}
	public FloatItemView(Context context, String iconUrl, String name) {
		super(context);
		mImageLoader = ImageLoaderFactory.getImageLoader(context);
		inflate(getContext(), ResourceUtils.getLayoutId(context, "pj_widget_float_item"), this);
		this.icon = (ImageView) findViewById(ResourceUtils.getId(context, "pj_iv_icon"));
		this.desc = (TextView) findViewById(ResourceUtils.getId(context, "pj_tv_desc"));
		this.redpoint = (ImageView) findViewById(ResourceUtils.getId(context, "pj_iv_redpoint"));
		mImageLoader.displayImage(iconUrl, this.icon);
		this.desc.setText(name);
	}
	public FloatItemView(Context context, String iconUrl, String name, String id) {
		super(context);
		mImageLoader = ImageLoaderFactory.getImageLoader(context);
		this.mId = id;
		inflate(getContext(), ResourceUtils.getLayoutId(context, "pj_widget_float_item"), this);
		this.icon = (ImageView) findViewById(ResourceUtils.getId(context, "pj_iv_icon"));
		this.desc = (TextView) findViewById(ResourceUtils.getId(context, "pj_tv_desc"));
		this.redpoint = (ImageView) findViewById(ResourceUtils.getId(context, "pj_iv_redpoint"));
		mImageLoader.displayImage(iconUrl, this.icon);
		this.desc.setText(name);
	}
	public void showRedpoint(boolean canShow){
		if(canShow){
			redpoint.setVisibility(VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so the hidden dot takes no layout space.
			redpoint.setVisibility(GONE);
		}
	}
}
