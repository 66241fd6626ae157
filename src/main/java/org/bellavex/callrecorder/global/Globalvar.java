/*
 * Static state shared across the activities without locking: ad thresholds and IDs, purchase
 * flags, the shared DataAdapter, and the record last tapped in the list.
 */
package org.bellavex.callrecorder.global;

import org.bellavex.callrecorder.DataAdapter;
import org.bellavex.callrecorder.Record;

public class Globalvar {
	public static final int PROMPT_TO_PURCHASE_THRESHOLD = 5;
	public static final int SHOW_LOCAL_BANNER_THREASHOLD = 3;
	public static final int SHOW_FULLSCREEN_ADS_THREASHOLD = 10;

	public static String ADMOB_ID = "YOUR_ADMOB_BANNER_ID";
	public static String Full_page_ADMOB_ID = "YOUR_ADMOB_FULLPAGE_ID";
	public static String tmpSTR1 = "";
	public static String tmpSTR2 = "";
	public static boolean showBanner = true;
	public static boolean showFullPage = true;
	/**
	 * Set by PaymentFunction.
	 */
	public static boolean purchased_removal_ad = false;
	public static boolean checked_payment = false;
	public static int ad_times = 0;

	public static String machine_id = "";
	public static String device_id;
	public static String device_type;
	public static String language;
	public static String default_json_path;
	public static String upload_pkey;
	public static String user_email;

	public static DataAdapter mDbHelper;
	/**
	 * Set by MainActivity's list click and read by EditActivity; it stays null until a row is
	 * tapped.
	 */
	public static Record clicked_record;
}
