/*
 * Starts the app from its splash screen under Robolectric and checks where each start lands: the
 * main screen with the catalogue, an error alert, PremiumActivity or an external page. The result
 * depends on network state, the server's replies and what earlier deep links saved through
 * Utility. deepLink hands parameters straight to processDeepLinkParams on a splash that has
 * already moved on, and their effect is read on the next AppHost.launch. launchLog captures
 * AppHost's printed trace so an outside page can be told from a screen.
 */
package com.pelnodor.homevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.pelnodor.homevideos.objects.TinyDB;
import com.pelnodor.homevideos.server.HomeVideosServer;
import com.pelnodor.homevideos.utils.ConnectivityStateReceiver;
import com.pelnodor.homevideos.utils.Logcat;
import com.pelnodor.homevideos.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HomeVideosServer server;

    @Before
    public void setUp() {
        server = AppHost.install(new UnpaidBillingService());
    }

    /**
     * The expected text is that of the catalogue served by HomeVideosServer's getContent. There a
     * category with an empty Videos list gets no Content key, and the screen is expected to leave
     * that category out.
     */
    @Test
    public void launchLoadsTheCatalogueAndOpensTheMainScreen() {
        Activity last = AppHost.launch(AppHost.QUIET);

        assertTrue(last instanceof MainActivityNew);
        String shown = AppHost.visibleText(last);
        assertTrue(shown, shown.contains("Family\nGrandma's birthday\n04:12"));
        assertTrue(shown, shown.contains("Holidays\nBeach day"));
        // the category without videos comes without Content and is left out
        assertFalse(shown, shown.contains("Coming soon"));
    }

    /**
     * AddUserActivity type 3 makes 101 a favourite. userActivity keeps favourites in a set, and
     * getContent marks each listing of 101 isFavorite True. The launch must still keep 101 only
     * once, both in ALLFAV and in FavoritesActivityNew.Videos.
     */
    @Test
    public void favouritesInSeveralCategoriesAreKeptOnce() throws Exception {
        Utility.saveUserId(context, AppHost.signUp(server, "5550101", "secret"));
        Utility.savePhoneNumber(context, "5550101");
        AppHost.call("AddUserActivity?itemid=101&type=3&phonenumber=5550101");

        AppHost.launch(AppHost.QUIET);

        assertEquals(Collections.singletonList("101"), new TinyDB(context).getListString("ALLFAV"));
        assertEquals(1, FavoritesActivityNew.Videos.size());
        assertEquals("101", FavoritesActivityNew.Videos.get(0).getId());
    }

    /**
     * setMaintenance makes every server reply an HTML page. The catalogue JSON cannot be read, so
     * the splash stays up with the connection-error alert.
     */
    @Test
    public void aReplyThatIsNotTheCatalogueShowsTheConnectionError() {
        server.setMaintenance(true);

        Activity splash = AppHost.launch(AppHost.QUIET);

        assertTrue(splash instanceof SplashScreenActivity);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.error_in_connect_with_amazingvideos), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void offlineLaunchShowsVersionAndNoInternetAlert() {
        // Clearing the active network is what makes the splash show the no-internet alert below.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Activity splash = AppHost.launch(AppHost.QUIET);

        assertEquals("V1.5", ((TextView) splash.findViewById(R.id.text_version_name)).getText().toString());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.No_Internet_Connection), shadowOf(alert).getMessage().toString());
    }

    /** Launches the app and answers what the host printed: each screen and each outside page. */
    private String launchLog() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        AppHost.launch(new PrintStream(log, true));
        return log.toString();
    }

    /** A start that has gone on to the main screen receives the deep link's parameters. */
    private void deepLink(String json) throws Exception {
        // setup() runs the splash through create, start, postCreate, resume and visible. The first
        // follow lets it go on to the main screen, as this helper's Javadoc requires, before the
        // link's parameters arrive. The second follow handles what they start.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AppHost.follow(splash, AppHost.QUIET);
        splash.processDeepLinkParams(new JSONObject(json));
        AppHost.follow(splash, AppHost.QUIET);
    }

    @Test
    public void anOpenPageDeepLinkSendsTheNextStartToTheExternalPage() throws Exception {
        deepLink("{\"OpenPage\":\"BScreenExternal\",\"endp\":\"billing.example\",\"sdkendp\":\"billing.example\"}");

        assertTrue(Utility.isOpenPageFlow(context));
        assertEquals("https://billing.example", Utility.getEndp(context));
        assertTrue(Utility.getAddToInstall(context));
        assertFalse("-1".equals(Utility.getIdInstall(context)));
        String log = launchLog();
        assertTrue(log, log.contains("opens outside the app") && log.contains("https://billing.example/HTMLSDK_Native/index.html?flowName=BScreenExternal"));
        assertFalse(log, log.contains("MainActivityNew"));
    }

    @Test
    public void anInAppPurchasesDeepLinkSendsTheNextStartToPremium() throws Exception {
        // A showLogs of "true" turns Logcat.ALLOW_LOG on at once, and the inAppPurchases page
        // makes the next start open PremiumActivity.
        deepLink("{\"OpenPage\":\"inAppPurchases\",\"showLogs\":\"true\"}");

        assertTrue(Logcat.ALLOW_LOG);
        assertTrue(AppHost.launch(AppHost.QUIET) instanceof PremiumActivity);
    }

    @Test
    public void anUnlockIsLookedUpOnTheStartAfterIt() throws Exception {
        deepLink("{\"unlock\":\"true\",\"reportToFb\":\"true\",\"Uns\":true,\"MAD\":true,\"IDBillingChannel\":\"7\",\"msisdn\":\"5550701\","
                + "\"OpenPage\":\"none\",\"endp\":\"billing.example\"}");
        // The unlock saves premium, makes the msisdn the phone number and keeps IDBillingChannel
        // "7" as given.
        assertTrue(Utility.getPremiumSDK(context));
        assertEquals("5550701", Utility.getPhoneNumber(context));
        assertEquals("7", Utility.getBillingChannelId(context));

        // the start right after the unlock loads the catalogue without a lookup
        assertTrue(AppHost.launch(AppHost.QUIET) instanceof MainActivityNew);

        // Lookup status 1 keeps premium but leaves isActiveUser false. Status 0, set next, makes
        // the user active.
        server.setLookupStatus(1);
        assertTrue(AppHost.launch(AppHost.QUIET) instanceof MainActivityNew);
        assertTrue(Utility.getPremiumSDK(context));
        assertFalse(Utility.isActiveUser);

        server.setLookupStatus(0);
        assertTrue(AppHost.launch(AppHost.QUIET) instanceof MainActivityNew);
        assertTrue(Utility.isActiveUser);

        // unpaid: premium ends and the external page (known from an earlier open-page link) opens
        Utility.saveSDKEndp(context, "billing.example");
        // Status 2 is set again because the steps before left it at 0. With the SDK endpoint
        // saved, this start leaves the app and premium is switched off.
        server.setLookupStatus(2);
        String log = launchLog();
        assertTrue(log, log.contains("opens outside the app"));
        assertFalse(Utility.getPremiumSDK(context));
    }

    @Test
    public void thePlaySubscriptionIsCheckedAtStart() {
        // Swapping the billing service between launches shows that the subscription flag is
        // rewritten on each start. The UnpaidBillingService start, whose getPurchases lists
        // nothing, must clear what the PaidBillingService start set.
        AppHost.install(new PaidBillingService());
        AppHost.launch(AppHost.QUIET);
        assertTrue(Utility.isGoogleWalletSubscribed(context));

        AppHost.install(new UnpaidBillingService());
        AppHost.launch(AppHost.QUIET);
        assertFalse(Utility.isGoogleWalletSubscribed(context));
    }

    @Test
    public void connectivityStartsTheFlowOnce() {
        // The receiver is checked right after resume. The first connectivity broadcast takes the
        // splash on to MainActivityNew, and the second, once settled, must start no further
        // activity, so the flow runs once per splash.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().start().resume().get();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.getBroadcastReceiver() instanceof ConnectivityStateReceiver));

        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertTrue(AppHost.follow(splash, AppHost.QUIET) instanceof MainActivityNew);

        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        AppHost.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
