/*
 * Tests the rows of the main screen's category lists against the server. Each test opens the main
 * screen, finds a row by category and position, and taps the row or one of its buttons. It then
 * checks what the tap starts, the server's play count, favourites and ratings, the stored ALLFAV
 * and ALLRAT lists, and the shared favourites list in FavoritesActivityNew. Row actions go through
 * a gate: premium, then an active user, then an account. Only a user who passes all three reaches
 * the action itself.
 */
package com.pelnodor.homevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.android.vending.billing.UnpaidBillingService;
import com.pelnodor.homevideos.objects.TinyDB;
import com.pelnodor.homevideos.server.HomeVideosServer;
import com.pelnodor.homevideos.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's rows: play, the premium gate, favourite, rate and share. */
@RunWith(RobolectricTestRunner.class)
public class SeeAllAdapterTest {

    /**
     * This number is used for sign-up and in the server requests, so stored state and server state
     * refer to the same account.
     */
    private static final String NUMBER = "5550401";
    private final Context context = RuntimeEnvironment.getApplication();
    private HomeVideosServer server;

    @Before
    public void setUp() {
        server = AppHost.install(new UnpaidBillingService());
    }

    /** A premium user (the test's own purchase) with an account. */
    private void premiumWithAccount() throws Exception {
        Utility.setGoogleWalletSubscibe(context, true);
        Utility.saveUserId(context, AppHost.signUp(server, NUMBER, "secret"));
        Utility.savePhoneNumber(context, NUMBER);
    }

    private Activity main() {
        return AppHost.open(new Intent(context, MainActivityNew.class), AppHost.QUIET);
    }

    /** The row of the category's video, both counted from 0 in the catalogue's order. */
    private static View row(Activity main, int category, int video) {
        ViewGroup categories = main.findViewById(R.id.layout_categories);
        // The categories layout alternates title and video list, so category c's list is child
        // 2c+1. For example, category 2 is child 5, and the video is the child at its index within
        // that list.
        return ((ViewGroup) categories.getChildAt(2 * category + 1)).getChildAt(video);
    }

    @Test
    public void aTappedRowCountsThePlayAndPlaysTheVideo() {
        Activity main = main();
        row(main, 0, 0).performClick();

        Activity player = AppHost.follow(main, AppHost.QUIET);

        assertTrue(player instanceof PlayVideoActivity);
        // The player gets the content URL built for video 101, and the server counts exactly one
        // play of it.
        assertEquals("https://content-api.example/homevideos/videos/101.mp4", player.getIntent().getStringExtra("CONTENT_URL"));
        assertEquals(1, server.playCount("101"));
    }

    @Test
    public void thePremiumGateGoesByPremiumThenActiveThenAccount() {
        Activity main = main();
        // Without premium, the favourite button opens the upgrade dialog. Its positive button
        // leads to the premium screen.
        row(main, 0, 0).findViewById(R.id.buttonfavoritenew).performClick();
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.follow(main, AppHost.QUIET) instanceof PremiumActivity);

        // Premium but inactive: the static isActiveUser flag is cleared directly, and the share
        // button now shows the lookup-failure message.
        Utility.setGoogleWalletSubscibe(context, true);
        Utility.isActiveUser = false;
        row(main, 0, 0).findViewById(R.id.buttonsharenew).performClick();
        assertEquals(context.getString(R.string.lookup_fail_msg_new),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Active and premium but with no stored user id, so rating, and even a plain row tap, lead
        // to sign-in.
        Utility.isActiveUser = true;
        row(main, 0, 0).findViewById(R.id.image_small_rate).performClick();
        assertTrue(AppHost.follow(main, AppHost.QUIET) instanceof SignInUpActivity);

        row(main, 0, 0).performClick();
        assertTrue(AppHost.follow(main, AppHost.QUIET) instanceof SignInUpActivity);
    }

    @Test
    public void upgradeInTheOpenPageFlowOpensTheExternalPage() throws Exception {
        // In the open-page flow, the upgrade dialog's positive button opens an external page built
        // from the stored SDK endpoint, not the premium screen.
        Utility.saveIsOpenPageFlow(context, true);
        Utility.saveSDKEndp(context, "billing.example");
        Activity main = main();
        row(main, 1, 0).findViewById(R.id.buttonsharenew).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();

        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page is an https view of the stored endpoint's index page, carrying a flowName
        // parameter.
        assertTrue(page.getDataString().startsWith("https://billing.example/HTMLSDK_Native/index.html?flowName="));
    }

