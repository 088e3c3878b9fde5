/*
 * Tests of the verification-code screen in the state the sign-up screen leaves it: number and
 * password stored, viewType "1" passed, and a code already sent by the server. A right typed code,
 * a code read from a retrieved SMS, or a number changed through "wrong number" each create the
 * account and lead to the main screen. A wrong code keeps the screen open and shows the server's
 * message. The resend button stays disabled during a countdown and is disabled again after each
 * resend.
 */
package com.pelnodor.homevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.vending.billing.UnpaidBillingService;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.pelnodor.homevideos.server.HomeVideosServer;
import com.pelnodor.homevideos.utils.Utility;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OTPActivityTest {

    private static final String NUMBER = "5550201";
    private final Context context = RuntimeEnvironment.getApplication();
    private HomeVideosServer server;
    private Activity otp;

    /** Where the sign-up screen leaves the user: number and password kept, the code sent. */
    @Before
    public void setUp() {
        server = AppHost.install(new UnpaidBillingService());
        Utility.savePhoneNumber(context, NUMBER);
        Utility.savePassword(context, "secret");
        otp = AppHost.open(new Intent(context, OTPActivity.class).putExtra("viewType", "1"), AppHost.QUIET);
    }

    @Test
    public void theRightCodeCreatesTheAccountAndOpensTheMainScreen() {
        ((EditText) otp.findViewById(R.id.edittext_code)).setText(AppHost.code(server, NUMBER));
        otp.findViewById(R.id.button_verify).performClick();

        // Success is checked three ways: the main screen starts, a positive user id is stored, and
        // signing in with the same number and password returns error 0. optInt defaults to 1, so a
        // reply without an error field fails the check.
        assertTrue(AppHost.follow(otp, AppHost.QUIET) instanceof MainActivityNew);
        assertTrue(Utility.getUserId(context) > 0);
        assertEquals(0, AppHost.call("Login?type=signin&phonenumber=" + NUMBER + "&password=secret").optInt("error", 1));
    }

    @Test
    public void aNumberChangedAfterWrongNumberIsTheOneThatGetsTheAccount() {
        // "Wrong number" reopens number entry. The new number is submitted and gets its own code,
        // and that code is the one that verifies.
        otp.findViewById(R.id.text_wrong_number).performClick();
        Activity again = AppHost.follow(otp, AppHost.QUIET);
        ((EditText) again.findViewById(R.id.edittext_phoneNo)).setText("5550202");
        again.findViewById(R.id.button_ok).performClick();
        AppHost.settle();
        ((EditText) again.findViewById(R.id.edittext_code)).setText(AppHost.code(server, "5550202"));
        again.findViewById(R.id.button_verify).performClick();

        assertTrue(AppHost.follow(again, AppHost.QUIET) instanceof MainActivityNew);
        // The stored number is replaced by the new one, and the account exists under it with the
        // password kept from setup.
        assertEquals("5550202", Utility.getPhoneNumber(context));
        assertEquals(0, AppHost.call("Login?type=signin&phonenumber=5550202&password=secret").optInt("error", 1));
    }

    @Test
    public void aWrongCodeShowsTheServersResult() {
        ((EditText) otp.findViewById(R.id.edittext_code)).setText("1");
        otp.findViewById(R.id.button_verify).performClick();

        // Following after a failed verify returns the same activity, so no new screen was started.
        assertTrue(AppHost.follow(otp, AppHost.QUIET) == otp);
        assertEquals("The verification code is not right.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No account was made, so the stored user id stays at 0.
        assertEquals(0, Utility.getUserId(context));
    }

    @Test
    public void theRetrievedSmsVerifiesByItself() {
        // A broadcast shaped like the SMS retriever's, with a success status and the server's last
        // message to the number, verifies the code with no typing.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, server.lastMessageTo(NUMBER));
        context.sendBroadcast(sms);

        assertTrue(AppHost.follow(otp, AppHost.QUIET) instanceof MainActivityNew);
        assertTrue(otp.isFinishing());
        assertTrue(Utility.getUserId(context) > 0);
    }

    @Test
    public void resendWaitsForTheCountdownAndSendsANewCode() {
        assertFalse(otp.findViewById(R.id.button_resend).isEnabled());
        // Advancing the main looper 31 seconds runs the countdown out, after which resend is
        // enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(otp.findViewById(R.id.button_resend).isEnabled());

        String first = server.lastMessageTo(NUMBER);
        otp.findViewById(R.id.button_resend).performClick();
        AppHost.settle();
        assertFalse(otp.findViewById(R.id.button_resend).isEnabled());
        // A resend records a new last message to the number and starts the countdown again,
        // disabling the button.
        assertNotSame(first, server.lastMessageTo(NUMBER));
    }
}
