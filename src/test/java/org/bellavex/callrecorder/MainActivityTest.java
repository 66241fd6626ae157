/*
 * Drives MainActivity under Robolectric and checks what a user sees: the record list, the purchase
 * prompt and the ad banner. Calling newProcess and then start stands in for a fresh launch,
 * because the statics are reset while the database and stored cookies carry over within a test.
 * That is how launch counts and usage thresholds are built up across restarts.
 */
package org.bellavex.callrecorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.bellavex.callrecorder.global.GlobalFunction;
import org.bellavex.callrecorder.global.Globalvar;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

	@Test
	public void freshStartUpgradesSettingsAndListsNewestFirst() {
		start();
		// A first start leaves the settings row at version 12.
		assertEquals("12", query("SELECT version FROM tbl_setting"));
		save("/sdcard/in.3gp", 1, "incoming call");
		save("/sdcard/out.3gp", 2, "outgoing call");
		// list() pauses and resumes the activity, so the adapter reloads and picks up the two rows
		// saved after start.
		ListView list = list();
		assertEquals(2, list.getAdapter().getCount());
		// Position 0 holds the outgoing record, which was saved second, so the list is ordered
		// newest first.
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("outgoing call", ((TextView) newest.findViewById(R.id.title)).getText().toString());
		assertEquals("555-0100", ((TextView) newest.findViewById(R.id.phone)).getText().toString());
		assertEquals("Main St", ((TextView) newest.findViewById(R.id.address)).getText().toString());
		assertEquals("2026-12-01 10:00:00", ((TextView) newest.findViewById(R.id.date)).getText().toString());
		assertEquals(android.R.drawable.sym_call_outgoing, iconOf(list, 0));
		assertEquals(android.R.drawable.sym_call_incoming, iconOf(list, 1));
	}

	private int iconOf(ListView list, int position) {
		ImageView icon = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.imgicon);
		// Compares the resource id the drawable was built from, not the pixels.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensAreCountedAcrossRestartsAndPromptAtThreshold() {
		// Each launch below PROMPT_TO_PURCHASE_THRESHOLD adds one to numoftimes, so launch i reads
		// back i, and none of these launches shows a dialog.
		for (int i = 1; i < Globalvar.PROMPT_TO_PURCHASE_THRESHOLD; i++) {
			newProcess();
			start();
			assertEquals(String.valueOf(i), query("SELECT numoftimes FROM tbl_setting"));
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		newProcess();
		// The launch that reaches the threshold shows the purchase prompt.
		start();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(context.getString(R.string.purchase_content), shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click handler only runs once the main looper is idled, and declining leaves the
		// purchase flag false.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Globalvar.purchased_removal_ad);
	}

	@Test
	public void bannerShowsOnlyOnceUsageReachesItsThreshold() {
		LinearLayout banner = (LinearLayout) start().findViewById(R.id.ad_layout);
		assertEquals(0, banner.getChildCount());
		assertEquals(View.GONE, banner.getVisibility());

		// Usage is set one below the threshold, so the banner appearing on this launch shows that
		// the launch counted usage up to it.
		GlobalFunction.setlocalcookieInt(context, "usage", Globalvar.SHOW_LOCAL_BANNER_THREASHOLD - 1);
		newProcess();
		banner = (LinearLayout) start().findViewById(R.id.ad_layout);
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}
}
