package com.weldanix.android.rescuephone;

import static com.weldanix.android.rescuephone.Screens.app;
import static com.weldanix.android.rescuephone.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.BillingServiceStandIn;
import com.weldanix.android.rescuephone.storage.UserData;
import com.weldanix.android.rescuephone.views.InAppPurchaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {

	private InAppPurchaseActivity openWithStore(BillingServiceStandIn store) {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending");
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "BillingService"), store);
		InAppPurchaseActivity activity = Robolectric.setupActivity(InAppPurchaseActivity.class);
		idle();
		return activity;
	}

	/** Taps the button, then hands the store's purchase result back as Android would. */
	private Intent buy(InAppPurchaseActivity activity, int buttonId, BillingServiceStandIn store) {
		activity.findViewById(buttonId).performClick();
		// The click must have started the buy PendingIntent for a result with code 1001, and the
		// same code is used below so the activity takes the result as its purchase.
		assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		// Read after the click, because getPurchaseResult builds its data from the product that
		// getBuyIntent recorded during the click.
		Intent result = store.getPurchaseResult();
		shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, result);
		return result;
	}

	@Test
	public void unpaidPurchaseChangesNothing() {
		BillingServiceStandIn store = new BillingServiceStandIn(app());
		InAppPurchaseActivity activity = openWithStore(store);
		buy(activity, R.id.button_bronze, store);
		assertEquals("nl.rp.rescuephone.bronze", store.getProduct());
		assertEquals("Failed to purchase.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new UserData(activity).getRemainingCalls());
		assertTrue(store.getConsumedTokens().isEmpty());
	}

	@Test
	public void paidPurchasesAddTheirCallsAndAreConsumed() throws Exception {
		BillingServiceStandIn store = new BillingServiceStandIn(app());
		store.setPaid(true);
		InAppPurchaseActivity activity = openWithStore(store);
		int[] buttons = { R.id.button_bronze, R.id.button_silver, R.id.button_gold };
		// Counts are cumulative over the three purchases in order: bronze gives 1, silver 5 (6 −
		// 1), gold 12 (18 − 6).
		int[] remaining = { 1, 6, 18 };
		List<String> tokens = new ArrayList<>();
		for (int i = 0; i < buttons.length; i++) {
			// Each paid result carries a fresh random UUID as its token, so three distinct tokens
			// are collected here.
			tokens.add(new JSONObject(buy(activity, buttons[i], store)
					.getStringExtra("INAPP_PURCHASE_DATA")).getString("purchaseToken"));
			assertEquals(remaining[i], new UserData(activity).getRemainingCalls());
			assertEquals(activity.getString(R.string.purchase_successful), ShadowToast.getTextOfLatestToast());
		}
		assertEquals("nl.rp.rescuephone.gold", store.getProduct());
		// Consumption can finish after buy returns, so poll up to 100 × 20 ms = 2 s until all
		// three tokens arrive.
		for (int i = 0; i < 100 && store.getConsumedTokens().size() < 3; i++) {
			Thread.sleep(20);
		}
		// Compared as sets, so the order in which purchases were consumed does not matter.
		assertEquals(new HashSet<>(tokens), new HashSet<>(store.getConsumedTokens()));
	}

	@Test
	public void unsupportedBillingSaysSo() {
		BillingServiceStandIn store = new BillingServiceStandIn(app()) {
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return 3;
			}
		};
		InAppPurchaseActivity activity = openWithStore(store);
		activity.findViewById(R.id.button_gold).performClick();
		assertEquals("Billing not supported", ShadowToast.getTextOfLatestToast());
		// Still null, because getBuyIntent was never called.
		assertNull(store.getProduct());
	}
}
