/*
 * Opens the SQLite file callrecorder.db at schema version 1 and, the first time the file is
 * missing, builds the record, setting and Employees tables. createDataBase forces that creation by
 * opening a writable handle and then closing it.
 */
package org.bellavex.callrecorder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "callrecorder.db";

	public DataBaseHelper(Context context) {
		// Because onUpgrade is empty, raising this version number would leave the existing tables
		// unchanged.
		super(context, DB_NAME, null, 1);
	}

	//the tables as they stood before DataAdapter's upgrades, which getsetting() runs
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tbl_record (pkey INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, title TEXT, remark TEXT, date TEXT, address TEXT)");
		db.execSQL("CREATE TABLE tbl_setting (terms NUMERIC, service_start NUMERIC, notifcation NUMERIC)");
		// Seeds the single settings row with its starting values.
		db.execSQL("INSERT INTO tbl_setting (terms, service_start, notifcation) VALUES (0, 1, 1)");
		db.execSQL("CREATE TABLE Employees (Name TEXT, Email TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void createDataBase() throws IOException {
		getWritableDatabase();
		close();
	}

	public void openDataBase() {
		getReadableDatabase();
	}
}
