package org.bellavex.callrecorder;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.bellavex.callrecorder.global.Globalvar;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as its launcher does; the app keeps its state in statics, which a new process starts afresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Robolectric's application context; the recordings and the database written by these helpers
	 * live under it.
	 */
	protected Context context = RuntimeEnvironment.getApplication();
	protected ActivityController<MainActivity> main;

	/**
	 * Resets only the statics. The database and cookies survive, so calling this again and then
	 * start() acts like a relaunch of the same install.
	 */
	@Before
	public void newProcess() {
		Globalvar.purchased_removal_ad = false;
		Globalvar.checked_payment = false;
		Globalvar.showBanner = true;
		Globalvar.ad_times = 0;
		Globalvar.clicked_record = null;
		Utility.remove_mode = 0;
		Utility.terms_agree = false;
	}

	protected MainActivity start() {
		// setup() takes the activity through create, start and resume, as a launch would.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return main.get();
	}

	/**
	 * Writes the given count of zero bytes. ShadowMediaPlayer cannot prepare such a file unless
	 * media info is registered for its path.
	 */
	protected File recording(String name, int bytes) throws IOException {
		File file = new File(context.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
		return file;
	}

	/**
	 * Name, number, date and address are fixed, and the tests assert them. inout 1 shows the
	 * incoming icon and 2 shows the outgoing one.
	 */
	protected void save(String path, int inout, String title) {
		DataAdapter db = new DataAdapter(context).open("write");
		db.save(path, inout, title, "Ann", "555-0100", "", "2026-12-01 10:00:00", "Main St");
		db.close();
	}

	/**
	 * Returns the first column of the first row, or null when the query gives no rows.
	 */
	protected String query(String sql) {
		DataAdapter db = new DataAdapter(context).open("read");
		Cursor c = db.getrecord(sql);
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return value;
	}

	protected ListView list() {
		// The resume makes the list show rows saved after start().
		main.pause().resume();
		return (ListView) main.get().findViewById(R.id.list);
	}

	/** Clicks the list's item as a user would and opens the detail screen that the click starts. */
	protected ActivityController<RecordDetail> open(int position) {
		ListView list = list();
		list.performItemClick(null, position, position);
		// The click stores the chosen record where RecordDetail reads it. The detail screen is
		// built from the intent the click started.
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		return Robolectric.buildActivity(RecordDetail.class, next).setup();
	}

	/** Starts the app, saves a record of the file and opens it from the list. */
	protected ActivityController<RecordDetail> startAndOpen(File file, int inout, String title) {
		start();
		save(file.getPath(), inout, title);
		// Position 0 is the record just saved, because the list shows the newest first.
		return open(0);
	}
}
