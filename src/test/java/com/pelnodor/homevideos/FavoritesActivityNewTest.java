/*
 * Robolectric tests of the favourites screen, reached the way a user reaches it. The setup
 * installs a fresh server with unpaid billing, marks the user as subscribed, signs up an account,
 * and stores its user id and number. Each test may add favourites on the server, then opens the
 * main screen and picks the favourites menu item. The checks read the list adapter, the server's
 * favourite flags, the stored ALLFAV id list and which panels are visible.
 */
package com.pelnodor.homevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.UnpaidBillingService;
import com.pelnodor.homevideos.objects.TinyDB;
import com.pelnodor.homevideos.server.HomeVideosServer;
import com.pelnodor.homevideos.utils.Utility;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityNewTest {

    /**
     * One number serves the sign-up, the stored phone number and every favourite request, so the
     * server's favourites and the app's account line up.
     */
    private static final String NUMBER = "5550501";
    private final Context context = RuntimeEnvironment.getApplication();
    private HomeVideosServer server;

    @Before
    public void setUp() throws Exception {
        // The server handle returned here is what the assertions later query for favourites.
        server = AppHost.install(new UnpaidBillingService());
        // With the subscription flag set, the favourite buttons act at once instead of leading to
        // the upgrade dialog that non-premium users get.
        Utility.setGoogleWalletSubscibe(context, true);
        Utility.saveUserId(context, AppHost.signUp(server, NUMBER, "secret"));
        Utility.savePhoneNumber(context, NUMBER);
    }

    /** Loads the catalogue as the main screen does and opens the favourites from its menu. */
    private Activity favouritesFromTheMainScreen() {
        // The favourites menu item belongs to the main screen, so that screen opens first;
        // following it yields the activity the menu click started.
        Activity main = AppHost.open(new Intent(context, MainActivityNew.class), AppHost.QUIET);
        shadowOf(main).clickMenuItem(R.id.action_favorites);
        return AppHost.follow(main, AppHost.QUIET);
    }

    @Test
    public void theFavouritesShowOnceEachAndCanBeRemoved() {
        // Items 101 and 202 are added on the server before any screen opens, so the favourites
        // list is built from server data.
        AppHost.call("AddUserActivity?type=3&itemid=101&phonenumber=" + NUMBER);
        AppHost.call("AddUserActivity?type=3&itemid=202&phonenumber=" + NUMBER);

        Activity favourites = favouritesFromTheMainScreen();

        assertTrue(favourites instanceof FavoritesActivityNew);
        ListView list = favourites.findViewById(R.id.list_video_table);
        // Exactly two rows show that each favourite appears once, with none repeated.
        assertEquals(2, list.getAdapter().getCount());
        String shown = AppHost.visibleText(favourites);
        assertTrue(shown, shown.contains("Grandma's birthday") && shown.contains("Snow in the mountains"));

        // Both removals target row 0. The row view is fetched again after settling because, once
        // 101 is removed, 202 moves to position 0.
        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.buttonFavoritenew).performClick();
        AppHost.settle();
        first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.buttonFavoritenew).performClick();
        AppHost.settle();

        // Both favourites must be gone from the server and from the stored ALLFAV list. With none
        // left, the empty-info panel shows.
        assertFalse(server.isFavourite(NUMBER, "101"));
        assertFalse(server.isFavourite(NUMBER, "202"));
        assertTrue(new TinyDB(context).getListString("ALLFAV").isEmpty());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.relativelayout_emptyinfo).getVisibility());
    }

    @Test
    public void anUnfavouriteMissingFromTheSharedListStillClearsItsStoredId() {
        AppHost.call("AddUserActivity?type=3&itemid=101&phonenumber=" + NUMBER);
        Activity favourites = favouritesFromTheMainScreen();
        // Replacing the shared static list with an empty one means the tapped video is not found
        // there. The server flag and the stored id must still be cleared.
        FavoritesActivityNew.Videos = new ArrayList<>();

        ListView list = favourites.findViewById(R.id.list_video_table);
        list.getAdapter().getView(0, null, list).findViewById(R.id.buttonFavoritenew).performClick();
        AppHost.settle();
        assertFalse(server.isFavourite(NUMBER, "101"));
        assertTrue(new TinyDB(context).getListString("ALLFAV").isEmpty());
    }

    @Test
    public void withoutFavouritesTheEmptyPanelLeadsBackToTheVideos() {
        Activity favourites = favouritesFromTheMainScreen();

        // With no favourites, the grid is hidden and the empty panel shows. The menu hides
        // favourites and upgrade but keeps settings.
        assertEquals(View.GONE, favourites.findViewById(R.id.relative_layoutgrid).getVisibility());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.relativelayout_emptyinfo).getVisibility());
        Menu menu = shadowOf(favourites).getOptionsMenu();
        assertFalse(menu.findItem(R.id.action_favorites).isVisible());
        assertFalse(menu.findItem(R.id.action_upgrade).isVisible());
        assertTrue(menu.findItem(R.id.action_settings).isVisible());

        // The back-to-videos button on the empty panel finishes the favourites screen.
        favourites.findViewById(R.id.empty_backtovideo).performClick();
        assertTrue(favourites.isFinishing());
    }
}
