/*
 * Walks NoticeDao through adding, counting, marking and deleting notices for two users, then
 * re-initialises PJSDK as app 2002 to see which counts follow the app.
 */
package com.solnevio.sdk;

import static org.junit.Assert.assertEquals;

import com.solnevio.sdk.utils.NoticeDao;

import org.junit.Test;

/** The notice store, per user, nav and app. */
public class NoticeDaoTest extends SdkTestBase {

	@Test
	public void countsReadsAndDeletesNotices() {
		NoticeDao dao = new NoticeDao(activity);
		dao.add("player01", "n1", "nav1", "2026-12-01");
		dao.add("player01", "n2", "nav2", "2026-12-02");
		dao.add("player02", "n3", "nav1", "2026-12-03");
		assertEquals(2, dao.query("player01"));
		assertEquals(1, dao.query("player01", "nav1"));

		// Marking nav1 read zeroes the user-and-nav count and leaves one in the user count, while
		// the four-key lookup still finds n1.
		dao.updateStatus("player01", "nav1");
		assertEquals(0, dao.query("player01", "nav1"));
		assertEquals(1, dao.query("player01"));
		assertEquals(1, dao.query("player01", "nav1", "n1", "2026-12-01"));

		dao.delete("player01", "n1", "nav1", "2026-12-01");
		dao.delete("player01", "n2", "nav2", "2026-12-02");
		assertEquals(1, dao.query("player01", "nav1", "n1", "2026-12-01"));
		assertEquals(0, dao.query("player01", "nav2", "n2", "2026-12-02"));

		PJSDK.init(activity, 2002, APP_KEY);
		NoticeDao other = new NoticeDao(activity);
		other.add("player02", "n4", "nav1", "2026-12-04");
		assertEquals(1, other.query("player02"));
		assertEquals(1, dao.query("player02"));
		// getCount spans all apps: n1, n3 and n4 remain, giving 3, which delAll removes and
		// returns.
		assertEquals(3, other.getCount());
		assertEquals(3, other.delAll());
		assertEquals(0, dao.getCount());
	}
}
