/*
 * Holds app-wide static settings and small helpers: a centred toast, a cursor reader that swallows
 * errors, model and Android ID lookup, contact lookup by number, an AutoCallRecorder folder under
 * public Documents, and two guesses at a removable storage path built from build strings. The
 * static fields are shared mutable state with no synchronization, so any caller can change them.
 */
package org.bellavex.callrecorder;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;

public class Utility {	
	public static boolean show_notification=true;
	public static boolean service_start=true;
	public static String outgoing_number="";
	public static String dbupdate="";
	public static boolean isoutgoing=false;
	public static int audio_speed=0;
	/**
	 * Defaults to the voice-communication source until other code overwrites it.
	 */
	public static int audio_source=MediaRecorder.AudioSource.VOICE_COMMUNICATION;
	public static int remove_mode=0;
	public static boolean terms_agree=false;
	public static String address="";
	public static boolean isDebugPurchse=false;
	
	public static boolean createdad = false;
	
	public static final String market_id = "org.bellavex.callrecorder";
	public static final String MARKET_URL = "market://details?id=" + market_id;

	public static final String SUPPORT_EMAIL = "support@recorder.example";
	
	
	
    static String TAG="Utility";
	
    public static void ShowMessageBox(Context context, String text) {
		
    	Toast msg = Toast.makeText(context, text,Toast.LENGTH_SHORT);
    	msg.setGravity(Gravity.CENTER, 0, 0);
    	msg.show();
	}
    /**
     * Returns "" whenever the read throws; for example, a missing column gives index -1 and
     * getString fails, which lands in the empty catch.
     */
    public static String GetColumnValue(Cursor cursor, final String columnName) {
    	String value="";
    	try {
    		value=cursor.getString(cursor.getColumnIndex(columnName));
    		
    	}
    	catch(Exception e){}					
    	return value;
    }
    public static String current_device_id="";
    /**
     * Also caches the model in current_device_id; that field stays at its old value if the read
     * throws.
     */
    public static String device_model(){
    	try {
    		current_device_id=android.os.Build.MODEL;
    		return current_device_id;
    	}
    	catch(Exception e){
    		Log.d(TAG,"device_model error "+e.toString());
    		
    		
    	}
    	
    	
    	return "";
    }
	/**
	 * Reads the ANDROID_ID secure setting through the context's content resolver.
	 */
	public static String device_id(Context context){
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Filters phone contacts by the URI-encoded number and returns the display name of the first
	 * match, or "" when the cursor is null or empty.
	 */
	public static String getContactDisplayNameByNumber(Context context,String number) {
	    Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(number));

	    String name = "";
	    Cursor contactLookup = context.getContentResolver().query(uri, new String[] { BaseColumns._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME }, null, null, null);

	    try {
	        if (contactLookup != null && contactLookup.getCount() > 0) {
	        	// From the before-first position this lands on the first row, so only one match is
	        	// used even when several contacts share the number.
	        	contactLookup.moveToNext();
	            name = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
	        }
	    } finally {
	        // Closing in finally releases the cursor even if reading the column throws.
	        if (contactLookup != null) {
	        	contactLookup.close();
	        }
	    }

	    return name;
	}
	public static File getDirectoryPath() {
		File savepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
		// Gives Documents/AutoCallRecorder/ under public external storage; the boolean result of
		// mkdirs is ignored, so the File is returned whether or not the folder exists.
		File file=new File(savepath.getAbsolutePath()+"/AutoCallRecorder/");
	 	 file.mkdirs();
		return file;
	}
	/**
	 * Guesses a removable storage path from device, model and manufacturer strings. Some branches
	 * return fixed paths at once; the rest set a candidate that is used only if it exists as a
	 * directory. Otherwise the method falls back to the primary external storage root.
	 */
	public static String getRemovableStoragePath_old() {
		String path=Environment.getExternalStorageDirectory().getAbsolutePath();
		File fileList = null;

		// We have to scan for a removable storage device.  There's (seemingly) no way to do
		// this through an API call, so we have to brute-forth it.
		if (Build.DEVICE.toLowerCase().contains("htc") && Build.VERSION.RELEASE.startsWith("4"))
		{
			// This candidate survives only if no later branch replaces fileList.
			fileList = new File("/mnt/emmc");
		} 
		if (Build.MODEL.toLowerCase().startsWith("mele"))
		{
			return "/mnt/extern_sd0";
		}
		else if (Build.DEVICE.equals("nuclear-zoop") || Build.DEVICE.equals("nuclear-f900"))
		{

			fileList = new File("/mnt/extsd");
		}
		// Sony Ericsson: use /mnt/sdcard if it exists, otherwise /sdcard
		else if (Build.MANUFACTURER.equals("Sony Ericsson"))
		{
			// If neither path exists, the method does not return here and falls through to the
			// maker checks below.
			File sdFile = new File("/mnt/sdcard");
			if (sdFile.exists())
			{
				return "/mnt/sdcard";
			}
			else
			{
				sdFile = new File("/sdcard");
				if (sdFile.exists())
					return "/sdcard";
			}
		}

		String extStoragePath="";

		if (Build.DEVICE.toLowerCase().contains("samsung")||Build.MANUFACTURER.toLowerCase().contains("samsung"))
		{
			extStoragePath = "/external_sd/";
			try {
				fileList = new File(path+extStoragePath);
				if (fileList.exists() && fileList.isDirectory())
					return fileList.getAbsolutePath();
				// Inside the Samsung branch, path+"/external_sd/" is tried first, then
				// /mnt/extSdCard/; if neither is found, a suffix is left for the final check.
				if (Build.MODEL.toLowerCase().contains("gt")){
					try {
						fileList = new File("/mnt/extSdCard/");
						if (fileList.exists() && fileList.isDirectory())
							return fileList.getAbsolutePath();
					}
					catch (Exception e)
					{
						
					}
					// The final check appends this to the root; with root R it tests
					// R+"/mnt/extSdCard/", not the absolute /mnt/extSdCard/.
					extStoragePath = "/mnt/extSdCard/";
				}else
				extStoragePath = "/sd";
			}
			catch (Exception e)
			{
				
			}
		}else if (Build.DEVICE.toLowerCase().contains("e0")||Build.MANUFACTURER.toLowerCase().contains("lge"))
		{
			extStoragePath = "/_ExternalSD/";
		}else if (Build.MANUFACTURER.toLowerCase().contains("motorola")||Build.DEVICE
			.toLowerCase().contains("olympus")){
			fileList = new File("/mnt/sdcard-ext");
		}
		try {

			// A non-empty suffix overrides any candidate File chosen earlier.
			if (!extStoragePath.equals(""))
				fileList = new File(path+extStoragePath);

			// When no branch set a candidate, fileList is null, the call throws, the catch takes
			// it, and the external storage root is returned.
			if (fileList.exists() && fileList.isDirectory())
				path=fileList.getAbsolutePath();
		}
		catch (Exception e)
		{
			
		}
		return path;
	}
	/**
	 * Works like getRemovableStoragePath_old, with three changes. It first returns fixed paths for
	 * three exact model names. It sets the /mnt/emmc candidate on any 4.x release. It reads the
	 * storage root only after the early returns.
	 */
	public static String getRemovableStoragePath() {
		String path="";
		String model = device_model();
		 
		if (model.equals("DROID RAZR")){
			return "/sdcard-ext";
		}else
		if (model.equals("GT-I9001")){
			return "/external_sd";
		}else
		if (model.equals("LG-P705")||model.equals("LT18i")){
			return "/sdcard";
		}
		File fileList = null;

		// We have to scan for a removable storage device.  There's (seemingly) no way to do
		// this through an API call, so we have to brute-forth it.
		if (Build.VERSION.RELEASE.startsWith("4"))
		{
			// This candidate holds only if none of the later branches reassigns fileList or sets a
			// suffix.
			fileList = new File("/mnt/emmc");
		} 
		if (Build.MODEL.toLowerCase().startsWith("mele"))
		{
			return "/mnt/extern_sd0";
		}
		else if (Build.DEVICE.equals("nuclear-zoop") || Build.DEVICE.equals("nuclear-f900"))
		{

			fileList = new File("/mnt/extsd");
		}
		
		// The default result, and the base for every suffix appended below.
		path=Environment.getExternalStorageDirectory().getAbsolutePath();
		String extStoragePath="";

		if (Build.DEVICE.toLowerCase().contains("samsung")||Build.MANUFACTURER.toLowerCase().contains("samsung"))
		{
			extStoragePath = "/external_sd/";
			try {
				fileList = new File(path+extStoragePath);
				if (fileList.exists() && fileList.isDirectory())
					return fileList.getAbsolutePath();
				if (Build.MODEL.toLowerCase().contains("gt")){
					try {
						fileList = new File("/mnt/extSdCard/");
						if (fileList.exists() && fileList.isDirectory())
							return fileList.getAbsolutePath();
					}
					catch (Exception e)
					{
						
					}
					extStoragePath = "/mnt/extSdCard/";
				}else
				extStoragePath = "/sd";
			}
			catch (Exception e)
			{
				
			}
		}else if (Build.DEVICE.toLowerCase().contains("e0")||Build.MANUFACTURER.toLowerCase().contains("lge"))
		{
			extStoragePath = "/_ExternalSD/";
		}else if (Build.MANUFACTURER.toLowerCase().contains("motorola")||Build.DEVICE
			.toLowerCase().contains("olympus")){
			// This absolute candidate is kept because extStoragePath stays empty in this branch.
			fileList = new File("/mnt/sdcard-ext");
		}
		try {

			if (!extStoragePath.equals(""))
				fileList = new File(path+extStoragePath);

			if (fileList.exists() && fileList.isDirectory())
				path=fileList.getAbsolutePath();
		}
		catch (Exception e)
		{
			
		}
		// Returns the external storage root unless a candidate directory was confirmed to exist.
		return path;
	}
}
