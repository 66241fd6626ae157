/*
 * Exercises app rules directly, without screens: settings read back into Utility statics by
 * getsetting, the banner and ad-id choices made by GlobalFunction.beforeads, and helpers for
 * dates, rounding, money, hashing, contact lookup, the recordings folder and location. The statics
 * that beforeads reads are set by hand before each check, so each assertion isolates one
 * condition.
 */
package org.bellavex.callrecorder;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

import org.bellavex.callrecorder.global.GlobalFunction;
import org.bellavex.callrecorder.global.Globalvar;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppTestBase {

	@Test
	public void settingsWrittenAreReadBackByGetsetting() {
		// Starting the app first creates the database and its settings row, which the direct
		// DataAdapter calls below rely on.
		start();
		DataAdapter db = new DataAdapter(context).open("write");
		db.agree();
		db.save_service(false, false, 2, false, 1);
		// getsetting is called only for its side effect of copying stored settings into Utility
		// statics, so its cursor is closed at once.
		db.getsetting().close();
		assertTrue(Utility.terms_agree);
		assertFalse(Utility.service_start);
		assertFalse(Utility.show_notification);
		assertEquals(2, Utility.remove_mode);
		assertEquals(1, Utility.audio_source);

		// Mode 1 is saved, but it reads back as 3 once purchased_removal_ad is set, so remove_mode
		// depends on the purchase flag as well as the stored value.
		db.save_service(true, true, 1, false, 4);
		Globalvar.purchased_removal_ad = true;
		db.getsetting().close();
		assertTrue(Utility.service_start);
		assertTrue(Utility.show_notification);
		assertEquals(3, Utility.remove_mode);

		assertTrue(db.SaveEmployee("Ann", "ann@example.org"));
		db.close();
		assertEquals("Ann", query("SELECT Name FROM Employees WHERE Email = 'ann@example.org'"));
	}

	private boolean bannerAllowed() {
		// Resets showBanner before each call, so the result reflects only beforeads' decision for
		// the current cookies and statics.
		Globalvar.showBanner = true;
		GlobalFunction.beforeads(context);
		return Globalvar.showBanner;
	}

	@Test
	public void bannerNeedsUsageCheckedPaymentAndNoPurchase() {
		GlobalFunction.setlocalcookieInt(context, "usage", Globalvar.SHOW_LOCAL_BANNER_THREASHOLD);
		// Reaching the usage threshold is not enough while checked_payment is false.
		assertFalse(bannerAllowed());
		Globalvar.checked_payment = true;
		assertTrue(bannerAllowed());
		Globalvar.purchased_removal_ad = true;
		assertFalse(bannerAllowed());
		Globalvar.purchased_removal_ad = false;
		GlobalFunction.setlocalcookieInt(context, "usage", Globalvar.SHOW_LOCAL_BANNER_THREASHOLD - 1);
		assertFalse(bannerAllowed());
		// A usage of 101 still allows the banner, but it is stored back as 10.
		GlobalFunction.setlocalcookieInt(context, "usage", 101);
		assertTrue(bannerAllowed());
		assertEquals(10, GlobalFunction.getlocalcookieInt(context, "usage"));
	}

	@Test
	public void bannerHidesInsideTheWindowAfterAClick() {
		GlobalFunction.setlocalcookieInt(context, "usage", Globalvar.SHOW_LOCAL_BANNER_THREASHOLD);
		Globalvar.checked_payment = true;
		GlobalFunction.setlocalcookie(context, "banner", "hide_2days_after_click");
		// A click one day ago falls inside the two-day window and hides the banner; three days ago
		// falls outside it; the "stop" setting hides the banner regardless.
		GlobalFunction.setlocalcookie(context, "last_banner_click", GlobalFunction.dateAdd("", -1, ""));
		assertFalse(bannerAllowed());
		GlobalFunction.setlocalcookie(context, "last_banner_click", GlobalFunction.dateAdd("", -3, ""));
		assertTrue(bannerAllowed());
		GlobalFunction.setlocalcookie(context, "banner", "stop");
		assertFalse(bannerAllowed());
	}

	@Test
	public void adsSettingChoosesTheAdIds() {
		Globalvar.ADMOB_ID = "old";
		// With "ads" set to "123", the banner id falls back to the placeholder; with "1234", it is
		// taken from the "a2" cookie, while the full-page id stays the placeholder.
		GlobalFunction.setlocalcookie(context, "ads", "123");
		GlobalFunction.beforeads(context);
		assertEquals("YOUR_ADMOB_BANNER_ID", Globalvar.ADMOB_ID);
		GlobalFunction.setlocalcookie(context, "ads", "1234");
		GlobalFunction.setlocalcookie(context, "a2", "chosen-banner");
		GlobalFunction.beforeads(context);
		assertEquals("chosen-banner", Globalvar.ADMOB_ID);
		assertEquals("YOUR_ADMOB_FULLPAGE_ID", Globalvar.Full_page_ADMOB_ID);
	}

	/**
	 * Answers a contact lookup with one row (id 1, "Ann") only when the last path segment is
	 * 555-0100; values go into the requested projection by position. Registering it under
	 * com.android.contacts routes the app's lookups here.
	 */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getLastPathSegment().equals("555-0100")) cursor.addRow(new Object[] {1, "Ann"});
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void helpersGiveCorrectResults() {
		// Adding 2 days to 1 December at 10:00 gives 3 December at the same time.
		assertEquals("2026-12-03 10:00:00", GlobalFunction.dateAdd("2026-12-01 10:00:00", 2, ""));
		assertNotNull(GlobalFunction.str2datetime(GlobalFunction.now_string()));
		// A date in another format parses to null.
		assertNull(GlobalFunction.str2datetime("01/12/2026"));
		assertEquals(2.3, GlobalFunction.iRound(2.345, 1), 0);
		assertEquals("1,234,567.89", GlobalFunction.toMoney(1234567.891, 2));
		Locale.setDefault(Locale.GERMANY);
		// Repeating the rounding under the German locale checks that the decimal comma does not
		// change the result; the locale is then set back to US.
		assertEquals(2.3, GlobalFunction.iRound(2.345, 1), 0);
		Locale.setDefault(Locale.US);
		// The standard MD5 digest of "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", GlobalFunction.md5("abc"));
		GlobalFunction.setlocalcookie(context, "k", "v");
		assertEquals("v", GlobalFunction.getlocalcookie(context, "k"));

		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		assertEquals("Ann", Utility.getContactDisplayNameByNumber(context, "555-0100"));
		// An unknown number yields an empty name.
		assertEquals("", Utility.getContactDisplayNameByNumber(context, "555-0199"));

		File folder = Utility.getDirectoryPath();
		// getDirectoryPath creates the folder as well as returning it.
		assertTrue(folder.isDirectory());
		assertEquals("AutoCallRecorder", folder.getName());
		assertTrue(CompatibilityManager.isIceCreamSandwich());

		assertEquals("", GlobalFunction.getAddress(context));
		shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Without location permission the address is empty; with fine location granted but no fix,
		// it is this message.
		assertEquals("Location cannot be detected.", GlobalFunction.getAddress(context));
	}
}
