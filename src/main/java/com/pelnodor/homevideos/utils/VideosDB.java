/*
 * Downloads a JSON feed of video categories on a background thread while a non-cancelable progress
 * dialog blocks the screen. Each category that has a "Content" array becomes a VideoCategoryNew
 * with its parsed videos, and videos flagged as favorites are gathered, without repeats, into
 * FavoritesActivityNew and stored by id in TinyDB. getVideos must be called first: it fills the
 * static fields that the task's callbacks read later. On completion the list is published to
 * MainActivityNew, and the caller is notified or finished depending on the mFrom code.
 */
package com.pelnodor.homevideos.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelnodor.homevideos.FavoritesActivityNew;
import com.pelnodor.homevideos.MainActivityNew;
import com.pelnodor.homevideos.R;
import com.pelnodor.homevideos.interfaces.RefreshTheAppListner;
import com.pelnodor.homevideos.objects.Global;
import com.pelnodor.homevideos.objects.PreferenceData;
import com.pelnodor.homevideos.objects.TinyDB;
import com.pelnodor.homevideos.objects.Video;
import com.pelnodor.homevideos.objects.VideoCategoryNew;
import com.pelnodor.homevideos.util.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideosDB {

    /**
     * Reset to a new empty list on every getVideos call.
     */
    public static ArrayList<Video> Videos;
    public static ArrayList<VideoCategoryNew> categories;
    public static VideosDB videosDB;
    public String tag = "VideosDB";
    /**
     * Overwritten for each category in the loop, so after a load it holds only the last parsed
     * category's videos.
     */
    public static ArrayList<Video> videosArray;
    /**
     * These statics are shared by every load, so a second getVideos call before the first task
     * ends replaces the context and mode the first task's callbacks use.
     */
    public static Context mContext;
    public static int mFrom;
    public static Activity activity;
    private static RefreshTheAppListner amazingVideomainListener;


    /**
     * The context must be an Activity or the cast throws ClassCastException; with mFrom 4 it must
     * also implement RefreshTheAppListner.
     */
    public static void getVideos(String url, Context mContext, int mFrom) {

        VideosDB.mContext = mContext;
        VideosDB.mFrom = mFrom;
        activity = (Activity) mContext;
        if (VideosDB.mFrom == 4)
            amazingVideomainListener = (RefreshTheAppListner) activity;
        videosDB = new VideosDB();
        Videos = new ArrayList<>();
        // The inner task needs an outer instance, hence videosDB.new; the url arrives as
        // string[0].
        videosDB.new VideosApi().execute(url);
    }

    public class VideosApi extends AsyncTask<String, Void, ArrayList<VideoCategoryNew>> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread; the dialog cannot be dismissed by the user, so it stays until
            // onPostExecute closes it.
            pd = new ProgressDialog(mContext);
            pd.setMessage(mContext.getResources().getString(R.string.loading));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<VideoCategoryNew> doInBackground(String... string) {
            JSONParser parser = new JSONParser(activity);
            try {


                TinyDB tinyDB = new TinyDB(activity);
                ArrayList<String> allVideoId = new ArrayList<>();

                ArrayList<VideoCategoryNew> lc_allvideos = new ArrayList<>();
                ArrayList<Video> favVideos = new ArrayList<>();

                JSONObject object = parser.getJSONFromUrl(string[0], 1, null);

                // Without a top-level "Content" the method returns null, which onPostExecute
                // treats as failure.
                if (object.has("Content")) {

                    JSONArray jsonCat = object.getJSONArray("Content");

                    // Only the first element of "Content" is read; any later elements are ignored.
                    object = jsonCat.getJSONObject(0);

                    // If "Videos" is missing, an empty list is returned rather than null, so the
                    // success path still runs.
                    if (object.has("Videos")) {

                        JSONArray array = object.getJSONArray("Videos");

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject obj = array.getJSONObject(i);
                            VideoCategoryNew category = VideoCategoryNew.getCategory(obj);

                            // Categories whose "Content" is absent or JSON null are left out of
                            // the result entirely.
                            if (obj.has("Content") && !obj.isNull("Content")) {
                                JSONArray jsonArray = obj.getJSONArray("Content");
                                videosArray = new ArrayList<>();
                                videosArray = Video.getGVideosNew(jsonArray, category.getName(), category.getId() + "");

                                for (int j = 0; j < videosArray.size(); j++) {
                                    Video video = videosArray.get(j);

                                    // allVideoId deduplicates across categories: a favorite with
                                    // id 7 that appears in two categories is added only once.
                                    if (video.getIsFavorite() != null && video.getIsFavorite().equals("True") && !allVideoId.contains(video.getId())) {
                                        allVideoId.add(video.getId());
                                        favVideos.add(video);
                                    }


                                }

                                // Each field falls back to an empty string when its key is absent.
                                String categoryId = "";
                                String categoryName = "";
                                String categoryIcon = "";
                                if(obj.has("ID"))
                                {
                                    categoryId = obj.getString("ID");
                                }

                                if(obj.has("Name"))
                                {
                                    categoryName = obj.getString("Name");
                                }

                                if(obj.has("Icon"))
                                {
                                    categoryIcon = obj.getString("Icon");
                                }
                                lc_allvideos.add(new VideoCategoryNew(categoryId, categoryName, categoryIcon, videosArray));


                                // Written after every category, so the final favorites list and
                                // stored ids cover all categories processed.
                                FavoritesActivityNew.Videos = favVideos;
                                tinyDB.putListString("ALLFAV", allVideoId);

                            }


                        }

                         Logcat.e(tag, "VideosArray loaded ");

                    }

                    return lc_allvideos;
                }

                return null;
            } catch (Exception ex) {
                Logcat.e(tag, "VideosApi Error : " + ex.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<VideoCategoryNew> lcAllVideos) {
            try {
                if (lcAllVideos != null) {
                    MainActivityNew.lc_AllVideos = lcAllVideos;
                    if (pd != null && pd.isShowing())
                        pd.dismiss();
                    // Mode 4 asks the listener to reopen the app; Global.Seeall finishes the
                    // activity and records the upgrade flag.
                    if (mFrom == 4) {
                        amazingVideomainListener.ReopenTheApp(mContext);
                    }
                    if (mFrom == Global.Seeall)
                    {
                        activity.finish();
                        PreferenceData.setBooleanPref("upgradefromcategory", activity, true);
                    }
                } else {
                    if (pd != null && pd.isShowing())
                        pd.dismiss();
                    if (mFrom == 4) {
                        amazingVideomainListener.CloseTheApp(mContext);
                    }

                    // On failure Seeall finishes the activity and sets the "isresultnull" flag
                    // instead.
                    if (mFrom == Global.Seeall)
                    {
                        activity.finish();

                        PreferenceData.setBooleanPref("isresultnull", activity, true);
                    }
                }
            } catch (Exception ex) {

                // An exception while publishing results shows the no-connection message, and mode
                // 4 closes the app.
                Toast.makeText(mContext, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                if (mFrom == 4)
                    amazingVideomainListener.CloseTheApp(mContext);
                Logcat.e(tag, "GridVideos Error : " + ex.toString());
            }
            super.onPostExecute(lcAllVideos);
        }
    }
}
