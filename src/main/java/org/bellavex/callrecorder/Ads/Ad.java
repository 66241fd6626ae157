/*
 * Builds an AdMob smart banner inside a caller-supplied LinearLayout and changes that layout's
 * visibility as the ad loads, fails or closes. GlobalFunction.beforeads runs first, and then
 * Globalvar.showBanner decides whether any ad is made; when it is false, the layout is only
 * hidden. A click that leaves the app stores the current time in the local cookie
 * last_banner_click.
 */
package org.bellavex.callrecorder.Ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.bellavex.callrecorder.global.GlobalFunction;
import org.bellavex.callrecorder.global.Globalvar;

public class Ad  {
    private static String TAG="Ad";
    
    
    public static void createAdmobBanner(final Context context, final LinearLayout layout){
		GlobalFunction.beforeads(context);
		if (Globalvar.showBanner) {
			AdView adView = new AdView(context);
			adView.setAdUnitId(Globalvar.ADMOB_ID);
			adView.setAdSize(AdSize.SMART_BANNER);
	        adView.setAdListener(new AdListener() {
		        @Override
		        public void onAdLoaded() {
		        	layout.setVisibility(View.VISIBLE);
		        }
		        @Override
	            public void onAdFailedToLoad(int errorcode) {
		        	layout.setVisibility(View.GONE);
		        }
		        @Override
	            public void onAdOpened() {
		        }
		        @Override
	            public void onAdLeftApplication() {
		        	
		        	 GlobalFunction.setlocalcookie(context, "last_banner_click", GlobalFunction.now_string());

		        }
		        @Override
	            public void onAdClosed() {
		        	layout.setVisibility(View.GONE);
		        }
		        
		      });        
	        
	        
        // Each call adds a new AdView, so calling this twice on one layout puts two banners in it.
        layout.addView(adView);
        layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

		AdRequest adRequest = new AdRequest.Builder().build();
	 	    		
	 	  adView.loadAd(adRequest);
	 	 // The layout is shown before the ad finishes loading; the listener hides it again if the
	 	 // load fails or the ad closes.
	 	 layout.setVisibility(View.VISIBLE);
		}else
		 	layout.setVisibility(View.GONE);
	}


 
 }
