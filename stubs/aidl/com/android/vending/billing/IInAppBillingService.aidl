// The billing interface of the phone's store app (stand-in: just the three methods that
// InAppPurchaseActivity calls). The build turns it into Java with aidl.
package com.android.vending.billing;

import android.os.Bundle;

interface IInAppBillingService {
    // 0 when billing of the given type is supported.
    int isBillingSupported(int apiVersion, String packageName, String type);

    // RESPONSE_CODE and, on 0, a BUY_INTENT PendingIntent that starts the purchase.
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload);

    // 0 when the purchase with this token was consumed.
    int consumePurchase(int apiVersion, String packageName, String purchaseToken);
}
