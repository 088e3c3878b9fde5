/*
 * Drives the sign-in/sign-up screen under Robolectric and checks three results after each click:
 * where the app went, what it saved through Utility, and what the HomeVideosServer from
 * AppHost.install recorded. Each test seeds or reads that server, opens the screen with open,
 * fills fields with type and clicks a button. It calls AppHost.follow or AppHost.settle before it
 * asserts. The tests read a follow result identical to the starting activity as the screen staying
 * where it was.
 */
package com.pelnodor.homevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.widget.EditText;

import com.android.vending.billing.UnpaidBillingService;
import com.pelnodor.homevideos.server.HomeVideosServer;
import com.pelnodor.homevideos.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SignInUpActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HomeVideosServer server;

    /**
     * The server kept here is the one AppHost answers for the new UnpaidBillingService. The tests
     * seed accounts in it through AppHost.signUp and read sent messages from it with
     * lastMessageTo.
     */
    @Before
    public void setUp() {
        server = AppHost.install(new UnpaidBillingService());
    }

    /**
     * The sign-in tab is chosen only by the tab_type extra "0". Without the extra the screen opens
     * as sign-up, which is why the sign-in tests type into the _signin fields and the sign-up
     * tests do not.
     */
    private Activity open(boolean signIn) {
        Intent intent = new Intent(context, SignInUpActivity.class);
        if (signIn) {
            intent.putExtra("tab_type", "0");
        }
        return AppHost.open(intent, AppHost.QUIET);
    }

    /**
     * Replaces the whole text of the view with that id. A view that is not an EditText throws
     * ClassCastException, and an id the activity lacks gives a null view and so a
     * NullPointerException on setText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The number is expected to be kept exactly as typed, plus sign and space included.
     * HomeVideosServer's verification keys its code SMS by that same string. Any change to the
     * number would break both the saved value and the lastMessageTo lookup.
     */
    @Test
    public void signUpChecksTheNumberAndOpensTheVerification() {
        Activity signUp = open(false);
        type(signUp, R.id.edittext_phonenumber, "+555 0102");
        type(signUp, R.id.edittext_password_signup, "secret");
        type(signUp, R.id.edittext_confirm_password_signup, "secret");
        signUp.findViewById(R.id.button_signup).performClick();

        Activity otp = AppHost.follow(signUp, AppHost.QUIET);

        assertTrue(otp instanceof OTPActivity);
        assertEquals("1", otp.getIntent().getStringExtra("viewType"));
        assertEquals("+555 0102", Utility.getPhoneNumber(context));
        assertTrue(server.lastMessageTo("+555 0102").startsWith("Your Home Videos verification code is"));
    }

    /**
     * Each click fixes only the fault found before and leaves the earlier fields valid. The
     * expected message therefore moves through empty number, invalid number, short password,
     * mismatched confirmation and finally no network.
     */
    @Test
    public void signUpFormChecks() {
        Activity signUp = open(false);
        signUp.findViewById(R.id.button_signup).performClick();
        assertEquals(context.getString(R.string.phone_number), AppHost.error(signUp, R.id.edittext_phonenumber));

        // Five digits are expected to be refused, while the seven digits typed next pass the
        // number check.
        type(signUp, R.id.edittext_phonenumber, "55501");
        signUp.findViewById(R.id.button_signup).performClick();
        assertEquals(context.getString(R.string.phone_number_invalid), AppHost.error(signUp, R.id.edittext_phonenumber));

        type(signUp, R.id.edittext_phonenumber, "5550103");
        // Two characters fail the length check; the six of "secret" typed next pass it.
        type(signUp, R.id.edittext_password_signup, "ab");
        signUp.findViewById(R.id.button_signup).performClick();
        assertEquals(context.getString(R.string.password_character_length), AppHost.error(signUp, R.id.edittext_password_signup));

        type(signUp, R.id.edittext_password_signup, "secret");
        // A mismatch is reported by a toast rather than a field error, so the latest toast is read
        // instead of AppHost.error.
        type(signUp, R.id.edittext_confirm_password_signup, "secrets");
        signUp.findViewById(R.id.button_signup).performClick();
        assertEquals(context.getString(R.string.password_not_matched), ShadowToast.getTextOfLatestToast());

        // With no active network, connectivity becomes the only failing check once the
        // confirmation matches. The setting holds for the rest of this test.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(signUp, R.id.edittext_confirm_password_signup, "secret");
        signUp.findViewById(R.id.button_signup).performClick();
        assertEquals(context.getString(R.string.no_network_connection_detected), ShadowToast.getTextOfLatestToast());

        // Every click was refused, so the screen never moved on and no verification SMS reached
        // the server for the number.
        assertTrue(AppHost.follow(signUp, AppHost.QUIET) == signUp);
        assertNull(server.lastMessageTo("5550103"));
    }

    /**
     * AppHost.signUp registers the number first. The attempt then stays on the screen, and its
     * alert carries the text that HomeVideosServer's CheckUser gives for a number that already has
     * an account.
     */
    @Test
    public void signUpOfAKnownNumberShowsTheServersResult() throws Exception {
        AppHost.signUp(server, "5550104", "secret");
        Activity signUp = open(false);
        type(signUp, R.id.edittext_phonenumber, "5550104");
        type(signUp, R.id.edittext_password_signup, "other");
        type(signUp, R.id.edittext_confirm_password_signup, "other");
        signUp.findViewById(R.id.button_signup).performClick();

        assertTrue(AppHost.follow(signUp, AppHost.QUIET) == signUp);
        assertEquals("This phone number already has an account. Please sign in.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * The password holds & and #. HomeVideosServer's parse splits the raw query on & and
     * URL-decodes each value, so only an encoded password reaches login whole and matches the
     * account.
     */
    @Test
    public void signInKeepsTheAccountAndOpensTheMainScreen() throws Exception {
        int userId = AppHost.signUp(server, "5550105", "se&cret#1");
        Activity signIn = open(true);
        type(signIn, R.id.edittext_phonenumber_signin, "5550105");
        type(signIn, R.id.edittext_password, "se&cret#1");
        signIn.findViewById(R.id.button_signin).performClick();
        AppHost.settle();

        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.successfull_login), shadowOf(success).getMessage().toString());
        // MainActivityNew is expected only after the success alert's neutral button is clicked.
        // The number, the password and the userId that the server gave at sign-up must be saved by
        // then.
        success.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        assertTrue(AppHost.follow(signIn, AppHost.QUIET) instanceof MainActivityNew);
        assertEquals("5550105", Utility.getPhoneNumber(context));
        assertEquals("se&cret#1", Utility.getPassword(context));
        assertEquals(userId, Utility.getUserId(context));
    }

    /**
     * The login branch's failure text is shown in an alert. The screen stays open, and the saved
     * user id stays 0.
     */
    @Test
    public void aWrongPasswordShowsTheServersResult() throws Exception {
        AppHost.signUp(server, "5550106", "secret");
        Activity signIn = open(true);
        type(signIn, R.id.edittext_phonenumber_signin, "5550106");
        type(signIn, R.id.edittext_password, "wrong");
        signIn.findViewById(R.id.button_signin).performClick();

        assertTrue(AppHost.follow(signIn, AppHost.QUIET) == signIn);
        assertEquals("The phone number or the password is not right.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, Utility.getUserId(context));
    }

    /**
     * For a known number the server texts the account password and answers the success message.
     * For the unknown 5550199 it answers the no-account message.
     */
    @Test
    public void forgotPasswordSendsItAndShowsTheServersResult() throws Exception {
        AppHost.signUp(server, "5550107", "secret");
        Activity signIn = open(true);
        type(signIn, R.id.edittext_phonenumber_signin, "5550107");
        signIn.findViewById(R.id.textview_forgot_password).performClick();
        AppHost.settle();

        assertEquals("Your password has been sent to 5550107 by SMS.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Your Home Videos password is secret", server.lastMessageTo("5550107"));

        type(signIn, R.id.edittext_phonenumber_signin, "5550199");
        signIn.findViewById(R.id.textview_forgot_password).performClick();
        AppHost.settle();
        assertEquals("No account has this phone number.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // with a number kept from an earlier sign-up, the kept number is sent
        Utility.savePhoneNumber(context, "5550107");
        // The field still holds 5550199 here. The success message naming 5550107 therefore shows
        // that the saved number is used over the typed one.
        signIn.findViewById(R.id.textview_forgot_password).performClick();
        AppHost.settle();
        assertEquals("Your password has been sent to 5550107 by SMS.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * SDK_INT is lowered to 22 by reflection so the screen's pre-23 branch runs. The finally sets
     * it to 35 even when the assertion fails, so later tests in the process do not run at 22.
     */
    @Test
    public void belowApi23ATapOnTheEmptyPhoneFieldFocusesIt() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            Activity signUp = open(false);
            signUp.findViewById(R.id.edittext_phonenumber).performClick();
            assertTrue(signUp.findViewById(R.id.edittext_phonenumber).hasFocus());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
