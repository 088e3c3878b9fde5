/*
 * Stand-in for the Play Store's billing service, which no registry serves and the Robolectric host
 * does not have: it answers as for a user who has bought nothing. getPurchases lists no
 * subscription and getBuyIntent answers RESPONSE_CODE 3 (billing unavailable) with no BUY_INTENT.
 * The host registers it for the intent the app binds, as the Play Store provides it on a phone.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class UnpaidBillingService extends IInAppBillingService.Stub {

    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle purchases = new Bundle();
        purchases.putInt("RESPONSE_CODE", 0);
        purchases.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        return purchases;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 3);
        return reply;
    }
}
