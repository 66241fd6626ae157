/*
 * Wraps a SQLite database of recordings (tbl_record) and settings (tbl_setting). Callers create it
 * through the helper, open it for reading or writing, then insert, edit, query and delete rows.
 * Reading settings through getsetting also migrates older schemas: it runs each numbered upgrade
 * above the stored version, stamps version 12 and reopens the database. getsetting then copies the
 * decoded setting values into static fields of Utility and Globalvar, so other code sees settings
 * only after that call. Every data method uses mDb, which stays null until open has run.
 */
package org.bellavex.callrecorder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

import org.bellavex.callrecorder.global.Globalvar;

public class DataAdapter {

	protected static final String TAG = "DataAdapter";

	private final Context mContext;
	/**
	 * Null until open assigns it. getsetting replaces it with a freshly opened writable handle
	 * after a migration.
	 */
	private SQLiteDatabase mDb;
	/**
	 * Created once in the constructor and kept for the adapter's life; open and close both go
	 * through it.
	 */
	private DataBaseHelper mDbHelper;

	public DataAdapter(Context context) {
		this.mContext = context;
		mDbHelper = new DataBaseHelper(mContext);
	}

	/**
	 * A helper IOException is logged and turned into an unchecked Error, so callers cannot recover
	 * from a failed creation. Returns this for chaining.
	 */
	public DataAdapter createDatabase() throws SQLException {
		try {
			mDbHelper.createDataBase();
		} catch (IOException mIOException) {
			Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
			throw new Error("UnableToCreateDatabase");
		}
		return this;
	}

