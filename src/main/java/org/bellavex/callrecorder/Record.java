/*
 * One call recording row, as MainActivity reads it from tbl_record.
 */
package org.bellavex.callrecorder;

public class Record {
	public String pkey;
	public String path;
	public int inout;
	public String title;
	public String address;
	public String phone;
	public String remark;
	public String date;
}
