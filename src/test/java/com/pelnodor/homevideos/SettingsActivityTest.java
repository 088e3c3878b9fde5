/*
 * Tests the settings screen's rows against the server and stored preferences. The sign-out,
 * change-password, account-details and unsubscribe rows show according to whether the user is
 * unlocked and has an account, and two show flags govern the detail rows. Sign-out clears the
 * stored account and turns the row into sign-in. Share, terms, privacy and change password start
 * their intents, and the account and unsubscribe rows open billing pages in a web-view dialog.
 * After changing stored state, the tests open a new settings activity and check that one.
 */
package com.pelnodor.homevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.pelnodor.homevideos.objects.PreferenceData;
import com.pelnodor.homevideos.server.HomeVideosServer;
import com.pelnodor.homevideos.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static final String NUMBER = "5550601";
    private final Context context = RuntimeEnvironment.getApplication();
    private HomeVideosServer server;

    @Before
    public void setUp() {
        server = AppHost.install(new UnpaidBillingService());
    }

    private Activity settings() {
        return AppHost.open(new Intent(context, SettingsActivity.class), AppHost.QUIET);
    }

    /**
     * Returns the visibility of the view with that id in the given activity.
     */
    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Takes the next activity the application started from Robolectric's queue. Each call removes
     * one, so consecutive calls match consecutive clicks.
     */
    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theRowsFollowTheUsersState() throws Exception {
        Activity settings = settings();
        // With no account and nothing unlocked, the account rows are hidden; of the rows checked,
        // only share shows.
        assertEquals(View.GONE, shown(settings, R.id.relative_sign_out));
        assertEquals(View.GONE, shown(settings, R.id.relative_change_password));
        assertEquals(View.GONE, shown(settings, R.id.layout_my_account_details));
        assertEquals(View.GONE, shown(settings, R.id.layout_how_to_unSub));
        assertEquals(View.VISIBLE, shown(settings, R.id.relative_share));

        // unlocked through carrier billing (the test's own unlock), with an account
        Utility.savePremiumSDK(context, true);
        // The show flags for account details and unsubscribe are set, and the sign-up supplies a
        // user id the server knows.
        Utility.setIsShowMyAccount(context, true);
        Utility.setIsShowUnsub(context, true);
        Utility.saveUserId(context, AppHost.signUp(server, NUMBER, "secret"));
        Utility.savePhoneNumber(context, NUMBER);
        settings = settings();
        assertEquals(View.VISIBLE, shown(settings, R.id.relative_sign_out));
        assertEquals(View.VISIBLE, shown(settings, R.id.divider_sign_out));
        assertEquals(View.VISIBLE, shown(settings, R.id.relative_change_password));
        assertEquals(View.VISIBLE, shown(settings, R.id.layout_my_account_details));
        assertEquals(View.VISIBLE, shown(settings, R.id.layout_how_to_unSub));
        assertEquals(NUMBER, ((TextView) settings.findViewById(R.id.txtUserPhoneNumber)).getText().toString());
        assertEquals(context.getString(R.string.sign_out), ((TextView) settings.findViewById(R.id.txtSignout)).getText().toString());

        // unlocked, but without the flags the details rows stay hidden
        Utility.setIsShowMyAccount(context, false);
        Utility.setIsShowUnsub(context, false);
        // With both flags off, the details and unsubscribe rows hide, even though the user is
        // unlocked and has an account.
        settings = settings();
        assertEquals(View.GONE, shown(settings, R.id.layout_my_account_details));
        assertEquals(View.GONE, shown(settings, R.id.divider_how_to_unSub));
    }

    @Test
    public void signOutClearsTheAccountAndOffersSignIn() throws Exception {
        Utility.setGoogleWalletSubscibe(context, true);
        Utility.saveUserId(context, AppHost.signUp(server, NUMBER, "secret"));
        Utility.savePhoneNumber(context, NUMBER);
        Utility.savePassword(context, "secret");
        Activity settings = settings();

        // Sign-out asks for confirmation. The positive button clears the stored number, password
        // and user id and sets isLogOut.
        settings.findViewById(R.id.relative_sign_out).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();

        assertEquals("", Utility.getPhoneNumber(context));
        assertEquals("", Utility.getPassword(context));
        assertEquals(0, Utility.getUserId(context));
        assertTrue(PreferenceData.getBooleanPref("isLogOut", context));
        // After sign-out, the main screen's static video list holds three entries.
        assertEquals(3, MainActivityNew.lc_AllVideos.size());
        assertEquals(context.getString(R.string.sign_in), ((TextView) settings.findViewById(R.id.txtSignout)).getText().toString());
        assertEquals(View.GONE, shown(settings, R.id.txtUserPhoneNumber));

        // The same row now reads sign in. It opens the sign-in screen with the login layout
        // showing and the sign-up header hidden.
        settings.findViewById(R.id.relative_sign_out).performClick();
        Activity signIn = AppHost.follow(settings, AppHost.QUIET);
        assertTrue(signIn instanceof SignInUpActivity);
        assertEquals(View.GONE, shown(signIn, R.id.layout_signup_header));
        assertEquals(View.VISIBLE, shown(signIn, R.id.layout_login));
    }

    @Test
    public void shareTermsPrivacyAndChangePasswordOpenTheirScreens() {
        Activity settings = settings();

        settings.findViewById(R.id.relative_share).performClick();
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text ends with the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("com.pelnodor.homevideos"));

        settings.findViewById(R.id.relative_terms_of_use).performClick();
        Intent terms = started();
        // Terms and privacy each open a view intent on a fixed page address.
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://urlzs.com/v33aV", terms.getDataString());
        settings.findViewById(R.id.relative_privacy_policy).performClick();
        assertEquals("https://urlzs.com/274mm", started().getDataString());

        settings.findViewById(R.id.relative_change_password).performClick();
        // Change password starts its activity by explicit component.
        assertEquals(ChangePasswordActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void accountDetailsAndUnsubscribeShowTheBillingPages() throws Exception {
        Utility.savePremiumSDK(context, true);
        Utility.setIsShowMyAccount(context, true);
        Utility.setIsShowUnsub(context, true);
        // The stored endpoint and billing channel feed the billing pages. The account-details page
        // names the number and channel 7.
        Utility.saveEndp(context, "billing.example");
        Utility.setBillingChannelId(context, "7");
        Utility.saveUserId(context, AppHost.signUp(server, NUMBER, "secret"));
        Utility.savePhoneNumber(context, NUMBER);
        Activity settings = settings();

        settings.findViewById(R.id.layout_my_account_details).performClick();
        AppHost.settle();
        Dialog details = ShadowDialog.getLatestDialog();
        // The dialog's web view receives its HTML through loadDataWithBaseURL, which the shadow
        // records and the test reads back.
        String page = shadowOf((WebView) details.findViewById(R.id.show_webview_details)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("My account") && page.contains("Phone number: " + NUMBER) && page.contains("Billing channel: 7"));
        details.findViewById(R.id.buttonOk).performClick();
        // OK dismisses the details dialog.
        assertTrue(!details.isShowing());

        settings.findViewById(R.id.layout_how_to_unSub).performClick();
        AppHost.settle();
        // The unsubscribe page loads into the same kind of dialog and names the account's number.
        page = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.show_webview_details)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("How to unsubscribe") && page.contains(NUMBER));
    }
}
