package com.pelnodor.homevideos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;

import java.io.OutputStream;
import java.io.PrintStream;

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

    /** Hands the app this billing service for the intent that it binds. */
    public static void install(IBinder billing) {
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent bind = new Intent(UnpaidBillingService.BIND_ACTION).setPackage(UnpaidBillingService.PACKAGE);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(UnpaidBillingService.PACKAGE, "BillingService"), billing);
    }

    /** Starts the app from its launcher intent and follows it to the screen where it waits. */
    public static Activity launch(PrintStream log) {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(launcher, log);
    }

    /** Opens the activity of the intent and follows each screen it opens in turn; returns the last. */
    public static Activity open(Intent intent, PrintStream log) {
        Activity activity = null;
        for (Intent next = intent; next != null;
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (next.getComponent() == null) {
                log.println("opens outside the app: " + next);
                continue;
            }
            try {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                log.println("screen: " + screen.getSimpleName());
                activity = Robolectric.buildActivity(screen, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
        return activity;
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
        if (dialog != null && dialog.isShowing()) {
            text.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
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