	/**
	 * The helper's openDataBase and close run first, then a new handle is fetched from it. Any
	 * mode other than exactly "write" gets a readable handle, and a null mode throws
	 * NullPointerException before mDb is set.
	 */
	public DataAdapter open(String mode) throws SQLException {
		try {
			mDbHelper.openDataBase();
			mDbHelper.close();
			if(mode.equals("write"))
			{
				mDb = mDbHelper.getWritableDatabase();
			}
			else
			{
				mDb = mDbHelper.getReadableDatabase();				
			}
		} catch (SQLException mSQLException) {
			Log.e(TAG, "open >>" + mSQLException.toString());
			throw mSQLException;
		}
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Each ALTER sits in its own try, so a failure such as a column that already exists is only
	 * logged and the next statement still runs. This lets getsetting repeat a step on a database
	 * that already has some of the columns.
	 */
	public void upgrade1()
	{
		Log.d(TAG, "upgrade1");
		try {
			try {
				mDb.execSQL("ALTER table tbl_setting ADD COLUMN savetosdcard NUMERIC; ");
			} catch (Exception e) {
				Log.d(TAG, "upgrade1 error=" + e.toString());
			}
			try {
				mDb.execSQL("ALTER table tbl_setting ADD COLUMN delete3days NUMERIC; ");
			} catch (Exception e) {
				Log.d(TAG, "upgrade1 error=" + e.toString());
			}
		} catch (SQLException mSQLException) {
			Log.e(TAG, "upgrade1 >>" + mSQLException.toString());
			throw mSQLException;
		}		
	}
	public void upgrade2()
	{
		Log.d(TAG, "upgrade2");
		try {
			try {
				mDb.execSQL("ALTER table tbl_record ADD COLUMN inout NUMERIC; ");
			} catch (Exception e) {
				Log.d(TAG, "upgrade1 error=" + e.toString());
			}
		} catch (SQLException mSQLException) {
			Log.e(TAG, "upgrade2 >>" + mSQLException.toString());
			throw mSQLException;
		}			
	}	
	/**
	 * Besides adding three record columns and the version column, this stamps version 3 into the
	 * settings; getsetting later overwrites it with 12.
	 */
	public void upgrade3()
	{
		Log.d(TAG, "upgrade2");
		try {
			try {
				mDb.execSQL("ALTER table tbl_record ADD COLUMN name TEXT; ");
			} catch (Exception e) {
				Log.d(TAG, "upgrade1 error=" + e.toString());
			}
			try {
				mDb.execSQL("ALTER table tbl_record ADD COLUMN phone TEXT; ");
			} catch (Exception e) {
				Log.d(TAG, "upgrade2 error=" + e.toString());
			}
			try {
				mDb.execSQL("ALTER table tbl_record ADD COLUMN pic TEXT; ");
			} catch (Exception e) {
				Log.d(TAG, "upgrade3 error=" + e.toString());
			}
			//version 3
			try {
				mDb.execSQL("ALTER table tbl_setting ADD COLUMN version NUMERIC; ");
			} catch (Exception e) {
				Log.d(TAG, "upgrade3 error=" + e.toString());
			}			
			try {
				ContentValues args = new ContentValues();
				args.put("version", 3);
				// The where clause 1=1 matches every row, so all settings rows receive the same
				// value.
				mDb.update("tbl_setting", args, "1=1", null);
			} catch (Exception e) {
				Log.d(TAG, "upgrade3 error=" + e.toString());
			}			
		} catch (SQLException mSQLException) {
			Log.e(TAG, "upgrade3 >>" + mSQLException.toString());
			throw mSQLException;
		}		
	}
	public void upgrade4()
	{
		Log.d(TAG, "upgrade4");
		try {
			try {
				mDb.execSQL("ALTER table tbl_record ADD COLUMN inout NUMERIC; ");
			} catch (Exception e) {
				Log.d(TAG, "upgrade1 error=" + e.toString());
			}			
		} catch (SQLException mSQLException) {
			Log.e(TAG, "upgrade4 >>" + mSQLException.toString());
			throw mSQLException;
		}		
	}
	/**
	 * Adds sound_format without a value; upgrade6 fills it in.
	 */
	public void upgrade5()
	{
		Log.d(TAG, "upgrade5");
		try {
			try {
				mDb.execSQL("ALTER table tbl_setting ADD COLUMN sound_format TEXT");
			} catch (Exception e) {
				Log.d(TAG, "upgrade5 error=" + e.toString());
			}			
		} catch (SQLException mSQLException) {
			Log.e(TAG, "upgrade5 >>" + mSQLException.toString());
			throw mSQLException;
		}		
	}	
	/**
	 * Chooses the default sound format: "3gp", or "wav" when Utility.device_model returns one of
	 * the listed model strings. If the lookup throws, the default stays "3gp". The result is
	 * written to every settings row.
	 */
	public void upgrade6()
	{
		Log.d(TAG, "upgrade6");
		String format="3gp";

		//check device
		try
		{
			String device=Utility.device_model();
			if(device.equals("GT-I9100") || device.equals("GT-N7000") || device.equals("runnymede") || device.equals("endeavoru") || device.equals("x3"))
			{
				format="wav";
			}
		}
		catch(Exception ex)
		{
			Log.d(TAG, "upgrade6 get device model=" + ex.toString());
		}
		
		//set sound format
		try {
			ContentValues args = new ContentValues();
			args.put("sound_format", format);
			mDb.update("tbl_setting", args, "1=1", null);
		} catch (Exception e) {
			Log.d(TAG, "upgrade6 error=" + e.toString());
		}			
	}	
	public void upgrade7()
	{
		Log.d(TAG, "upgrade6");
		//add audio_source setting
		try {
			mDb.execSQL("ALTER table tbl_setting ADD COLUMN audio_source NUMERIC");
		} catch (Exception e) {
			Log.d(TAG, "upgrade7 error=" + e.toString());
		}	
		try {
			ContentValues args = new ContentValues();
			// Seeds the new column with the platform's voice-call audio source constant.
			args.put("audio_source", MediaRecorder.AudioSource.VOICE_CALL);
			mDb.update("tbl_setting", args, "1=1", null);
		} catch (Exception e) {
			Log.d(TAG, "upgrade7 error=" + e.toString());
		}	
	}	
	public void upgrade8()
	{
		Log.d(TAG, "upgrade8");
		//add sdcardpath
		try {
			mDb.execSQL("ALTER table tbl_setting ADD COLUMN sdcardpath TEXT");
		} catch (Exception e) {
			Log.d(TAG, "upgrade8 error=" + e.toString());
		}	
	}
	public void upgrade9()
	{
		Log.d(TAG, "upgrade9");
		//add audio_speed setting
		try {
			mDb.execSQL("ALTER table tbl_setting ADD COLUMN audio_speed NUMERIC");
		} catch (Exception e) {
			Log.d(TAG, "upgrade9 error=" + e.toString());
		}	
		try {
			ContentValues args = new ContentValues();
			args.put("audio_speed", 1);
			mDb.update("tbl_setting", args, "1=1", null);
		} catch (Exception e) {
			Log.d(TAG, "upgrade9 default value error=" + e.toString());
		}	
	}
	public void upgrade10()
	{
		Log.d(TAG, "upgrade10");
		//add numoftimes setting
		try {
			mDb.execSQL("ALTER table tbl_setting ADD COLUMN numoftimes NUMERIC");
		} catch (Exception e) {
			Log.d(TAG, "upgrade9 error=" + e.toString());
		}	
		try {
			ContentValues args = new ContentValues();
			// numoftimes starts at 0; getsetting later reads it into Globalvar.ad_times.
			args.put("numoftimes", 0);
			mDb.update("tbl_setting", args, "1=1", null);
		} catch (Exception e) {
			Log.d(TAG, "upgrade9 default value error=" + e.toString());
		}	
	}	
	public void upgrade11()
	{
		Log.d(TAG, "upgrade11");
		//user email and user pkey
		try {
			// Both ALTERs share one try, so if the first throws, the second is not attempted.
			mDb.execSQL("ALTER table tbl_setting ADD COLUMN upload_pkey TEXT");
			mDb.execSQL("ALTER table tbl_setting ADD COLUMN email TEXT");
		} catch (Exception e) {
			Log.d(TAG, "upgrade11 error=" + e.toString());
		}	
	}		
	public void upgrade12()
	{
		Log.d(TAG, "upgrade10");
		try {
			mDb.execSQL("ALTER table tbl_setting ADD COLUMN ad_times NUMERIC");
		} catch (Exception e) {
			Log.d(TAG, "upgrade12 error=" + e.toString());
		}	
		try {
			ContentValues args = new ContentValues();
			args.put("ad_times", 0);
			mDb.update("tbl_setting", args, "1=1", null);
		} catch (Exception e) {
			Log.d(TAG, "upgrade12 default value error=" + e.toString());
		}	
	}		
	/**
	 * Writes the given version into every settings row; getsetting passes 12 once any upgrade has
	 * run.
	 */
	public void update_version(int version)
	{
		Log.d(TAG, "update_version");
		try {
			try {
				ContentValues args = new ContentValues();
				args.put("version", version);
				mDb.update("tbl_setting", args, "1=1", null);
			} catch (Exception e) {
				Log.d(TAG, "update_version error=" + e.toString());
			}			
		} catch (SQLException mSQLException) {
			Log.e(TAG, "update_version >>" + mSQLException.toString());
			throw mSQLException;
		}				
	}	
	/**
	 * Inserts one recording row and returns SQLiteDatabase.insert's result: the new row id, or -1
	 * when the insert fails without throwing.
	 */
	public long save(String path, Integer inout, String title, String name, String phone, String pic, String date, String address) {
		long mRowId = 0;
		try 
		{
			ContentValues args = new ContentValues();
			args.put("path", path);
			args.put("inout", inout);
			args.put("title", title);
			args.put("phone", phone);
			args.put("name", name);
			args.put("pic", pic);
			args.put("date", date);
			args.put("address", address);
			mRowId = mDb.insert("tbl_record", null, args);
		}
		catch (SQLException mSQLException)
		{
			Log.e(TAG, "getBookIndex >>" + mSQLException.toString());
			throw mSQLException;
		}
		return mRowId;
	}	
	/**
	 * Returns the number of rows updated, not a row id. pkey is written into the where clause as
	 * given, so "5" yields the clause pkey=5.
	 */
	public long edit(String pkey, String remark, String title) {
		long mRowId = 0;
		try 
		{
			ContentValues args = new ContentValues();
			args.put("title", title);
			args.put("remark", remark);
			mRowId = mDb.update("tbl_record", args, "pkey=" + pkey, null);
		}
		catch (SQLException mSQLException)
		{
			Log.e(TAG, "edit >>" + mSQLException.toString());
			throw mSQLException;
		}
		return mRowId;
	}
	
	/**
	 * Rows come newest first by descending pkey; the caller owns the cursor and must close it.
	 */
	public Cursor getall() {
		Cursor mCursor = null;
		try {
			String sql="SELECT * FROM tbl_record order by pkey desc";
			mCursor = mDb.rawQuery(sql, null);
		} catch (SQLException mSQLException) {
			Log.e(TAG, "getall >>" + mSQLException.toString());
			throw mSQLException;
		}
		return mCursor;
	}
	/**
	 * Reads the settings table, upgrading its schema first when needed, then loads the first row
	 * into global state. Returns a cursor on the table for the caller to close. With no rows,
	 * nothing is upgraded or loaded and an empty cursor is returned.
	 */
	public Cursor getsetting() {
		Cursor mCursor = null;
		try {
			String sql="SELECT * FROM tbl_setting";
			mCursor = mDb.rawQuery(sql, null);
			//check version
			if (mCursor.moveToFirst()) {
				
				Integer version=0;
				
				try{
					// If the version column is absent, getColumnIndex gives -1 and getInt throws.
					// The catch leaves version at 0, so every upgrade runs.
					version=mCursor.getInt(mCursor.getColumnIndex("version"));
				}
				catch(Exception ex)
				{
					Log.d(TAG, "getsetting error=" + ex.toString());	
				}			
				boolean reopen=false;
				
				// Upgrades run in ascending order, each only when the stored version is below its
				// number: a stored 9 runs upgrade10, upgrade11 and upgrade12 only.
				if(version<1)
				{
					upgrade1();
					reopen=true;
				}
				if(version<2)
				{
					upgrade2();
					reopen=true;
				}
				if(version<3)
				{
					upgrade3();
					reopen=true;
				}	
				if(version<4)
				{
					upgrade4();
					reopen=true;
				}					
				if(version<5)
				{
					upgrade5();
					reopen=true;
				}				
				if(version<6)
				{
					upgrade6();
					reopen=true;
				}						
				if(version<7)
				{
					upgrade7();
					reopen=true;
				}	
				if(version<8)
				{
					upgrade8();
					reopen=true;
				}	
				if(version<9)
				{
					upgrade9();
					reopen=true;
				}	
				if(version<10)
				{
					upgrade10();
					reopen=true;
				}
				if(version<11)
				{
					upgrade11();
					reopen=true;
				}					
				if(version<12)
				{
					upgrade12();
					reopen=true;
				}					
				// After any upgrade, the version is stamped as 12. The cursor and handle are then
				// closed and reopened writable, so the repeated query sees the added columns.
				if(reopen)
				{
					Log.d(TAG, "reopen row");
					update_version(12);					
					//close cursor
					mCursor.close();
					//close db
					mDb.close();
					//reopen db
					mDb=mDbHelper.getWritableDatabase();
					//reopen sql
					mCursor = mDb.rawQuery(sql, null);
				}
			}			
			if (mCursor.moveToFirst()) {

				// A terms value of 1 sets terms_agree; any other value leaves the flag as it was.
				int terms_intosettings = mCursor.getInt(mCursor.getColumnIndex("terms"));
				if (terms_intosettings == 1) 
				{
					Utility.terms_agree=true;					
				}						
				
				//get service settings
				int service_start = mCursor.getInt(mCursor.getColumnIndex("service_start"));
				// Only 2 means off; 0, 1 or any other value counts as on, matching the 1/2
				// encoding that save_service writes. Notifications below follow the same rule.
				if (service_start == 2) 
				{
					Utility.service_start=false;					
				}
				else
				{
					Utility.service_start=true;					
				}						

				//get notification setting
				int notifcation = mCursor.getInt(mCursor.getColumnIndex("notifcation"));
				if (notifcation == 2) 
				{
					Utility.show_notification=false;					
				}
				else
				{
					Utility.show_notification=true;					
				}						
				
				int delete3days = mCursor.getInt(mCursor.getColumnIndex("delete3days"));
				// Values 2 and 3 are kept and anything else becomes 1. With the ad-removal
				// purchase flag set, mode 1 is raised to 3, so a stored 0 with the purchase gives
				// 3.
				if (delete3days == 3) 
				{
					Utility.remove_mode=3;					
				}
				else if (delete3days == 2) 
				{
					Utility.remove_mode=2;					
				}				
				else
				{
					Utility.remove_mode=1;					
				}	
				//if purchased removal ad
				if(Globalvar.purchased_removal_ad && Utility.remove_mode==1)
				{
					Utility.remove_mode=3;	
				}
				//get audio_source
				Utility.audio_source=mCursor.getInt(mCursor.getColumnIndex("audio_source"));
				//upload key and email
				Globalvar.upload_pkey = mCursor.getString(mCursor.getColumnIndex("upload_pkey"));
				Globalvar.user_email = mCursor.getString(mCursor.getColumnIndex("email"));
				//get numoftimes
				Globalvar.ad_times=mCursor.getInt(mCursor.getColumnIndex("numoftimes"));
			}					
		} catch (SQLException mSQLException) {
			Log.e(TAG, "getsetting >>" + mSQLException.toString());
			throw mSQLException;
		}
		return mCursor;
	}	
	/**
	 * Runs the caller's full SQL text unchanged and returns its cursor, which the caller must
	 * close.
	 */
	public Cursor getrecord(String sql) {
		Cursor mCursor = null;
		try {
			Log.d(TAG, "getsetting=" + sql);
			mCursor = mDb.rawQuery(sql, null);
		} catch (SQLException mSQLException) {
			Log.e(TAG, "getrecord >>" + mSQLException.toString());
			throw mSQLException;
		}
		return mCursor;
	}
	
	/**
	 * Returns true only if at least one row was removed; a null condition deletes every row of the
	 * table.
	 */
	public boolean deleterecord(String table, String condition) {
		int numRows = 0;
		try 
		{
			numRows=mDb.delete(table, condition, null);
		}
		catch (SQLException mSQLException)
		{
			Log.e(TAG, "deleterecord >>" + mSQLException.toString());
			throw mSQLException;
		}
		return numRows > 0;
	}	
	/**
	 * Marks the terms as accepted in every settings row and returns the count of rows changed.
	 */
	public long agree() {
		long mRowId = 0;
		Log.d(TAG, "agree=");
		try 
		{
			ContentValues args = new ContentValues();
			args.put("terms", 1);
			mRowId = mDb.update("tbl_setting", args, "1=1", null);
		}
		catch (SQLException mSQLException)
		{
			Log.e(TAG, "agree >>" + mSQLException.toString());
			throw mSQLException;
		}
		return mRowId;
	}
	/**
	 * Booleans are stored as 1 for true and 2 for false, the encoding getsetting decodes.
	 * remove_mode goes into the delete3days column as given. Returns the number of settings rows
	 * updated.
	 */
	public long save_service(boolean service_start, boolean notification, int remove_mode, boolean issd, Integer audio_source) {
		long mRowId = 0;
		Log.d(TAG, "agree=");
		
		try 
		{
			ContentValues args = new ContentValues();
			if(service_start)
			{
				args.put("service_start", 1);
			}
			else
			{
				args.put("service_start", 2);
			}
			if(notification)
			{
				args.put("notifcation", 1);
			}
			else
			{
				args.put("notifcation", 2);
			}
			args.put("delete3days", remove_mode);

			//update audio source
			args.put("audio_source", audio_source);
			mRowId = mDb.update("tbl_setting", args, "1=1", null);
		}
		catch (SQLException mSQLException)
		{
			Log.e(TAG, "save_service >>" + mSQLException.toString());
			throw mSQLException;
		}
		return mRowId;
	}
	/**
	 * Any exception is logged and turned into false; otherwise the method returns true.
	 */
	public boolean SaveEmployee(String ename, String email) {
		try 
		{
			ContentValues values = new ContentValues();
			values.put("Name", ename);
			values.put("Email", email);
			mDb.insert("Employees", null, values);
			Log.d("SaveEmployee", "informationsaved");
			return true; 
		} 
		catch (Exception e)
		{
			Log.d("SaveEmployee", e.toString());
			return false; 
		}
	}

	/**
	 * The argument is the body of a SET clause, so "a=1" becomes UPDATE Z_SETTING SET a=1 WHERE
	 * Z_PK='1'. SQL errors are logged and rethrown.
	 */
	public void UpdateSetting(String sql) {
		try {
			String q="UPDATE Z_SETTING SET " + sql + " WHERE Z_PK='1'";
			mDb.execSQL(q);
		} catch (SQLException mSQLException) {
			Log.e(TAG, "getBookChapter >>" + mSQLException.toString());
			throw mSQLException;
		}
	}	
	
	/**
	 * Generic update that returns the number of rows changed. where is passed as given, and a null
	 * where matches every row.
	 */
	public long updaterow(String tbl, String where, ContentValues values) {
		long mRowId = 0;
		try 
		{
			mRowId = mDb.update(tbl, values, where, null);
		}
		catch (SQLException mSQLException)
		{
			Log.e(TAG, "updaterow >>" + mSQLException.toString());
			throw mSQLException;
		}
		return mRowId;
	}	
}
