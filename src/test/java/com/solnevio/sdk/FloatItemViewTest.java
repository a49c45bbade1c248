package com.solnevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevio.sdk.widget.FloatItemView;

import org.junit.Test;

/** The float-menu item. */
public class FloatItemViewTest extends SdkTestBase {

	@Test
	public void showsNameIconAndRedpoint() {
		FloatItemView local = new FloatItemView(activity, R.drawable.pj_icon_default, "礼包");
		assertEquals("礼包", ((TextView) local.findViewById(R.id.pj_tv_desc)).getText().toString());
		assertNotNull(((ImageView) local.findViewById(R.id.pj_iv_icon)).getDrawable());
		View redpoint = local.findViewById(R.id.pj_iv_redpoint);
		local.showRedpoint(true);
		assertEquals(View.VISIBLE, redpoint.getVisibility());
		// Hiding uses GONE rather than INVISIBLE, so a hidden red point takes no layout space.
		local.showRedpoint(false);
		assertEquals(View.GONE, redpoint.getVisibility());

		FloatItemView remote = new FloatItemView(activity, "drawable://" + R.drawable.pj_icon_default, "客服", "7");
		assertEquals("客服", ((TextView) remote.findViewById(R.id.pj_tv_desc)).getText().toString());
		// The id passed to the four-argument constructor is kept as given in the public field mId.
		assertEquals("7", remote.mId);
	}
}
