/*
 * A plain mutable holder for one banner's text, HTML, picture, links, campaign and key, plus a
 * local-banner flag.
 */
package org.bellavex.callrecorder.Ads;

public class Banner {
	public String banner;
	public String banner_html;
	public String pic;
	public String banner_url;
	public String banner_url_html;
	public String campaign;	
	public String title;
	public String pkey;
	public String type;
	public boolean is_local_banner;
	
}
