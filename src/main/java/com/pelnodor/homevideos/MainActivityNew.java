package com.pelnodor.homevideos;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnodor.homevideos.adapters.SeeAllAdapter;
import com.pelnodor.homevideos.interfaces.AdaptersListner;
import com.pelnodor.homevideos.interfaces.RefreshTheAppListner;
import com.pelnodor.homevideos.objects.PreferenceData;
import com.pelnodor.homevideos.objects.VideoCategoryNew;
import com.pelnodor.homevideos.utils.Utility;
import com.pelnodor.homevideos.utils.VideosDB;

import java.util.ArrayList;

/**
 * Main screen: every category by name, each followed by its videos' rows from a SeeAllAdapter.
 * Opened without a catalogue, it reloads it through VideosDB.
 */
public class MainActivityNew extends AppCompatActivity implements AdaptersListner, RefreshTheAppListner {

    /** The catalogue, set by whichever screen loaded it last. */
    public static ArrayList<VideoCategoryNew> lc_AllVideos;

    private LinearLayout mLayoutCategories;
    private final ArrayList<SeeAllAdapter> adapters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mLayoutCategories = findViewById(R.id.layout_categories);
        if (lc_AllVideos == null) {
            String phonenumber = Utility.getUserId(this) != 0 ? Utility.getPhoneNumber(this) : "";
            VideosDB.getVideos("https://api.videoservice.example/homevideos/Apis/getContent?apisource=0&packageId=com.pelnodor.homevideos&platformId=0&phonenumber=" + phonenumber + "&language=" + PreferenceData.getStringPref("language", this) + "&isPremium=" + Utility.isUserPremium(this) + "&isOrganic=" + Utility.isOrganic(this) + "&isUnlocked=" + Utility.getPremiumSDK(this), this, 4);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showCategories();
        invalidateOptionsMenu();
    }

    private void showCategories() {
        mLayoutCategories.removeAllViews();
        adapters.clear();
        if (lc_AllVideos == null) {
            return;
        }
        for (VideoCategoryNew category : lc_AllVideos) {
            TextView name = new TextView(this);
            name.setText(category.getName());
            name.setTextSize(20);
            name.setPadding(16, 24, 16, 8);
            mLayoutCategories.addView(name);
            final LinearLayout rows = new LinearLayout(this);
            rows.setOrientation(LinearLayout.VERTICAL);
            mLayoutCategories.addView(rows);
            final SeeAllAdapter adapter = new SeeAllAdapter(category.getVideos_content(), this, 0, this, this);
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    fillRows(rows, adapter);
                }
            });
            adapters.add(adapter);
            fillRows(rows, adapter);
        }
    }

    private void fillRows(LinearLayout rows, SeeAllAdapter adapter) {
        rows.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.addView(adapter.getView(i, null, rows));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.premium, menu);
        menu.getItem(1).setVisible(!Utility.isUserPremium(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favorites) {
            startActivity(new Intent(this, FavoritesActivityNew.class));
        } else if (item.getItemId() == R.id.action_upgrade) {
            if (Utility.isOpenPageFlow(this)) {
                Utility.OpenInExternalBrowser(this);
            } else {
                startActivity(new Intent(this, PremiumActivity.class));
            }
        } else if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void notifythefouradapter(Context context) {
        for (SeeAllAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void ReopenTheApp(Context context) {
        showCategories();
    }

    @Override
    public void CloseTheApp(Context context) {
        finish();
    }
}
