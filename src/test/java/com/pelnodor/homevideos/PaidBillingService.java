/*
 * Extends the unpaid billing service so that purchase queries report the premium item as owned and
 * buy requests succeed with a pending intent. This lets the premium flow run to completion in
 * tests.
 */
package com.pelnodor.homevideos;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.UnpaidBillingService;

import java.util.ArrayList;
import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

/** Test code only: Play billing for a user who has bought the subscription, or may buy it now. */
public class PaidBillingService extends UnpaidBillingService {

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle purchases = super.getPurchases(apiVersion, packageName, type, continuationToken);
        // Keeps the rest of the parent's reply and only adds the owned-item list holding the one
        // premium SKU.
        purchases.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Collections.singletonList("homevideos_premium")));
        return purchases;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle reply = new Bundle();
        // Response code 0 and a buy intent mark the request as accepted. The pending intent
        // carries FLAG_IMMUTABLE because newer Android versions reject one without a mutability
        // flag.
        reply.putInt("RESPONSE_CODE", 0);
        reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
        return reply;
    }
}
