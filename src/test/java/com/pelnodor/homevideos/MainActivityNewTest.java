/*
 * Tests that the main screen, opened directly with no catalogue loaded, fetches it from the server
 * and shows each category title above its videos. A failed fetch finishes the screen instead.
 */
package com.pelnodor.homevideos;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.UnpaidBillingService;
import com.pelnodor.homevideos.server.HomeVideosServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {

    private HomeVideosServer server;

    @Before
    public void setUp() {
        server = AppHost.install(new UnpaidBillingService());
    }

    @Test
    public void openedWithoutTheCatalogueItReloadsIt() {
        Activity main = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MainActivityNew.class), AppHost.QUIET);

        String shown = AppHost.visibleText(main);
        // A category title and its first video appear on consecutive lines of the visible text,
        // checked here for both the Family and Featured categories.
        assertTrue(shown, shown.contains("Family\nGrandma's birthday"));
        assertTrue(shown, shown.contains("Featured\nGrandma's birthday"));
    }

    @Test
    public void aFailedReloadClosesTheScreen() {
        // Maintenance mode makes the server fail the reload, and the screen answers by finishing.
        server.setMaintenance(true);

        Activity main = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MainActivityNew.class), AppHost.QUIET);

        assertTrue(main.isFinishing());
    }
}
