package com.pelnodor.homevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.pelnodor.homevideos.objects.TinyDB;
import com.pelnodor.homevideos.server.HomeVideosServer;
import com.pelnodor.homevideos.utils.Utility;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Activity splash = AppHost.launch(AppHost.QUIET);

        assertEquals("V1.5", ((TextView) splash.findViewById(R.id.text_version_name)).getText().toString());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.No_Internet_Connection), shadowOf(alert).getMessage().toString());
    }
}
