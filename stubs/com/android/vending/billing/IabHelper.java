/* Stand-in for the Play in-app billing helper: no billing service is reached here, so nothing is owned
   and every purchase flow reports failure to its listener. */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public static class IabResult {
		private final int response;

		public IabResult(int response) {
			this.response = response;
		}

		public boolean isSuccess() {
			return response == BILLING_RESPONSE_RESULT_OK;
		}
	}

	public static class Purchase {
		private final String sku;

		public Purchase(String sku) {
			this.sku = sku;
		}

		public String getSku() {
			return sku;
		}
	}

	public IabHelper(Context context) {
	}

	public boolean isOwned(String sku) {
		return false;
	}

	/**
	 * Reports billing-unavailable to the listener at once with a null purchase, whereas the real
	 * helper opens Play's purchase screen and reports later.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE), null);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, requestCode, listener, extraData);
	}
}
