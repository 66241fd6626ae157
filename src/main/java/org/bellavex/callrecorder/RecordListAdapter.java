/*
 * Fills list rows for Record items from its own itemlist reference. That reference, not the
 * superclass's storage, backs getCount and getItem. Each row shows the record's text fields and an
 * outgoing or incoming call icon.
 */
package org.bellavex.callrecorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class RecordListAdapter extends ArrayAdapter<Record>{

	private Context mContext;
	private ArrayList<Record> itemlist;
	private String TAG = "RecordListAdapter";

	public RecordListAdapter(Context context, int textViewResourceId, ArrayList<Record> objects) {
		super(context, textViewResourceId, objects);
		itemlist = objects;
		mContext = context;		
	}

	@Override
	public int getCount() {
		
		return itemlist.size();
	}

	/**
	 * Only swaps the reference; no change notification is sent from here.
	 */
	public void setItemlist(ArrayList<Record> data){
		itemlist = data;
	}
	@Override
	public Record getItem(int position) {
		return itemlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the row's place in the list, not the
		// record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reuses the recycled row when one is given and inflates listitem2 only otherwise.
		if (v == null) {
			LayoutInflater vi;
			vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.listitem2, null);
		}
		Record rec = itemlist.get(position);
		if (rec != null) {
			TextView phone = (TextView) v.findViewById(R.id.phone);
			TextView address = (TextView) v.findViewById(R.id.address);
			TextView remark = (TextView) v.findViewById(R.id.remark);
			TextView title = (TextView) v.findViewById(R.id.title);
			TextView date = (TextView) v.findViewById(R.id.date);
			ImageView imgicon = (ImageView)v.findViewById(R.id.imgicon);
			
			title.setText(rec.title);
			address.setText(rec.address);
			phone.setText(rec.phone);
			remark.setText(rec.remark);
			date.setText(rec.date);
			
			File file = new File(rec.path);
			Long fileSize = file.length();
			Integer i = Integer.parseInt(String.valueOf(fileSize));
			
			// An inout value of 2 selects the outgoing icon; any other value shows the incoming
			// icon.
			if (rec.inout ==2) {
				imgicon.setImageDrawable(mContext.getResources().getDrawable(android.R.drawable.sym_call_outgoing));				
			} else {
				imgicon.setImageDrawable(mContext.getResources().getDrawable(android.R.drawable.sym_call_incoming));
			}
		}
		return v;
	}
}
