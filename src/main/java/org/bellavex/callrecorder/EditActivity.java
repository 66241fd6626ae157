/*
 * Shows the title and remark of the record held in Globalvar.clicked_record. On save it copies the
 * edited text back into that shared object, writes it by pkey through DataAdapter.edit, then
 * closes the screen.
 */
package org.bellavex.callrecorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.bellavex.callrecorder.global.Globalvar;

public class EditActivity extends Activity {
	private EditText title;
	private EditText remark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_record);
		title = (EditText)findViewById(R.id.title);
		remark = (EditText)findViewById(R.id.remark);
		// clicked_record must already be set, as MainActivity's list click does, or this line
		// throws.
		title.setText(Globalvar.clicked_record.title);
		remark.setText(Globalvar.clicked_record.remark);

		Button btn_save = (Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Globalvar.clicked_record.title = title.getText().toString();
				Globalvar.clicked_record.remark = remark.getText().toString();
				DataAdapter db = new DataAdapter(EditActivity.this);
				db.open("write");
				// edit takes the remark before the title.
				db.edit(Globalvar.clicked_record.pkey, Globalvar.clicked_record.remark, Globalvar.clicked_record.title);
				db.close();
				finish();
			}
		});
	}
}
