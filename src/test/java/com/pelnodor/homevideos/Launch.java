package com.pelnodor.homevideos;

import android.app.Activity;

import com.android.vending.billing.UnpaidBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see the README): runs the app in its host from the launcher intent, prints each
 * screen it passes through and what the last one shows. Not a test: the suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        AppHost.install(new UnpaidBillingService());
        Activity last = AppHost.launch(System.out);
        System.out.println("---- " + last.getClass().getSimpleName() + " shows:");
        System.out.print(AppHost.visibleText(last));
    }
}