    @Test
    public void aFavouriteIsAddedThenRemoved() throws Exception {
        premiumWithAccount();
        Activity main = main();
        TinyDB tinyDB = new TinyDB(context);

        // Favouriting 101 from category 0 records it on the server, as the only id in ALLFAV, and
        // at the head of the shared list.
        row(main, 0, 0).findViewById(R.id.buttonfavoritenew).performClick();
        AppHost.settle();
        assertTrue(server.isFavourite(NUMBER, "101"));
        assertEquals(Collections.singletonList("101"), tinyDB.getListString("ALLFAV"));
        assertEquals("101", FavoritesActivityNew.Videos.get(0).getId());

        // the same video in another category now shows as a favourite, and a tap removes it
        row(main, 2, 0).findViewById(R.id.buttonfavoritenew).performClick();
        AppHost.settle();
        // Removal clears all three places that the add filled.
        assertFalse(server.isFavourite(NUMBER, "101"));
        assertTrue(tinyDB.getListString("ALLFAV").isEmpty());
        assertTrue(FavoritesActivityNew.Videos.isEmpty());
    }

    @Test
    public void anUnfavouriteMissingFromTheFavouritesListStillClearsItsStoredId() throws Exception {
        premiumWithAccount();
        // 101 is already a favourite on the server before the screen opens, so the row's button
        // removes it.
        AppHost.call("AddUserActivity?type=3&itemid=101&phonenumber=" + NUMBER);
        Activity main = main();
        // An empty shared list means the removal finds nothing to drop there. The server flag and
        // the stored id must still clear.
        FavoritesActivityNew.Videos = new ArrayList<>();

        row(main, 0, 0).findViewById(R.id.buttonfavoritenew).performClick();
        AppHost.settle();
        assertFalse(server.isFavourite(NUMBER, "101"));
        assertTrue(new TinyDB(context).getListString("ALLFAV").isEmpty());
    }

    @Test
    public void aServerErrorLeavesTheFavouritesAsTheyWere() {
        Utility.setGoogleWalletSubscibe(context, true);
        // This id and number were never signed up, so the server rejects the favourite request
        // with its error message.
        Utility.saveUserId(context, 7);
        Utility.savePhoneNumber(context, "5550499");
        Activity main = main();

        row(main, 0, 1).findViewById(R.id.buttonfavoritenew).performClick();
        AppHost.settle();

        assertEquals("Unknown account or activity.", ShadowToast.getTextOfLatestToast());
        // After the failure, neither the stored ALLFAV list nor the shared list has changed.
        assertTrue(new TinyDB(context).getListString("ALLFAV").isEmpty());
        assertTrue(FavoritesActivityNew.Videos.isEmpty());
    }

    @Test
    public void theRatingDialogSendsANewRatingOnly() throws Exception {
        premiumWithAccount();
        Activity main = main();

        // Video 103 is the third row of category 0.
        row(main, 0, 2).findViewById(R.id.text_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar bar = dialog.findViewById(R.id.ratingBar1);
        // The bar starts at 0 for an unrated video. OK at 0 is refused with a toast, and the
        // dialog stays open.
        assertEquals(0f, bar.getRating(), 0f);
        dialog.findViewById(R.id.buttonOk).performClick();
        assertEquals("Please enter a rating", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        bar.setRating(4);
        dialog.findViewById(R.id.buttonOk).performClick();
        AppHost.settle();
        assertFalse(dialog.isShowing());
        // ALLRAT stores id:rating pairs, here "103:4.0". The server reports the same 4.0 as
        // ownrate on the third video of the first category's content.
        assertEquals(Collections.singletonList("103:4.0"), new TinyDB(context).getListString("ALLRAT"));
        assertEquals("4.0", AppHost.call("getContent?phonenumber=" + NUMBER).getJSONArray("Content").getJSONObject(0)
                .getJSONArray("Videos").getJSONObject(0).getJSONArray("Content").getJSONObject(2).getString("ownrate"));

        // the dialog opens on the last rating, and the same rating again sends nothing
        row(main, 0, 2).findViewById(R.id.image_small_rate).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(4f, ((RatingBar) dialog.findViewById(R.id.ratingBar1)).getRating(), 0f);
        // OK with the unchanged rating of 4 leaves ALLRAT with its single entry.
        dialog.findViewById(R.id.buttonOk).performClick();
        AppHost.settle();
        assertEquals(Collections.singletonList("103:4.0"), new TinyDB(context).getListString("ALLRAT"));
    }

    @Test
    public void shareOffersTheVideosUrl() throws Exception {
        premiumWithAccount();
        Activity main = main();
        // Sharing 202, the second video of category 1, starts a chooser whose inner intent carries
        // that video's URL as its text.
        row(main, 1, 1).findViewById(R.id.buttonsharenew).performClick();

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://content-api.example/homevideos/videos/202.mp4", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
