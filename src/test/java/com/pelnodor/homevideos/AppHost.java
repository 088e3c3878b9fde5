package com.pelnodor.homevideos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.pelnodor.homevideos.server.HomeVideosServer;
import com.pelnodor.homevideos.util.JSONParser;
import com.pelnodor.homevideos.utils.Logcat;
import com.pelnodor.homevideos.utils.Utility;

import java.io.OutputStream;
import java.io.PrintStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part under Robolectric, for the start and the tests: what a phone and its Play Store
 * give the app, a launch from the launcher intent, and running the main looper and the AsyncTasks
 * until the app waits for the user.
 */
public final class AppHost {

    /** For tests that follow the app without printing its screens. */
    public static final PrintStream QUIET = new PrintStream(OutputStream.nullOutputStream());

    private static final PausedExecutorService background = new PausedExecutorService();

    private AppHost() {
    }

    /**
     * Gives the app a fresh start in this process: the server stand-in running with fresh state,
     * the app's statics cleared, its manifest's content providers created (as a phone does when it
     * starts the app's process) and this billing service for the intent the app binds.
     */
    public static HomeVideosServer install(IBinder billing) {
        MainActivityNew.lc_AllVideos = null;
        FavoritesActivityNew.Videos = null;
        OTPActivity.sOTPActivity = null;
        Utility.isActiveUser = true;
        Utility.isPremiumUser = false;
        Logcat.ALLOW_LOG = false;
        HomeVideosServer server;
        try {
            server = HomeVideosServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("the server stand-in did not start", e);
        }
        Context app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent bind = new Intent(UnpaidBillingService.BIND_ACTION).setPackage(UnpaidBillingService.PACKAGE);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(UnpaidBillingService.PACKAGE, "BillingService"), billing);
        return server;
    }

    /** Starts the app from its launcher intent and follows it to the screen where it waits. */
    public static Activity launch(PrintStream log) {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(launcher, log);
    }

    /** Opens the activity of the intent and follows each screen it opens in turn; returns the last. */
    public static Activity open(Intent intent, PrintStream log) {
        return follow(intent, null, log);
    }

    /**
     * Runs what the user's last action set going and opens each screen the app starts, in turn;
     * returns the last one opened, or current when none opens.
     */
    public static Activity follow(Activity current, PrintStream log) {
        settle();
        return follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), current, log);
    }

    private static Activity follow(Intent next, Activity current, PrintStream log) {
        for (; next != null; next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (next.getComponent() == null) {
                log.println("opens outside the app: " + next.getAction() + " " + next.getDataString());
                continue;
            }
            try {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                log.println("screen: " + screen.getSimpleName());
                current = Robolectric.buildActivity(screen, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
        return current;
    }

    /** Runs the main looper and the background work until neither has anything left to do now. */
    public static void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    /** The text a user sees: the screen's, then that of the dialog on top, if one shows. */
    public static String visibleText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            text.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    /** The error a text field shows, or null. */
    public static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Makes an account through the server's API, as the sign-up screens do; answers its userId. */
    public static int signUp(HomeVideosServer server, String number, String password) throws JSONException {
        call("InAppPhoneNumberVerification?Action=OTP&MSISDN=" + number);
        call("InAppPhoneNumberVerification?Action=VCODE&MSISDN=" + number + "&pincode=" + code(server, number));
        return call("Login?type=signup&phonenumber=" + number + "&password=" + Uri.encode(password)).getInt("userId");
    }

    /** The digits of the last SMS the server sent to the number. */
    public static String code(HomeVideosServer server, String number) {
        return server.lastMessageTo(number).replaceAll("\\D", "");
    }

    /** A call to the app's server API, through the app's own JSONParser. */
    public static JSONObject call(String request) {
        return new JSONParser(RuntimeEnvironment.getApplication()).getJSONFromUrl("https://api.example/homevideos/Apis/" + request, 1, null);
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
