/*
 * Static helpers for an Android app. They read cursor columns with fallbacks, show toasts in a
 * chosen position, format numbers and dates, build store links and device identifiers, turn the
 * last known location into an address, keep key/value pairs in SharedPreferences, and decide how
 * ads are shown. Shared state lives in Globalvar static fields such as the ad counter and flags,
 * the ad unit ids and the JSON query path, which adSchedule, get_device_id,
 * update_default_json_url and beforeads read and write. beforeads builds on getlocalcookie,
 * dateAdd and getRandomNumber: it reads stored settings, works out whether full-page and banner
 * ads are suppressed, and then picks which ad unit ids to use. get_device_id sets machine_id and
 * then rebuilds the query path, so the other Globalvar fields that path uses should be set first.
 */
package org.bellavex.callrecorder.global;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.bellavex.callrecorder.PaymentFunction;
import org.bellavex.callrecorder.R;

/**
 * Every member except toMB is static, so callers use them without creating an instance.
 */
public class GlobalFunction {

    public static String TAG = "GlobalFunction";

    /**
     * Any exception, such as a missing column (index -1), a closed cursor or a bad row position,
     * is swallowed and turned into an empty string.
     */
    public static String GetColumnValue(Cursor cursor, String column_name) {
        try {
            return cursor.getString(cursor.getColumnIndex(column_name));
        } catch (Exception  ex) {
            return "";
        }
    }

    /**
     * Returns 0.0 on any failure, so a failed read looks the same as a stored zero.
     */
    public static Double GetColumnDouble(Cursor cursor, String column_name) {
        try {
            return cursor.getDouble(cursor.getColumnIndex(column_name));
        } catch (Exception  ex) {
            return 0.0 ;
        }
    }

    /**
     * Returns 0 on any failure, so a failed read looks the same as a stored zero.
     */
    public static int GetColumnInt(Cursor cursor, String column_name) {
        try {
            return cursor.getInt(cursor.getColumnIndex(column_name));
        } catch (Exception  ex) {
            return 0;
        }
    }

    public static float meterDistance(double lat1, double lng1, double lat2, double lng2) {
        // A one-element array receives only the distance in meters; bearings would need a longer
        // array.
        float[] dist = new float[1];
        Location.distanceBetween(lat1,lng1,lat2,lng2,dist);
        return dist[0];
    }

