/*
 * Lists recorded calls and opens RecordDetail for the one tapped. onCreate prepares the shared
 * DataAdapter in Globalvar, checks the ad-removal purchase, reads the settings, sets up ads and
 * counts launches. onResume, which Android runs after onCreate, uses that adapter to load every
 * tbl_record row into Record objects for the list.
 */
package org.bellavex.callrecorder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import org.bellavex.callrecorder.Ads.Ad;
import org.bellavex.callrecorder.global.GlobalFunction;
import org.bellavex.callrecorder.global.Globalvar;

public class MainActivity extends Activity {
	private ListView listview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		listview = (ListView)findViewById(R.id.list);

		Globalvar.mDbHelper = new DataAdapter(this).createDatabase();
		// Runs before the ad calls below, so purchased_removal_ad and checked_payment are already
		// set when those calls run.
		PaymentFunction.checkPayment(this);
		Globalvar.mDbHelper.open("write");
		// The returned object is closed at once and not kept, so getsetting is called only for its
		// effect on the database.
		Globalvar.mDbHelper.getsetting().close();
		Globalvar.mDbHelper.close();
		GlobalFunction.adSchedule(this);

		// Counts launches outside the database: a stored 4 becomes 5 on this start.
		GlobalFunction.setlocalcookieInt(this, "usage", GlobalFunction.getlocalcookieInt(this, "usage") + 1);
		Ad.createAdmobBanner(this, (LinearLayout)findViewById(R.id.ad_layout));

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each item is a Record, because onResume builds the adapter from a list of Record
				// objects.
				Globalvar.clicked_record = (Record)parent.getItemAtPosition(position);
				startActivity(new Intent(MainActivity.this, RecordDetail.class));
			}
		});
	}

	//read the records again each time the list shows, so deletes and edits made in RecordDetail appear
	@Override
	protected void onResume() {
		super.onResume();
		ArrayList<Record> records = new ArrayList<Record>();
		Globalvar.mDbHelper.open("read");
		Cursor cursor = Globalvar.mDbHelper.getall();
		while (cursor.moveToNext()) {
			Record rec = new Record();
			rec.pkey = Utility.GetColumnValue(cursor, "pkey");
			rec.path = Utility.GetColumnValue(cursor, "path");
			rec.inout = GlobalFunction.GetColumnInt(cursor, "inout");
			rec.title = Utility.GetColumnValue(cursor, "title");
			rec.address = Utility.GetColumnValue(cursor, "address");
			rec.phone = Utility.GetColumnValue(cursor, "phone");
			rec.remark = Utility.GetColumnValue(cursor, "remark");
			rec.date = Utility.GetColumnValue(cursor, "date");
			records.add(rec);
		}
		cursor.close();
		Globalvar.mDbHelper.close();
		listview.setAdapter(new RecordListAdapter(this, R.layout.listitem2, records));
	}
}
