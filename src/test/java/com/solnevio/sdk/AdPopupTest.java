/*
 * Checks the ad popup's daily limit, its counting and closing, and the ad store, with player01
 * logged in and ads a1 and a2 stored before each test. The asserts expect the following from
 * AdDao: query lists the current user's ads that are still to be shown, queryPopCount counts shows
 * of one id, and queryExist counts rows of one id.
 */
package com.solnevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solnevio.sdk.bean.AdPopBean;
import com.solnevio.sdk.dialog.ADPopwindowDialog;
import com.solnevio.sdk.utils.AdDao;
import com.solnevio.sdk.utils.AdHelper;
import com.solnevio.sdk.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The ad popup and its store, for the logged-in user. */
public class AdPopupTest extends SdkTestBase {

	private AdDao dao;

	@Before
	public void loginAndAddAds() {
		// Logs in first so that the ad rows added below belong to player01.
		server.passwords.put("player01", "secret01");
		login("player01", "secret01", false);
		dao = new AdDao(activity);
		dao.add(ad("a1"));
		dao.add(ad("a2"));
	}

	private static AdPopBean ad(String id) {
		AdPopBean ad = new AdPopBean();
		ad.id = id;
		ad.url = "http://sdk.example/ad/" + id + ".htm";
		ad.title = "活动" + id;
		return ad;
	}

	private List<String> unshownIds() {
		List<String> ids = new ArrayList<String>();
		for (AdPopBean ad : dao.query()) {
			ids.add(ad.id);
		}
		return ids;
	}

	private ADPopwindowDialog show(String id) {
		ADPopwindowDialog dialog = new ADPopwindowDialog(activity, ad(id));
		dialog.show();
		return dialog;
	}

	@Test
	public void canShowThreeTimesADay() {
		assertTrue(ADPopwindowDialog.canShow(activity));
		assertTrue(ADPopwindowDialog.canShow(activity));
		assertTrue(ADPopwindowDialog.canShow(activity));
		assertFalse(ADPopwindowDialog.canShow(activity));
		// The stored count is kept per user and per day, so an entry from another day lets the
		// popup show again even at a count of 3.
		Utils.put2Sp(activity, "player01_popup", "3_2000-01-01");
		assertTrue(ADPopwindowDialog.canShow(activity));
	}

	@Test
	public void showCountsPopsAndClosesItself() {
		assertEquals(List.of("a1", "a2"), unshownIds());
		ADPopwindowDialog dialog = show("a1");
		assertEquals("活动a1", ((TextView) dialog.findViewById(R.id.pj_dialog_adpop_title)).getText().toString());
		assertEquals(1, dao.queryPopCount("a1"));
		// Advancing the main looper by 10 s closes the dialog on its own; that show is counted,
		// but the ad stays listed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(dialog.isShowing());
		dialog.show();
		dialog.findViewById(R.id.pj_dialog_adpop_close).performClick();
		assertEquals(2, dao.queryPopCount("a1"));

		// Shows three and four leave a1 listed; the fifth show and close removes it.
		for (int i = 3; i <= 4; i++) {
			show("a1").findViewById(R.id.pj_dialog_adpop_close).performClick();
		}
		assertEquals(List.of("a1", "a2"), unshownIds());
		show("a1").findViewById(R.id.pj_dialog_adpop_close).performClick();
		assertEquals(List.of("a2"), unshownIds());
	}

	@Test
	public void bannerOpensAdAndCheckboxHidesIt() {
		// A banner click removes the ad at once and opens its page in H5WebViewActivity with
		// url_type 5 and the ad's title.
		show("a1").findViewById(R.id.pj_dialog_adpop_banner).performClick();
		assertEquals(List.of("a2"), unshownIds());
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(H5WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://sdk.example/ad/a1.htm", page.getStringExtra("url"));
		assertEquals(5, page.getIntExtra("url_type", 0));
		assertEquals("活动a1", page.getStringExtra("title"));

		ADPopwindowDialog dialog = show("a2");
		// Closing a2 after one show keeps it listed, while ticking the checkbox before closing
		// removes it.
		dialog.findViewById(R.id.pj_dialog_adpop_close).performClick();
		assertEquals(List.of("a2"), unshownIds());
		dialog = show("a2");
		((CheckBox) dialog.findViewById(R.id.pj_dialog_adpop_checkbox)).setChecked(true);
		dialog.findViewById(R.id.pj_dialog_adpop_close).performClick();
		assertTrue(unshownIds().isEmpty());
	}

	@Test
	public void storeCountsAndDropsOldRows() {
		dao.add(ad("a1"));
		assertEquals(2, dao.queryExist("a1"));
		// Moves a1's rows two days back so that delOutData drops them, while a2's row stays.
		new AdHelper(activity).getWritableDatabase().execSQL(
				"update ad_data set addTime=strftime('%Y-%m-%d','now','-2 day') where id=?", new Object[] {"a1"});
		dao.delOutData();
		assertEquals(0, dao.queryExist("a1"));
		assertEquals(1, dao.queryExist("a2"));
		// Rows belong to one user, so another current name sees none of them.
		Consts.CUR_USERNAME = "player02";
		assertTrue(dao.query().isEmpty());
	}
}
