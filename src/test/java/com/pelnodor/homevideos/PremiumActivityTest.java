/*
 * Tests the premium screen's upgrade button against both billing services. With unpaid billing,
 * the attempt ends in the generic error toast and the user stays non-premium. With paid billing,
 * the test feeds a success result back to the purchase request. It then checks that the
 * subscription is stored, the open-page flow is cleared and the app restarts at the splash screen.
 */
package com.pelnodor.homevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.UnpaidBillingService;
import com.pelnodor.homevideos.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Opens the premium screen, taps upgrade and settles, then returns the screen so the test can
     * drive its result callback.
     */
    private Activity upgradeNow() {
        Activity premium = AppHost.open(new Intent(context, PremiumActivity.class), AppHost.QUIET);
        premium.findViewById(R.id.button_upgrade_now).performClick();
        AppHost.settle();
        return premium;
    }

    @Test
    public void withoutAPurchaseTheErrorShows() {
        AppHost.install(new UnpaidBillingService());

        upgradeNow();

        assertEquals(context.getString(R.string.something_went_wrong_please_try_later), ShadowToast.getTextOfLatestToast());
        assertFalse(Utility.isUserPremium(context));
    }

    @Test
    public void aCompletedPurchaseSubscribesAndRestartsTheApp() {
        AppHost.install(new PaidBillingService());
        // The open-page flag is set first so the test can see the completed purchase clear it.
        Utility.saveIsOpenPageFlow(context, true);
        Activity premium = upgradeNow();

        // The buy intent was launched as an intent-sender request. Its request code routes the OK
        // result, with response code 0, back to the screen.
        ShadowActivity.IntentSenderRequest purchase = shadowOf(premium).getLastIntentSenderRequest();
        shadowOf(premium).callOnActivityResult(purchase.requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));

        assertTrue(Utility.isGoogleWalletSubscribed(context));
        assertFalse(Utility.isOpenPageFlow(context));
        assertTrue(premium.isFinishing());
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
