/*
 * Stand-in for the billing service of the phone's store app, which is not rebuilt here. Billing
 * is supported, getBuyIntent gives a buy intent for any product and consumePurchase records the
 * token. It answers unpaid: the purchase result for a buy intent is a paid one only after a test
 * calls setPaid(true).
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingServiceStandIn extends IInAppBillingService.Stub {

	private final Context context;
	private boolean paid = false;
	private String product;
	private final List<String> consumedTokens = new CopyOnWriteArrayList<String>();

	public BillingServiceStandIn(Context context) {
		this.context = context;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** The product of the last buy intent. */
	public String getProduct() {
		return product;
	}

	public List<String> getConsumedTokens() {
		return consumedTokens;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return 0;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		product = sku;
		Intent purchase = new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku);
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putParcelable("BUY_INTENT",
				PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
		return result;
	}

	/**
	 * What the store's purchase screen returns for the last buy intent: response 1 (cancelled)
	 * unless set paid, else 0 with the purchase data.
	 */
	public Intent getPurchaseResult() {
		Intent result = new Intent();
		if (!paid) {
			result.putExtra("RESPONSE_CODE", 1);
		} else {
			result.putExtra("RESPONSE_CODE", 0);
			result.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + product
					+ "\",\"purchaseToken\":\"" + UUID.randomUUID() + "\"}");
			result.putExtra("INAPP_DATA_SIGNATURE", "");
		}
		return result;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		consumedTokens.add(purchaseToken);
		return 0;
	}
}
