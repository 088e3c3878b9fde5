package com.pelnodor.homevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private static final String NUMBER = "5550301";
    private final Context context = RuntimeEnvironment.getApplication();
    private HomeVideosServer server;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        server = AppHost.install(new UnpaidBillingService());
        Utility.saveUserId(context, AppHost.signUp(server, NUMBER, "secret"));
        Utility.savePhoneNumber(context, NUMBER);
        screen = AppHost.open(new Intent(context, ChangePasswordActivity.class), AppHost.QUIET);
    }

    private void change(String oldPassword, String newPassword, String confirmation) {
        ((EditText) screen.findViewById(R.id.edittext_old_password)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.edittext_new_password)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.edittext_confirm_password_signup)).setText(confirmation);
        screen.findViewById(R.id.button_update_password).performClick();
        AppHost.settle();
    }

    @Test
    public void theNewPasswordIsSetAndTheScreenCloses() {
        change("secret", "be&tter#1", "be&tter#1");

        assertEquals(context.getString(R.string.password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(0, AppHost.call("Login?type=signin&phonenumber=" + NUMBER + "&password=" + Uri.encode("be&tter#1")).optInt("error", 1));
    }

    @Test
    public void aWrongOldPasswordShowsTheServersResult() {
        change("wrong", "better", "better");

        assertEquals("The old password is not right.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void formChecks() {
        change("", "better", "better");
        assertEquals(context.getString(R.string.old_password), AppHost.error(screen, R.id.edittext_old_password));

        change("secret", "be", "be");
        assertEquals(context.getString(R.string.password_character_length), ShadowToast.getTextOfLatestToast());

        change("secret", "secret", "secret");
        assertEquals(context.getString(R.string.old_password_different), ShadowToast.getTextOfLatestToast());

        change("secret", "better", "bettor");
        assertEquals(context.getString(R.string.password_not_matched), ShadowToast.getTextOfLatestToast());

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        change("secret", "better", "better");
        assertEquals(context.getString(R.string.api_didnot_respond_due_to_nointernet), ShadowToast.getTextOfLatestToast());

        assertFalse(screen.isFinishing());
        assertEquals(0, AppHost.call("Login?type=signin&phonenumber=" + NUMBER + "&password=secret").optInt("error", 1));
    }

    @Test
    public void forgotPasswordSendsItFromTheDialog() {
        screen.findViewById(R.id.textview_forgot_password).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_phonenumber)).setText(NUMBER);
        dialog.findViewById(R.id.button_ok).performClick();
        AppHost.settle();

        assertEquals("Your password has been sent to " + NUMBER + " by SMS.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Your Home Videos password is secret", server.lastMessageTo(NUMBER));
    }
}
