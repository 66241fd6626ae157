/*
 * Asks the billing helper whether the ad-removal SKU is owned and stores the answer in Globalvar.
 * A completed purchase can also turn that flag on.
 */
package org.bellavex.callrecorder;

import android.content.Context;

import com.android.vending.billing.IabHelper;

import org.bellavex.callrecorder.global.Globalvar;

public class PaymentFunction {
	public static final String SKU_REMOVE_AD = "org.bellavex.callrecorder.removead";
	public static IabHelper mHelper;

	public static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabHelper.IabResult result, IabHelper.Purchase purchase) {
			// Only a successful purchase of this SKU sets the flag; failures and other SKUs leave
			// it as it was.
			if (result.isSuccess() && purchase != null && SKU_REMOVE_AD.equals(purchase.getSku())) {
				Globalvar.purchased_removal_ad = true;
			}
		}
	};

	//create the billing helper and ask whether removead is owned
	public static void checkPayment(Context context) {
		mHelper = new IabHelper(context);
		Globalvar.purchased_removal_ad = mHelper.isOwned(SKU_REMOVE_AD);
		Globalvar.checked_payment = true;
	}
}