    /**
     * Counts ad views only while ads are not purchased and the counter is below
     * SHOW_FULLSCREEN_ADS_THREASHOLD, and stores the new count in tbl_setting. All exceptions are
     * swallowed, so if the database write fails the in-memory counter is left one ahead of the
     * stored value.
     */
    public static void adSchedule(final Context context){
        try {
            if(!Globalvar.purchased_removal_ad && Globalvar.ad_times < Globalvar.SHOW_FULLSCREEN_ADS_THREASHOLD) {
                Globalvar.ad_times = Globalvar.ad_times + 1;
                // The helper is opened for writing before updaterow and closed right after;
                // updaterow depends on that open state.
                Globalvar.mDbHelper.open("write");
                ContentValues cv = new ContentValues();
                cv.put("numoftimes", Globalvar.ad_times);
                // The where clause "1=1" matches every row, so each settings row gets the new
                // count.
                Globalvar.mDbHelper.updaterow("tbl_setting", "1=1", cv);
                Globalvar.mDbHelper.close();
                // Equality means the purchase prompt appears only on the call where the counter
                // reaches the value, not again afterwards. Because the counter stops at
                // SHOW_FULLSCREEN_ADS_THREASHOLD, the prompt can only appear if
                // PROMPT_TO_PURCHASE_THRESHOLD is not above it.
                if(Globalvar.ad_times == Globalvar.PROMPT_TO_PURCHASE_THRESHOLD){
                    // The context must be an Activity, because the purchase button casts it to
                    // one.
                    new AlertDialog.Builder(context, android.R.style.Theme_Dialog)
                            .setMessage(R.string.purchase_content)
                            .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) { }
                            }).setNegativeButton(R.string.purchase, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts the subscription flow with request code 10001;
                            // PaymentFunction's finished listener receives the outcome.
                            PaymentFunction.mHelper.launchSubscriptionPurchaseFlow((Activity) context, "org.bellavex.callrecorder.removead", 10001, PaymentFunction.mPurchaseFinishedListener, "org.bellavex.callrecorder.removead");
                        }
                    }).create().show();
                }
            }
        }catch (Exception ex){
        }
    }

    public static void menuSelect(MenuItem item,Context context,boolean background_mode){

    }

    /**
     * Fills machine_id only while it is empty, so later calls keep the first value. It then
     * rebuilds default_json_path so the path contains the new id.
     */
    public static void get_device_id(Context context){
        if(Globalvar.machine_id.equalsIgnoreCase(""))
        {
            Globalvar.machine_id = device_id(context);
            update_default_json_url();
        }
    }

    public static String device_id(Context context) {
        // Reads the ANDROID_ID secure setting as a string.
        return Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Falls back to an empty string and a debug log if reading Build.MODEL throws.
     */
    public static String device_model(){
        String result = "";
        try {
            result = Build.MODEL;
        } catch (Exception ex) {
            Log.d(TAG, "device_model error " + ex.toString());
            result = "";
        }
        return result;
    }

    /**
     * First tries the market: URI for this app's own package. If starting it throws, for example
     * because no app handles that scheme, it opens the https store page instead. The fallback is
     * not guarded itself.
     */
    public static void OpenStoreIntent(Context activity) {
        try {
            final String appPackageName = activity.getPackageName();
            String url = "market://details?id=" + appPackageName;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the intent be started from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activity.startActivity(intent);
        } catch (Exception e) {
            String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activity.startActivity(intent);
        }
    }

    /**
     * Instance method that formats a byte count. Below 1024 the result is the raw number followed
     * by "byte" with no space. Otherwise the value is divided by 1024 until it is at most 1024,
     * with up to three steps. For example, 1048576 gives 1024, which stays "1024.0KB" because the
     * test is strictly greater than, and 5000000 gives "4.8MB".
     */
    public String toMB(int size) {
        double d;
        String ret;
        String com = "";
        if (size < 1024) {
            ret = size + "byte";
        } else {
            d = size / 1024;
            if (d > 1024) {
                d = d / 1024;
                if (d > 1024) {
                    d = d / 1024;
                    // An int size reaches GB only near its upper limit: 2147483647 bytes becomes
                    // "2.0GB". String.format uses the default locale, so the decimal separator can
                    // be a comma.
                    com = String.format("%.1f", d) + "GB";
                } else {
                    com = String.format("%.1f", d) + "MB";
                }
            } else {
                com = String.format("%.1f", d) + "KB";
            }
            ret = com;
        }
        return ret;
    }

    public static void ShowMessageBox(Context current_activity, String message) {
        final Toast toast = Toast.makeText(current_activity, message, Toast.LENGTH_SHORT);
        toast.setGravity( Gravity.CENTER_HORIZONTAL  | Gravity.CENTER_VERTICAL , 0, 0);
        toast.show();
    }

    /**
     * decimal_place 0 gives "#" and 1 gives "#.#"; any other value, including negative numbers or
     * numbers above 2, gives two places. DecimalFormat rounds half-even, so with 0 places 2.5
     * becomes 2 and 3.5 becomes 4.
     */
    public static double iRound(double amt, int decimal_place) {
        String com_pattern = "#";
        if(decimal_place == 0) {
            com_pattern = "#";
        } else if(decimal_place == 1) {
            com_pattern = "#.#";
        } else {
            com_pattern = "#.##";
        }
        // Locale.US forces a '.' separator; Double.valueOf could not parse text formatted with a
        // comma decimal separator.
        DecimalFormat df = new DecimalFormat(com_pattern, DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(df.format(amt));
    }

    /**
     * Uses the default locale's symbols, so the separators follow the device. The '#' digits drop
     * trailing zeros: with 2 places, 12.5 stays "12.5", 12.0 becomes "12", and 1234567.891 gives
     * "1,234,567.89" under US symbols.
     */
    public static String toMoney(double amt, int decimal_place) {
        String com_pattern = "###,###,###";
        if(decimal_place == 0) {
            com_pattern = "###,###,###";
        } else if(decimal_place == 1) {
            com_pattern = "###,###,###.#";
        } else {
            com_pattern = "###,###,###.##";
        }
        DecimalFormat df = new DecimalFormat(com_pattern);
        return "" + df.format(amt);
    }

    public static void update_default_json_url() {
        // Reads language, device_id, device_type and machine_id at call time, so it must be run
        // again after any of them changes.
        Globalvar.default_json_path = "lang=" + Globalvar.language + "&device_id=" + Globalvar.device_id + "&device_type=" + Globalvar.device_type + "&machine_id=" + Globalvar.machine_id;
    }

    // vertical: top,bottom,center   horizontal: left,right,center
    public static void ShowMessageBox(Context current_activity, String message, String vertical) {
        // Delegates with the horizontal placement fixed to center.
        ShowMessageBox(current_activity, message, vertical, "center");
    }

    /**
     * Both arguments are compared case-insensitively. An unknown horizontal value falls to the
     * right edge, while an unknown vertical value centers the toast both ways and ignores the
     * horizontal one. For example, ("TOP", "middle") puts the toast at the top right.
     */
    public static void ShowMessageBox(Context current_activity, String message, String vertical, String horizontal) {
        final Toast toast = Toast.makeText(current_activity, message, Toast.LENGTH_SHORT);
        if(vertical.equalsIgnoreCase("center")){
            if(horizontal.equalsIgnoreCase("center")){
                toast.setGravity( Gravity.CENTER_HORIZONTAL  | Gravity.CENTER_VERTICAL , 0, 0);
            }
            else if(horizontal.equalsIgnoreCase("left")){
                toast.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
            }
            else{
                toast.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL , 0, 0);
            }
        }
        else if(vertical.equalsIgnoreCase("top")){
            if(horizontal.equalsIgnoreCase("center")){
                toast.setGravity( Gravity.CENTER_HORIZONTAL  | Gravity.TOP , 0, 0);
            }
            else if(horizontal.equalsIgnoreCase("left")){
                toast.setGravity( Gravity.LEFT | Gravity.TOP, 0, 0);
            }
            else{
                toast.setGravity( Gravity.RIGHT | Gravity.TOP , 0, 0);
            }
        }
        else if(vertical.equalsIgnoreCase("bottom")){
            if(horizontal.equalsIgnoreCase("center")){
                toast.setGravity( Gravity.CENTER_HORIZONTAL  | Gravity.BOTTOM , 0, 0);
            }
            else if(horizontal.equalsIgnoreCase("left")){
                toast.setGravity( Gravity.LEFT | Gravity.BOTTOM, 0, 0);
            }
            else{
                toast.setGravity( Gravity.RIGHT | Gravity.BOTTOM , 0, 0);
            }
        }
        else {
            toast.setGravity( Gravity.CENTER_HORIZONTAL  | Gravity.CENTER_VERTICAL , 0, 0);
        }
        toast.show();
    }

    /**
     * Uses only cached last known fixes and never requests a new one. It returns "" when neither
     * fine nor coarse location permission is granted. It returns the "cannot be detected" text
     * when no provider has a fix or when any exception occurs, such as a geocoder failure or an
     * empty address list. Otherwise it returns the first address's lines joined together.
     */
    public static String getAddress(Context ctx)
    {
        String return_value = "Location cannot be detected.";
        try{
            LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            int locationPermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION);
            // Either permission is enough; the method returns early only if both are missing.
            if (locationPermission != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }

            // Providers are tried in a fixed order: GPS, then network, then passive.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }
            }

            String add = "";
            if (location != null) {
                double lng = location.getLongitude();
                double lat = location.getLatitude();

                Geocoder gcd = new Geocoder(ctx, Locale.getDefault());
                // Asks for at most one result, so only addresses.get(0) is used.
                List<Address> addresses = gcd.getFromLocation(lat, lng, 1);
                int a = 0;
                boolean exit = true;
                while(exit){
                    if(a==0){
                        add = add +  addresses.get(0).getAddressLine(a);
                    }
                    else{
                        add = add + " , " +  addresses.get(0).getAddressLine(a);
                    }
                    a++;
                    if(addresses.get(0).getAddressLine(a) == null){
                        exit = false;
                    }
                }
                return add;

            } else {
                return_value = "Location cannot be detected.";
            }

        }catch(Exception ex){
        }
        return return_value;
    }

    public static int getRandomNumber(int min,int max) {
        // Both bounds are inclusive: (0, 10) yields one of 11 values from 0 to 10. If max is below
        // min, the bound is not positive and nextInt throws IllegalArgumentException.
        return (new Random()).nextInt((max - min) + 1) + min;
    }

    /**
     * Returns the digest as 32 lowercase hex digits, or "" on any exception. getBytes uses the
     * platform's default charset, so non-ASCII input depends on that charset.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops sign extension: byte -1 becomes 255 and prints as "ff".
                // A value such as 0x0a prints as "a", and the loop pads it to "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (Exception ex) {

            return "";
        }
    }

    public static String getTestDeviceId(Context context) {
        // Uppercases the md5 hex of ANDROID_ID, giving 32 characters from 0-9 and A-F.
        return md5(Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)).toUpperCase();
    }

    public static String time_string()
    {
        try {
            // The fixed-width 14-digit pattern, most significant field first, means these strings
            // sort in time order when compared as text.
            DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            return df.format(new Date());
        }
        catch(Exception ex){
            return "20000101000000";
        }
    }

    public static String now_string() {
        try {
            // Uses the same pattern that str2datetime parses and that dateAdd uses by default, so
            // text from here round-trips through both.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            return df.format(new Date());
        }
        catch(Exception ex){
            return "01/01/2000 00:00:00";
        }
    }

    /**
     * Returns null for text that does not match the pattern, so callers must check before using
     * the result.
     */
    public static Date str2datetime(String s) {
        try{
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s);
        }catch(ParseException ex) {
            return null;
        }
    }

    public static void setlocalcookie(Context context, String key, String value) {
        // Every cookie helper uses one private preferences file named after the package. apply
        // writes to disk asynchronously, but later reads in the same process see the value at
        // once.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }
    public static String getlocalcookie(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String default_value = "";
        // A missing key yields "".
        String restoredText = prefs.getString(key, default_value);
        return restoredText;
    }
    public static void setlocalcookieInt(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }
    public static int getlocalcookieInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        int default_value = 0;
        // A missing key yields 0. A key stored with a non-int type makes getInt throw
        // ClassCastException.
        int restoredValue = prefs.getInt(key, default_value);
        return restoredValue;
    }


    /**
     * package_url is appended as the store's id parameter. Both ActivityNotFoundException and any
     * other exception lead to the web store URL.
     */
    public static void force_redirect_to_download(Context activity,String package_url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_url)));
        } catch (android.content.ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_url)));
        }catch (Exception e){
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_url)));
        }
    }

    /**
     * An empty dateformat means "yyyy-MM-dd HH:mm:ss" and an empty date means now. On a parse
     * failure it prints the stack trace and keeps the current time, so bad input behaves like "".
     * The result is formatted with the same pattern. For example, adding 1 to the last day of
     * January gives the first of February with the time unchanged.
     */
    public static String dateAdd(String date,int adddays, String dateformat){
        if(dateformat.equals("")){
            dateformat = "yyyy-MM-dd HH:mm:ss";
        }

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormatter = new SimpleDateFormat(dateformat);

        if(!date.isEmpty()){
            try {
                cal.setTime(simpleDateFormatter.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Calendar.add normalizes the result, so days roll over into months and years, and a
        // negative count moves backwards.
        cal.add(Calendar.DAY_OF_YEAR,adddays);
        date = simpleDateFormatter.format(new Date(cal.getTimeInMillis()));
        return date;
    }

    /**
     * Decides which ads to show from stored settings. For each "hide_Ndays_after_click" value, the
     * *_active flag becomes true when a click time is stored and falls within the last N days.
     * "stop" sets the flag to true outright, and any other value leaves it false. A true flag
     * switches that ad type off further down.
     */
    public static void beforeads(Context context){
        String fullpage = getlocalcookie(context,"fullpage");
        String banner = getlocalcookie(context,"banner");
        int usage = getlocalcookieInt(context,"usage");
        Boolean fullpage_active = false;
        Boolean banner_active = false;
        String last_full_page_time = getlocalcookie(context,"last_fullpage_click");
        String last_banner_page_time = getlocalcookie(context,"last_banner_click");

        if(fullpage.equals("hide_1day_after_click")){
            String warning_time = dateAdd("",-1,"");
            // warning_time is now minus N days in the default pattern. If the last click is later
            // than that, compareTo is not positive, so the flag is set and the ad is hidden. For
            // example, a click 12 hours ago with N=1 hides the ad; a click 2 days ago, or no click
            // at all, does not. Comparing the strings matches time order only when the stored
            // click time uses the same pattern.
            if(last_full_page_time.isEmpty() || warning_time.compareTo(last_full_page_time) > 0 ){
                fullpage_active = false;
            }
            else{
                fullpage_active = true;
            }
        }
        else if(fullpage.equals("hide_2days_after_click")){
            String warning_time = dateAdd("",-2,"");
            if(last_full_page_time.isEmpty() || warning_time.compareTo(last_full_page_time) > 0 ){
                fullpage_active = false;
            }
            else{
                fullpage_active = true;
            }
        }
        else if(fullpage.equals("hide_3days_after_click")){
            String warning_time = dateAdd("",-3,"");
            if(last_full_page_time.isEmpty() || warning_time.compareTo(last_full_page_time) > 0 ){
                fullpage_active = false;
            }
            else{
                fullpage_active = true;
            }
        }
        else if(fullpage.equals("hide_4days_after_click")){
            String warning_time = dateAdd("",-4,"");
            if(last_full_page_time.isEmpty() || warning_time.compareTo(last_full_page_time) > 0 ){
                fullpage_active = false;
            }
            else{
                fullpage_active = true;
            }
        }
        else if(fullpage.equals("hide_5days_after_click")){
            String warning_time = dateAdd("",-5,"");
            if(last_full_page_time.isEmpty() || warning_time.compareTo(last_full_page_time) > 0){
                fullpage_active = false;
            }
            else{
                fullpage_active = true;
            }
        }
        else if(fullpage.equals("stop")){
            fullpage_active = true;
        }

        // The banner goes through the same N-day rules as the full-page ad, based on its own last
        // click time.
        if(banner.equals("hide_1day_after_click")){
            String warning_time = dateAdd("",-1,"");
            if(last_banner_page_time.isEmpty() || warning_time.compareTo(last_banner_page_time) > 0 ){
                banner_active = false;
            }
            else{
                banner_active = true;
            }
        }
        else if(banner.equals("hide_2days_after_click")){
            String warning_time = dateAdd("",-2,"");
            if(last_banner_page_time.isEmpty() || warning_time.compareTo(last_banner_page_time) > 0 ){
                banner_active = false;
            }
            else{
                banner_active = true;
            }
        }
        else if(banner.equals("hide_3days_after_click")){
            String warning_time = dateAdd("",-3,"");
            if(last_banner_page_time.isEmpty() || warning_time.compareTo(last_banner_page_time) > 0 ){
                banner_active = false;
            }
            else{
                banner_active = true;
            }
        }
        else if(banner.equals("hide_4days_after_click")){
            String warning_time = dateAdd("",-4,"");
            if(last_banner_page_time.isEmpty() || warning_time.compareTo(last_banner_page_time) > 0 ){
                banner_active = false;
            }
            else{
                banner_active = true;
            }
        }
        else if(banner.equals("hide_5days_after_click")){
            String warning_time = dateAdd("",-5,"");
            if(last_banner_page_time.isEmpty() || warning_time.compareTo(last_banner_page_time) > 0 ){
                banner_active = false;
            }
            else{
                banner_active = true;
            }
        }
        else if(banner.equals("stop")){
            banner_active = true;
        }

        // Keeps the stored usage count bounded: any value above 100, such as 101, is reset to 10
        // and saved.
        if(usage > 100){
            usage = 10;
            setlocalcookieInt(context,"usage",usage);
        }

        // These checks only ever set the show flags to false and never back to true. The flag is
        // cleared when usage is below the threshold, the ad is suppressed, removal was purchased,
        // or payment has not been checked yet.
        if(usage < Globalvar.SHOW_FULLSCREEN_ADS_THREASHOLD || fullpage_active || Globalvar.purchased_removal_ad || !Globalvar.checked_payment){
            Globalvar.showFullPage = false;
        }
        if(usage < Globalvar.SHOW_LOCAL_BANNER_THREASHOLD || banner_active || Globalvar.purchased_removal_ad || !Globalvar.checked_payment){
            Globalvar.showBanner = false;
        }

        // These default unit ids are used when the stored "a2" or "af2" values are empty.
        String admob_id = "YOUR_ADMOB_BANNER_ID";
        String full_page_ad = "YOUR_ADMOB_FULLPAGE_ID";
        String ads = getlocalcookie(context,"ads");
        // "123" always uses the defaults. "1234" uses the stored "a2" and "af2" ids, falling back
        // to the defaults. Any other non-empty value is treated as a random split mode, and an
        // empty value leaves the current ids unchanged.
        if(ads.equals("123")){
            Globalvar.ADMOB_ID = admob_id;
            Globalvar.Full_page_ADMOB_ID = full_page_ad;
        }
        else if(ads.equals("1234")){
            String admob_id_choosen = getlocalcookie(context,"a2");
            String full_page_ad_choosen = getlocalcookie(context,"af2");

            if(admob_id_choosen.isEmpty()){
                admob_id_choosen = admob_id;
            }
            if(full_page_ad_choosen.isEmpty()){
                full_page_ad_choosen = full_page_ad;
            }
            Globalvar.ADMOB_ID = admob_id_choosen;
            Globalvar.Full_page_ADMOB_ID = full_page_ad_choosen;
        }
        else if(!ads.isEmpty()){
            String admob_id_choosen = getlocalcookie(context,"a2");
            String full_page_ad_choosen = getlocalcookie(context,"af2");
            if(admob_id_choosen.isEmpty()){
                admob_id_choosen = admob_id;
            }
            if(full_page_ad_choosen.isEmpty()){
                full_page_ad_choosen = full_page_ad;
            }

            // Each split mode makes one random draw to choose between the stored pair and the pair
            // saved in tmpSTR1 and tmpSTR2. "1-10" picks the stored pair only when 5 is drawn from
            // 0 to 10, a 1 in 11 chance, and "10-1" does the reverse. An unrecognized mode changes
            // nothing.
            int random_number = getRandomNumber(0, 10);
            if(ads.equals("1-10")){
                // The ids in effect on first use are saved, so later calls can go back to them.
                // Without this, once the stored ids were assigned, the other branch would have no
                // original pair to restore.
                if(Globalvar.tmpSTR1 == ""){
                    Globalvar.tmpSTR1 = Globalvar.ADMOB_ID;
                }
                if(Globalvar.tmpSTR2 == ""){
                    Globalvar.tmpSTR2 = Globalvar.Full_page_ADMOB_ID;
                }
                if(random_number==5){
                    Globalvar.ADMOB_ID = admob_id_choosen;
                    Globalvar.Full_page_ADMOB_ID = full_page_ad_choosen;
                }else{
                    Globalvar.ADMOB_ID = Globalvar.tmpSTR1;
                    Globalvar.Full_page_ADMOB_ID = Globalvar.tmpSTR2;
                }
            }
            else if(ads.equals("10-1")){
                if(Globalvar.tmpSTR1 == ""){
                    Globalvar.tmpSTR1 = Globalvar.ADMOB_ID;
                }
                if(Globalvar.tmpSTR2 == ""){
                    Globalvar.tmpSTR2 = Globalvar.Full_page_ADMOB_ID;
                }
                if(random_number==5){
                    Globalvar.ADMOB_ID = Globalvar.tmpSTR1;
                    Globalvar.Full_page_ADMOB_ID = Globalvar.tmpSTR2;
                }else{
                    Globalvar.ADMOB_ID = admob_id_choosen;
                    Globalvar.Full_page_ADMOB_ID = full_page_ad_choosen;
                }
            }
            else if(ads.equals("5-5")){
                // The range is redrawn as 0 to 2, so the stored pair wins on a 1, a 1 in 3 chance.
                random_number = getRandomNumber(0, 2);
                if(Globalvar.tmpSTR1 == ""){
                    Globalvar.tmpSTR1 = Globalvar.ADMOB_ID;
                }
                if(Globalvar.tmpSTR2 == ""){
                    Globalvar.tmpSTR2 = Globalvar.Full_page_ADMOB_ID;
                }
                if(random_number==1){
                    Globalvar.ADMOB_ID = admob_id_choosen;
                    Globalvar.Full_page_ADMOB_ID = full_page_ad_choosen;
                }else{
                    Globalvar.ADMOB_ID = Globalvar.tmpSTR1;
                    Globalvar.Full_page_ADMOB_ID = Globalvar.tmpSTR2;
                }
            }
            else if(ads.equals("50-1")) {
                // A draw from 0 to 50 picks the saved pair only on 5 (1 in 51); otherwise the
                // stored pair is used.
                random_number = getRandomNumber(0, 50);
                if(Globalvar.tmpSTR1 == ""){
                    Globalvar.tmpSTR1 = Globalvar.ADMOB_ID;
                }
                if(Globalvar.tmpSTR2 == ""){
                    Globalvar.tmpSTR2 = Globalvar.Full_page_ADMOB_ID;
                }
                if(random_number==5){
                    Globalvar.ADMOB_ID = Globalvar.tmpSTR1;
                    Globalvar.Full_page_ADMOB_ID = Globalvar.tmpSTR2;
                }else{
                    Globalvar.ADMOB_ID = admob_id_choosen;
                    Globalvar.Full_page_ADMOB_ID = full_page_ad_choosen;
                }
            }
            else if(ads.equals("1-20")) {
                // A draw from 0 to 20 picks the stored pair only on 5 (1 in 21); otherwise the
                // saved pair is used.
                random_number = getRandomNumber(0, 20);
                if(Globalvar.tmpSTR1 == ""){
                    Globalvar.tmpSTR1 = Globalvar.ADMOB_ID;
                }
                if(Globalvar.tmpSTR2 == ""){
                    Globalvar.tmpSTR2 = Globalvar.Full_page_ADMOB_ID;
                }
                if(random_number==5){
                    Globalvar.ADMOB_ID = admob_id_choosen;
                    Globalvar.Full_page_ADMOB_ID = full_page_ad_choosen;
                }else{
                    Globalvar.ADMOB_ID = Globalvar.tmpSTR1;
                    Globalvar.Full_page_ADMOB_ID = Globalvar.tmpSTR2;
                }
            }
            else if(ads.equals("20-1")) {
                // A draw from 0 to 20 picks the saved pair only on 5 (1 in 21); otherwise the
                // stored pair is used.
                random_number = getRandomNumber(0, 20);
                if(Globalvar.tmpSTR1 == ""){
                    Globalvar.tmpSTR1 = Globalvar.ADMOB_ID;
                }
                if(Globalvar.tmpSTR2 == ""){
                    Globalvar.tmpSTR2 = Globalvar.Full_page_ADMOB_ID;
                }
                if(random_number==5){
                    Globalvar.ADMOB_ID = Globalvar.tmpSTR1;
                    Globalvar.Full_page_ADMOB_ID = Globalvar.tmpSTR2;
                }else{
                    Globalvar.ADMOB_ID = admob_id_choosen;
                    Globalvar.Full_page_ADMOB_ID = full_page_ad_choosen;
                }
            }
        }
    }
}
