/*
 * Shows the favorite videos held in the static Videos list. On each resume it drops duplicates
 * from that list, binds the list to the list view through a new SeeMoreAdapter, and switches
 * between the list and an empty-info panel. notifyFavAdapter, the FavAdaptersListner callback,
 * makes the same switch from the adapter's current count. The options menu keeps only its third
 * item visible, and that item opens settings.
 */
package com.pelnodor.homevideos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnodor.homevideos.adapters.SeeMoreAdapter;
import com.pelnodor.homevideos.interfaces.FavAdaptersListner;
import com.pelnodor.homevideos.objects.Video;

import java.util.ArrayList;

public class FavoritesActivityNew extends AppCompatActivity implements FavAdaptersListner {

    private final String tag = "FavoritesActivityNew";
    private static ListView gridVideos;
    private SeeMoreAdapter videosAdapter;

    /**
     * Favorites to show. The list is read and replaced on every resume, so it must be set before
     * this activity resumes.
     */
    public static ArrayList<Video> Videos;
    ActionBar actionBar;
    private Menu mMenu;
    private RelativeLayout gridlayout, infoLyout;
    private TextView backtovideo;

    RelativeLayout rLayoutAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.favoritesactivitynewlayout);
            // Must be looked up before initGlobal runs, because initGlobal hides this view; in the
            // reverse order the call would act on a null view.
            rLayoutAd = findViewById(R.id.relative_layout_ad);

            initGlobal();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        // This is null on the first resume, because the menu has not been created yet.
        if (mMenu != null) {
            mMenu.getItem(0).setVisible(false);
            mMenu.getItem(1).setVisible(false);

            mMenu.getItem(2).setVisible(true);
        }

        try {
            // Runs before super.onResume, so the list and panels are rebuilt on every return to
            // this screen, for example after coming back from settings.
            loadAllVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    private void initGlobal() {
        try {


            actionBar = getSupportActionBar();
            actionBar.setElevation(0);
            // The title is wrapped in a white font tag and rendered as styled text.
            actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>" + getString(R.string.favoritetitle) + "</font>"));
            actionBar.setHomeAsUpIndicator(R.drawable.ic_app_bar_back);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            gridlayout = findViewById(R.id.relative_layoutgrid);
            infoLyout = findViewById(R.id.relativelayout_emptyinfo);
            backtovideo = findViewById(R.id.empty_backtovideo);
            gridVideos = findViewById(R.id.list_video_table);

            // The ad area stays hidden on this screen.
            rLayoutAd.setVisibility(View.GONE);

            backtovideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The empty panel's button closes this screen and returns to the previous one.
                    finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void loadAllVideos() {
        try {
            // Only a non-empty list is deduplicated and shown; an empty list gets the info panel
            // and a toast instead.
            if (Videos.size() > 0) {
                ArrayList<Video> tmpVideoList = new ArrayList<>();
                tmpVideoList = Videos;
                Videos = null;
                Videos = new ArrayList<>();
                // drop duplicate entries
                for (int index = 0; index < tmpVideoList.size(); index++) {
                    Video video = tmpVideoList.get(index);
                    // contains relies on Video.equals and keeps the first of any equal entries, in
                    // their original order; for example [a, b, a] becomes [a, b].
                    if (!Videos.contains(video)) {
                        Videos.add(video);
                    }

                }
                gridlayout.setVisibility(View.VISIBLE);
                infoLyout.setVisibility(View.GONE);
                fillVideosList();
            } else {
                gridlayout.setVisibility(View.GONE);
                infoLyout.setVisibility(View.VISIBLE);
                // The empty list is still bound, so the view holds a fresh adapter and
                // notifyFavAdapter has an adapter to count.
                fillVideosList();
                Toast.makeText(FavoritesActivityNew.this, "No Favorites Found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fillVideosList() {
        try {
            // A new adapter is built on every call over the current Videos list, with this
            // activity passed as each of the other three arguments.
            videosAdapter = new SeeMoreAdapter(Videos, this, this, this);
            gridVideos.setAdapter(videosAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.premium, menu);
            mMenu = menu;
            // The menu is made after the first onResume, so it shows the third item (settings)
            // itself, as onResume does on later resumes.
            mMenu.getItem(0).setVisible(false);
            mMenu.getItem(1).setVisible(false);
            mMenu.getItem(2).setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The settings item opens SettingsActivity and the up arrow closes this screen; in
            // both cases the call still goes on to super.
            if (item.getItemId() == R.id.action_settings) {
                startActivity(new Intent(FavoritesActivityNew.this, SettingsActivity.class));
            } else if (item.getItemId() == android.R.id.home) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void notifyFavAdapter() {
        try {
            // Makes the same visibility switch as loadAllVideos, but from the adapter's own count
            // and without a toast.
            if (videosAdapter.getCount() > 0) {
                gridlayout.setVisibility(View.VISIBLE);
                infoLyout.setVisibility(View.GONE);
            } else {
                gridlayout.setVisibility(View.GONE);
                infoLyout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
