/*
 * Shows a pop-up ad for one AdPopBean: its title, a banner image, a close button and a checkbox.
 * show() raises the ad's pop count in AdDao and schedules an automatic dismiss after ten seconds.
 * dismiss() cancels that pending message. Clicking the banner records a status and opens the ad
 * url in H5WebViewActivity. The static canShow keeps a separate per-user daily counter in shared
 * preferences, which callers consult before building and showing the dialog.
 */
package com.solnevio.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solnevio.sdk.Consts;
import com.solnevio.sdk.H5WebViewActivity;
import com.solnevio.sdk.bean.AdPopBean;
import com.solnevio.sdk.utils.AdDao;
import com.solnevio.sdk.utils.ImageLoaderFactory;
import com.solnevio.sdk.utils.ResourceUtils;
import com.solnevio.sdk.utils.TimerUtils;
import com.solnevio.sdk.utils.Utils;

public class ADPopwindowDialog extends BaseDialog {
	private ImageLoader mImageLoader;
	private AdPopBean mBean;
	private TextView mTitle;
	private ImageView mBanner;
	private ImageButton mClose;
	private CheckBox mCheckbox;
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the dialog. Any message
	 * it gets dismisses the dialog, and the only one sent is the delayed message from show().
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismiss();
		}
	};
	private AdDao mAdDao;

	public ADPopwindowDialog(Context context, AdPopBean bean) {
		super(context);
		mBean = bean;
		mAdDao = new AdDao(context);
		setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_adpop"));
		mImageLoader = ImageLoaderFactory.getImageLoader(getContext());
		mTitle = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_title"));
		mBanner = (ImageView) findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_banner"));
		mBanner.setClickable(true);
		mBanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes the same (5, 1) status that the checkbox path writes on close.
				mAdDao.updateStatus(mBean.id, 5, 1);
				// The overridden dismiss() runs here, so a ticked checkbox writes the status a
				// second time before the activity starts.
				dismiss();
				Intent intent = new Intent(mContext, H5WebViewActivity.class);
				intent.putExtra("url", mBean.getUrl());
				intent.putExtra("params", "?");
				intent.putExtra("url_type", 5);
				intent.putExtra("title", mBean.title);
				// Needed because mContext may not be an Activity, and starting an activity from a
				// non-Activity context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		mCheckbox = (CheckBox) findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_checkbox"));
		mClose = (ImageButton) findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_close"));
		mTitle.setText(mBean.getTitle());
		// The default banner drawable stands in while the image loads, for an empty uri and on
		// failure. Results are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						ResourceUtils.getDrawableId(context, "pj_image_defaultbanner"))
				.showImageForEmptyUri(
						ResourceUtils.getDrawableId(context, "pj_image_defaultbanner"))
				.showImageOnFail(
						ResourceUtils.getDrawableId(context, "pj_image_defaultbanner"))
				.cacheInMemory(true).cacheOnDisk(true).build();
		mImageLoader.displayImage(mBean.getTitleIcon(), mBanner, options);
		mClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a ticked checkbox records the status on close, and dismiss() checks the box
				// again, so the write happens twice.
				if (mCheckbox.isChecked()) {
					mAdDao.updateStatus(mBean.id, 5, 1);
				}
				dismiss();
			}
		});
	}

	/**
	 * The stored value has the form count_date under a key built from the current user name.
	 * Example: nothing stored writes "1_today" and returns true; "2_today" becomes "3_today" and
	 * returns true; "3_today" returns false and is left unchanged. A value from an earlier day is
	 * reset to "1_today". So the ad shows at most three times per user per day.
	 */
	public static boolean canShow(Context context) {
		boolean canShow = true;
		String pop = Utils.get4Sp(context, Consts.CUR_USERNAME + "_popup");
		String date = "";
		int count = 0;
		if (!TextUtils.isEmpty(pop)) {
			String[] split = pop.split("_");
			date = split[1];
			if (TimerUtils.getToday().equals(date)) {
				count = Integer.parseInt(split[0]);
				if (count < 3) {
					count++;
					Utils.put2Sp(context, Consts.CUR_USERNAME + "_popup", count + "_"
							+ TimerUtils.getToday());
				} else {
					canShow = false;
				}
			} else {
				// count is still 0 on this branch, so a new day always restarts the counter at 1.
				Utils.put2Sp(context, Consts.CUR_USERNAME + "_popup",
						(count + 1) + "_" + TimerUtils.getToday());
			}
		} else {
			Utils.put2Sp(context, Consts.CUR_USERNAME + "_popup", (count + 1) + "_"
					+ TimerUtils.getToday());
		}
		return canShow;
	}

	@Override
	public void dismiss() {
		if (mCheckbox.isChecked()) {
			mAdDao.updateStatus(mBean.id, 5, 1);
		}
		// Removing pending messages stops the delayed auto-dismiss from firing after the dialog is
		// already closed.
		mHandler.removeCallbacksAndMessages(null);
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
		// 判断弹窗次数
		int queryPopCount = mAdDao.queryPopCount(mBean.id);
		queryPopCount++;
		if (queryPopCount < 5) {
			mAdDao.updateStatus(mBean.id, queryPopCount, 0);
		} else {
			mAdDao.updateStatus(mBean.id, queryPopCount, 1);
		}
		// The what value 100 is ignored by the handler; only the 10000 ms delay matters.
		mHandler.sendEmptyMessageDelayed(100, 10000);
	}
}
