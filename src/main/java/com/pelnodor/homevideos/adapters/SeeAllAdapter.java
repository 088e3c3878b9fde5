/*
 * Backs a list or grid of videos. Each row shows a title, a trimmed duration, an average rating
 * and a thumbnail, plus favourite and share buttons. The favourite, share and rate controls all
 * pass the same premium, active-account and signed-in checks before acting; a row tap does not.
 * Row taps, favourite toggles and ratings go to the server through two AsyncTasks that show a
 * blocking progress dialog and finish on the UI thread. The click handlers and those tasks share
 * state through adapter fields (tapped position, favourite direction, previous rating, cached id
 * lists), so each handler sets these before starting its task. Favourite ids and per-video ratings
 * persist in TinyDB under ALLFAV and ALLRAT, which are reread as needed.
 */
package com.pelnodor.homevideos.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnodor.homevideos.FavoritesActivityNew;
import com.pelnodor.homevideos.PlayVideoActivity;
import com.pelnodor.homevideos.PremiumActivity;
import com.pelnodor.homevideos.R;
import com.pelnodor.homevideos.SignInUpActivity;
import com.pelnodor.homevideos.interfaces.AdaptersListner;
import com.pelnodor.homevideos.objects.PreferenceData;
import com.pelnodor.homevideos.objects.TinyDB;
import com.pelnodor.homevideos.objects.Video;
import com.pelnodor.homevideos.util.JSONParser;
import com.pelnodor.homevideos.utils.Logcat;
import com.pelnodor.homevideos.utils.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Keeps the caller's list by reference, not a copy. getCount, getView and both tasks index into
 * that list, and notifyDataSetChanged redraws from it.
 */
public class SeeAllAdapter extends BaseAdapter {
    private static final String tag = "SeeAllAdapter";
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<Video> videos;
    public Dialog dialog;
    public Button buttonOk, buttonCancel;
    public RatingBar ratingBar;
    /**
     * rating holds the latest rating bar value as a string. myrating holds the user's previous
     * rating for the video being rated, taken from ALLRAT or from the video's own rate.
     */
    private String rating, myrating;
    /**
     * True while the pending addUserActivity request is a favourite toggle, false when it is a row
     * tap that should lead to playback. It is a Boolean object and stays null until a click
     * handler sets it.
     */
    private Boolean isFavUserActivity;
    /**
     * Selects the row layout in getView: 0 for grid_video_item_main, 1 for
     * grid_video_item_main_see_all.
     */
    private int flag;
    public AdaptersListner interfacelistner;
    private TinyDB lc_tiny;
    private final int BILLING_CODE = 11;
    /**
     * videosratarray is loaded from ALLRAT by a rate click, and ExecuteRating later appends to
     * that same list. favIds is reloaded from ALLFAV on every bind and again before each favourite
     * change is saved.
     */
    private ArrayList<String> videosratarray, favIds;
    private Activity activity;
    /**
     * Direction of the pending favourite request: true adds the video (type 3), false removes it
     * (type 4).
     */
    private Boolean isfav = false;
    AlertDialog alertDialog;
    /**
     * Row index of the last tapped action. addUserActivity.onPostExecute reads it when the request
     * finishes, not when it starts, so it then points at the most recent tap.
     */
    private int lc_position = 0;
    /**
     * Refreshed from the isLogOut preference on each getView. It picks which extras the sign-in
     * intent carries.
     */
    private boolean SignOut;


    /**
     * TinyDB is built once here, from the same context used to inflate rows, show dialogs and
     * start activities.
     */
    public SeeAllAdapter(ArrayList<Video> videos, Context context, int flag, AdaptersListner interfacelistner, Activity activity) {
        super();
        this.videos = videos;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.flag = flag;
        this.interfacelistner = interfacelistner;
        this.activity = activity;
        lc_tiny = new TinyDB(this.context);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position minus one, so the first row reports -1 and position 5 reports 4.
        // The ids do not come from the Video objects.
        return position - 1;
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        TextView textGame;
        TextView duration;
        TextView textRate;
        ImageView imageLogo, imagerateLogo;
        RelativeLayout relativeInfo;
        Button buttonfavoritenew, buttonsharenew;
        TextView textCategory;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // Only flags 0 and 1 inflate a layout. Any other value leaves convertView null when
            // the view lookups below run.
            if (flag == 0) {
                convertView = mInflater.inflate(R.layout.grid_video_item_main, null);
            }
            if (flag == 1) {
                convertView = mInflater.inflate(R.layout.grid_video_item_main_see_all, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.textGame = convertView.findViewById(R.id.text_game);
            viewHolder.duration = convertView.findViewById(R.id.duration_text);
            viewHolder.imageLogo = convertView.findViewById(R.id.image_logo);
            viewHolder.imagerateLogo = convertView.findViewById(R.id.image_small_rate);
            viewHolder.textRate = convertView.findViewById(R.id.text_rate);
            viewHolder.relativeInfo = convertView.findViewById(R.id.relative_info);
            viewHolder.buttonfavoritenew = convertView.findViewById(R.id.buttonfavoritenew);
            viewHolder.buttonsharenew = convertView.findViewById(R.id.buttonsharenew);
            viewHolder.textCategory = convertView.findViewById(R.id.text_category);
            // The holder is stored as the tag so the else branch can recover it when the list
            // recycles this row.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Everything below runs in one try. An exception, such as from a duration string shorter
        // than three characters, is logged, and the row is returned with whatever was bound before
        // the failure, skipping the listener setup that follows.
        try {
            // Reread on every bind so the heart icon matches ALLFAV after favourite changes saved
            // by addUserActivity.
            favIds = lc_tiny.getListString("ALLFAV");

            final String title = videos.get(position).getTitle();
            final String duration = videos.get(position).getDuration();
            SignOut = PreferenceData.getBooleanPref("isLogOut", context);
            final String thumb = videos.get(position).getThumb();
            final String Vrating = videos.get(position).getavRate();
            final String url = videos.get(position).getContent();
            // Captured as a final copy so the favourite listener can switch this row's icon when
            // it is clicked.
            final ViewHolder holder = viewHolder;

            viewHolder.textGame.setText(title);

            viewHolder.textRate.setText(videos.get(position).getavRate() + "/5");
            // Drops the first three characters, so a value such as "00:04:32" is shown as "04:32".
            // A shorter string throws here, and the outer catch logs it.
            viewHolder.duration.setText("" + duration.substring(3, duration.toString().length()));
            viewHolder.buttonsharenew.setBackgroundResource(R.drawable.ic_video_share);

            // The icon is set on both branches because a recycled row may still show the other
            // icon from its previous video.
            if (favIds.contains(videos.get(position).getId())) {
                viewHolder.buttonfavoritenew.setBackgroundResource(R.drawable.ic_video_favorite_active);
            } else {
                viewHolder.buttonfavoritenew.setBackgroundResource(R.drawable.ic_video_favorite);
            }

            // An empty thumbnail skips the Glide call entirely, leaving the ImageView as it was. A
            // load failure shows the transparent error colour instead.
            if (!thumb.isEmpty()) {
                try {
                    Glide.with(context).load(thumb)
                            .apply(new RequestOptions()
                                    .placeholder(R.color.transparent)
                                    .error(R.color.transparent)).into(viewHolder.imageLogo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // All listeners are reattached on every bind. A recycled row would otherwise keep
            // listeners that captured its previous position.
            viewHolder.buttonfavoritenew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Order of checks: premium first, then the active-account flag, then a
                        // positive user id. Failing these leads, from the innermost out, to
                        // sign-in, the recharge alert and the premium upsell dialog.
                        if (Utility.isUserPremium(context)) {
                            if (Utility.isActiveUser) {
                                if (Utility.getUserId(context) > 0) {
                                    // Marks the pending request as a favourite toggle, so
                                    // addUserActivity.onPostExecute updates ALLFAV instead of
                                    // starting playback.
                                    isFavUserActivity = true;
                                    String id = videos.get(position).getId();
                                    // Tests the favIds list loaded by the most recent bind. An
                                    // absent id starts an add request, and a present id starts a
                                    // removal.
                                    if (!favIds.contains(videos.get(position).getId())) {
                                        if (Utility.isOnline(context)) {
                                            isfav = true;
                                            lc_position = position;
                                            // The icon turns active before the server answers. If
                                            // the request fails, ALLFAV is unchanged, so the next
                                            // redraw shows the inactive icon again.
                                            holder.buttonfavoritenew.setBackgroundResource(R.drawable.ic_video_favorite_active);
                                            // Type 3 marks an add. On success, onPostExecute
                                            // appends videos.get(lc_position) to the favourites
                                            // list and the id to ALLFAV.
                                            new addUserActivity().execute(id, String.valueOf(3));
                                        } else {
                                            Toast.makeText(context,
                                                    R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        lc_position = position;
                                        if (Utility.isOnline(context)) {
                                            isfav = false;
                                            // Type 4 marks a removal. The icon is not changed
                                            // here; after success, notifyDataSetChanged redraws
                                            // the row from the updated ALLFAV.
                                            new addUserActivity().execute(id, String.valueOf(4));
                                        } else {
                                            Toast.makeText(context,
                                                    R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    // Both branches open the sign-in screen with isAlreadyUser.
                                    // When the isLogOut preference was set, they also pass
                                    // tab_type 0 and disableSignup.
                                    if (SignOut) {
                                        Intent intent = new Intent(context, SignInUpActivity.class);
                                        intent.putExtra("tab_type", 0);
                                        intent.putExtra("disableSignup", true);
                                        intent.putExtra("isAlreadyUser", true);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, SignInUpActivity.class);
                                        intent.putExtra("isAlreadyUser", true);
                                        context.startActivity(intent);
                                    }
                                }
                            } else {
                                // Premium but not active: Utility.alertRecharge is shown instead
                                // of the action.
                                Utility.alertRecharge(context);
                            }
                        } else {
                            // Not premium: the upsell dialog from showAlertDialogForPremium is
                            // shown.
                            showAlertDialogForPremium();
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            viewHolder.buttonsharenew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Utility.isUserPremium(context)) {
                            if (Utility.isActiveUser) {
                                if (Utility.getUserId(context) > 0) {
                                    // Sharing makes no server request. It sends the video's
                                    // content URL as plain text, with a subject made of
                                    // share_title followed by the quoted app name, through a
                                    // chooser.
                                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");
                                    sharingIntent
                                            .putExtra(
                                                    Intent.EXTRA_SUBJECT,
                                                    context.getString(R.string.share_title)
                                                            + "\""
                                                            + context
                                                            .getString(R.string.app_name)
                                                            + "\"");
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT,
                                            url);
                                    context.startActivity(Intent.createChooser(sharingIntent, "Share using"));
                                } else {
                                    if (SignOut) {
                                        Intent intent = new Intent(context, SignInUpActivity.class);
                                        intent.putExtra("tab_type", 0);
                                        intent.putExtra("disableSignup", true);
                                        intent.putExtra("isAlreadyUser", true);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, SignInUpActivity.class);
                                        intent.putExtra("isAlreadyUser", true);
                                        context.startActivity(intent);
                                    }
                                }
                            } else {
                                Utility.alertRecharge(context);
                            }
                        } else {
                            showAlertDialogForPremium();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            viewHolder.imagerateLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Utility.isUserPremium(context)) {
                            if (Utility.isActiveUser) {
                                if (Utility.getUserId(context) > 0) {
                                    lc_position = position;
                                    // ALLRAT is loaded into the field here. ExecuteRating later
                                    // appends to this same list and saves it, so a rating can only
                                    // be submitted after this handler has run.
                                    videosratarray = lc_tiny.getListString("ALLRAT");
                                    myrating = "0";
                                    // Stored entries have the form "videoId:rating"
                                    for (int i = 0; i < videosratarray.size(); i++) {
                                        String entry = videosratarray.get(i);
                                        ArrayList<String> idAndRating = new ArrayList<String>(Arrays.asList(entry.split("\\s*:\\s*")));
                                        // The loop does not break, so the last matching entry
                                        // wins. With ["12:3.0", "12:4.5"] and id "12", myrating
                                        // ends as "4.5". A matching entry without a colon throws
                                        // at get(1), and the catch below prints it.
                                        if (idAndRating.get(0).equals(videos.get(position).getId())) {
                                            myrating = idAndRating.get(1);
                                        }
                                    }
                                    // With no stored entry, the video's own rate from the server
                                    // is used. A video with own rate "3" then opens the dialog at
                                    // three stars.
                                    if (myrating.equals("0")) {
                                        Video video = videos.get(position);
                                        myrating = video.getOwnrate();
                                    }
                                    if (Utility.isOnline(context)) {
                                        // Vrating is the average captured at bind time and is used
                                        // only for the dialog title. openRateDialog reads the
                                        // myrating field set just above.
                                        openRateDialog(videos.get(position).getId(), Vrating);
                                    } else {
                                        Toast.makeText(context,
                                                R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    if (SignOut) {
                                        Intent intent = new Intent(context, SignInUpActivity.class);
                                        intent.putExtra("tab_type", 0);
                                        intent.putExtra("disableSignup", true);
                                        intent.putExtra("isAlreadyUser", true);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, SignInUpActivity.class);
                                        intent.putExtra("isAlreadyUser", true);
                                        context.startActivity(intent);
                                    }
                                }
                            } else {
                                Utility.alertRecharge(context);
                            }
                        } else {
                            showAlertDialogForPremium();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Tapping the rating text runs the same flow as tapping the small rate icon.
            viewHolder.textRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Utility.isUserPremium(context)) {
                            if (Utility.isActiveUser) {
                                if (Utility.getUserId(context) > 0) {
                                    lc_position = position;
                                    videosratarray = lc_tiny.getListString("ALLRAT");
                                    myrating = "0";
                                    for (int i = 0; i < videosratarray.size(); i++) {
                                        String entry = videosratarray.get(i);
                                        ArrayList<String> idAndRating = new ArrayList<String>(Arrays.asList(entry.split("\\s*:\\s*")));
                                        if (idAndRating.get(0).equals(videos.get(position).getId())) {
                                            myrating = idAndRating.get(1);
                                        }
                                    }
                                    if (myrating.equals("0")) {
                                        Video video = videos.get(position);
                                        myrating = video.getOwnrate();
                                    }
                                    if (Utility.isOnline(context)) {
                                        openRateDialog(videos.get(position).getId(), Vrating);
                                    } else {
                                        Toast.makeText(context,
                                                R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    if (SignOut) {
                                        Intent intent = new Intent(context, SignInUpActivity.class);
                                        intent.putExtra("tab_type", 0);
                                        intent.putExtra("disableSignup", true);
                                        intent.putExtra("isAlreadyUser", true);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, SignInUpActivity.class);
                                        intent.putExtra("isAlreadyUser", true);
                                        context.startActivity(intent);
                                    }
                                }
                            } else {
                                Utility.alertRecharge(context);
                            }
                        } else {
                            showAlertDialogForPremium();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A row tap skips the premium checks before the request. It sends type 2, and
            // onPostExecute decides between the player and sign-in, even when the request fails.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Clearing the flag routes addUserActivity.onPostExecute into its playback
                        // branch.
                        isFavUserActivity = false;

                        if (Utility.isOnline(context)) {
                            lc_position = position;
                            String id = videos.get(position).getId();
                            new addUserActivity().execute(id, String.valueOf(2));
                        } else {
                            Toast.makeText(context,
                                    R.string.No_Internet_Connection,
                                    Toast.LENGTH_LONG).show();
                        }

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            Logcat.e(tag, "getView Error : " + e.toString());
        }
        return convertView;
    }


    /**
     * Needs myrating to hold a number that Float.parseFloat accepts. Each call builds a new dialog
     * and replaces the dialog, button and ratingBar fields.
     */
    public void openRateDialog(final String VId, String Vrating) {
        try {
            dialog = new Dialog(context);
            dialog.setContentView(R.layout.rating_dialog);
            dialog.setTitle("Current rating: " + Vrating + "/5");

            buttonCancel = dialog.findViewById(R.id.buttonCancel);
            buttonOk = dialog.findViewById(R.id.buttonOk);
            ratingBar = dialog.findViewById(R.id.ratingBar1);

            // Preselects the user's previous rating, for example 4.5 stars when myrating is "4.5".
            ratingBar.setRating(Float.parseFloat(myrating));
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Keeps the rating field in step with the bar. The OK handler reads the bar
                    // again anyway before deciding.
                    SeeAllAdapter.this.rating = String.valueOf(ratingBar.getRating());
                }
            });
            dialog.show();
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        rating = String.valueOf(ratingBar.getRating());
                        // Zero stars means nothing was chosen. A toast asks for a rating and the
                        // dialog stays open.
                        if (ratingBar.getRating() == 0.0f) {
                            Toast.makeText(context, "Please enter a rating", Toast.LENGTH_LONG).show();
                        } else {
                            if (Utility.isOnline(context)) {
                                // Both sides are compared as float strings, so myrating "4"
                                // becomes "4.0" and equals a bar value of "4.0". An unchanged
                                // rating sends no request but still closes the dialog.
                                String sRating = String.valueOf(Float.parseFloat(myrating));
                                if (!rating.equals(sRating)) {
                                    // The task receives three values: the video id, the new rating
                                    // string and the phone number from Utility.
                                    new ExecuteRating().execute(VId, rating,
                                            Utility.getPhoneNumber(context));
                                }
                                dialog.dismiss();
                            } else {
                                // When offline, the dialog stays open so the user can retry.
                                Toast.makeText(context,
                                        context.getString(R.string.No_Internet_Connection), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The positive button leads to an upgrade page, and the negative button closes the dialog
     * through the alertDialog field.
     */
    public void showAlertDialogForPremium() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context, R.style.MyAlertDialogStyle);
        alertDialogBuilder.setMessage(context.getResources().getString(
                R.string.premium_msg));
        alertDialogBuilder.setPositiveButton(
                "" + context.getResources().getString(R.string.upgrade_now),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int arg1) {
                        // Utility.isOpenPageFlow chooses between the external browser and
                        // PremiumActivity.
                        if (Utility.isOpenPageFlow(context)) {
                            Utility.OpenInExternalBrowser(context);
                        } else {
                            Intent intent = new Intent(context, PremiumActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
        alertDialogBuilder.setNegativeButton("" + context.getResources().getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // alertDialog is assigned just below, before show, so it is set by the time this
                // button can be tapped.
                alertDialog.dismiss();
            }
        });
        alertDialog =   alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Sends a rating to the server. params[0] is the video id, params[1] the rating and params[2]
     * the phone number. On success the rating is recorded in ALLRAT.
     */
    class ExecuteRating extends AsyncTask<String, Void, JSONObject> {

        ProgressDialog pd;
        String id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setMessage(context.getString(R.string.please_wait));
            // The progress dialog cannot be cancelled by the user. onPostExecute dismisses it
            // first, and again in its catch.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONParser parser = new JSONParser(context);
            try {
                id = params[0];
                String lc_lang = PreferenceData.getStringPref("language", context);
                if (lc_lang == null) {
                    lc_lang = PreferenceData.getStringPref("language", context);
                }

                // The query is built by string concatenation from the three params, the stored
                // language and the premium, organic and unlock values from Utility.
                String paramurl = "https://api.videoportal.example/homevideos/Apis/RateContent?apisource=0&packageId=com.pelnodor.homevideos&platformId=0&idcontent=" + params[0] + "&rate=" + params[1] + "&phonenumber=" + params[2] + "&language=" + lc_lang+"&isPremium="+Utility.isUserPremium(context)+"&isOrganic="+Utility.isOrganic(context)+"&isUnlocked="+Utility.getPremiumSDK(context);

                Logcat.e(tag, "Rating Url : " + paramurl);
                JSONObject json = parser.getJSONFromUrl(paramurl, 1, null);
                return json;
            } catch (Exception e) {
                // Any failure returns null, which onPostExecute reports with the generic
                // something-went-wrong toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                pd.dismiss();
                if (result != null) {
                    if (result.has("error")) {

                        // Only an error value of 0 records the rating. Other values are only
                        // logged, and a response without an error key shows nothing.
                        if (result.getInt("error") == 0) {
                            myrating = rating;

                            // The entry is appended, not replaced. Because the lookup in the rate
                            // handlers keeps the last match, submitting 4.5 after "12:3.0" makes
                            // the next dialog for video 12 open at 4.5.
                            String entry = id + ":" +myrating;
                            videosratarray.add(entry);
                            lc_tiny.putListString("ALLRAT", videosratarray);
                            Toast.makeText(context, R.string.rating_submitted, Toast.LENGTH_LONG).show();
                            // Redraws the rows after the new rating is stored.
                            notifyDataSetChanged();
                            Logcat.e(tag, "result : " + result.toString());
                        } else {

                            Logcat.e(tag, "result : " + result.toString());
                        }
                    }
                } else {
                    Toast.makeText(context,
                            context.getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                pd.dismiss();
                Logcat.e(tag, "Rating Error : " + e.toString());
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Reports an action on a video. params[0] is the item id and params[1] the type code: 2 for a
     * row tap, 3 for adding a favourite and 4 for removing one. isFavUserActivity decides whether
     * the result updates favourites or leads to playback.
     */
    class addUserActivity extends AsyncTask<String, Void, JSONObject> {

        ProgressDialog pd;
        String id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setMessage(context.getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONParser parser = new JSONParser(context);
            try {
                id = params[0];
                String lc_lang = PreferenceData.getStringPref("language", context);
                if (lc_lang == null) {
                    lc_lang = PreferenceData.getStringPref("language", context);
                }

                // Unlike ExecuteRating, this task reads the phone number from Utility rather than
                // from the params.
                String paramurl = "https://api.videoportal.example/homevideos/Apis/AddUserActivity?apisource=0&packageId=com.pelnodor.homevideos&platformId=0&itemid=" + params[0] + "&type=" + params[1] + "&phonenumber=" + Utility.getPhoneNumber(context) + "&language=" + lc_lang+"&isPremium="+Utility.isUserPremium(context)+"&isOrganic="+Utility.isOrganic(context)+"&isUnlocked="+Utility.getPremiumSDK(context);
                Logcat.e(tag, "Rating Url : " + paramurl);
                JSONObject json = parser.getJSONFromUrl(paramurl, 1, null);
                return json;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                pd.dismiss();
                if (result != null) {
                    Logcat.e(tag, "playvideo result : " + result);
                    // Favourite branch. Its local list and the stored ALLFAV change only when the
                    // server returns error 0.
                    if (isFavUserActivity) {
                        if (result.has("error")) {

                            if (result.getInt("error") == 0) {
                                ArrayList<Video> tempvideos = new ArrayList<Video>();
                                // favvideos keeps the current static list. The static field is
                                // briefly set to a new empty list, and both branches then assign
                                // favvideos back to it, so the same list instance ends up in the
                                // field.
                                ArrayList<Video> favvideos = FavoritesActivityNew.Videos;
                                FavoritesActivityNew.Videos = new ArrayList<Video>();
                                if (!isfav) {

                                    // ALLFAV is reread so the removal applies to the stored list,
                                    // not the copy loaded at bind time.
                                    favIds=lc_tiny.getListString("ALLFAV");

                                    // Stops at the first matching video by setting t to the size.
                                    // The id leaves ALLFAV even when its video is not in
                                    // FavoritesActivityNew.Videos.
                                    for (int t = 0; t < favvideos.size(); t++) {
                                        if (favvideos.get(t).getId().equals(id)) {
                                            favvideos.remove(t);
                                            t = favvideos.size();
                                        }
                                    }
                                    // Removes the first matching id string from the list.
                                    favIds.remove(id);
                                    FavoritesActivityNew.Videos = favvideos;
                                    lc_tiny.putListString("ALLFAV", favIds);
                                } else {
                                    // Appends the video at lc_position, which is the row of the
                                    // most recent tap when this task finishes.
                                    favvideos.add(videos.get(lc_position));
                                    FavoritesActivityNew.Videos = favvideos;
                                    favIds=lc_tiny.getListString("ALLFAV");
                                    // Checking first keeps the id from being stored twice in
                                    // ALLFAV.
                                    if (!favIds.contains(id))
                                    {
                                        favIds.add(id);
                                        lc_tiny.putListString("ALLFAV", favIds);
                                    }
                                }
                                // The listener may be null. When set, it is told to refresh other
                                // adapters before this one redraws.
                                if (interfacelistner != null) {
                                    interfacelistner.notifythefouradapter(context);
                                }
                                notifyDataSetChanged();

                            } else {
                                // A nonzero error shows the server's Result string as a toast.
                                Toast.makeText(context, result.getString("Result"), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context,
                                    context.getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // Playback branch. Premium users without a positive user id are sent to
                        // sign-in, while non-premium users go straight to PlayVideoActivity with
                        // the content URL.
                        if (Utility.isUserPremium(context)) {
                            if (Utility.getUserId(context) > 0) {
                                Intent intent = new Intent(context, PlayVideoActivity.class);
                                intent.putExtra("CONTENT_URL", videos.get(lc_position).getContent());
                                context.startActivity(intent);
                            } else {
                                if (SignOut) {
                                    Intent intent = new Intent(context, SignInUpActivity.class);
                                    intent.putExtra("tab_type", 0);
                                    intent.putExtra("disableSignup", true);
                                    intent.putExtra("isAlreadyUser", true);
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, SignInUpActivity.class);
                                    intent.putExtra("isAlreadyUser", true);
                                    context.startActivity(intent);
                                }
                            }
                        } else {
                            Intent intent = new Intent(context, PlayVideoActivity.class);
                            intent.putExtra("CONTENT_URL", videos.get(lc_position).getContent());
                            context.startActivity(intent);
                        }
                    }
                } else {
                    // With no response, a row tap still proceeds to playback or sign-in, while a
                    // favourite request shows the error toast.
                    if (!isFavUserActivity) {
                        if (Utility.isUserPremium(context)) {
                            if (Utility.getUserId(context) > 0) {
                                Intent intent = new Intent(context, PlayVideoActivity.class);
                                intent.putExtra("CONTENT_URL", videos.get(lc_position).getContent());
                                context.startActivity(intent);
                            } else {
                                if (SignOut) {
                                    Intent intent = new Intent(context, SignInUpActivity.class);
                                    intent.putExtra("tab_type", 0);
                                    intent.putExtra("disableSignup", true);
                                    intent.putExtra("isAlreadyUser", true);
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, SignInUpActivity.class);
                                    intent.putExtra("isAlreadyUser", true);
                                    context.startActivity(intent);
                                }
                            }
                        } else {
                            Intent intent = new Intent(context, PlayVideoActivity.class);
                            intent.putExtra("CONTENT_URL", videos.get(lc_position).getContent());
                            context.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context,
                                context.getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                // Any exception while handling the result falls back to the same playback-or-error
                // handling as a null response, after logging and dismissing the progress dialog.
                Logcat.e(tag, "playvideo Error : " + e.toString());
                pd.dismiss();
                if (!isFavUserActivity) {
                    if (Utility.isUserPremium(context)) {
                        if (Utility.getUserId(context) > 0) {
                            Intent intent = new Intent(context, PlayVideoActivity.class);
                            intent.putExtra("CONTENT_URL", videos.get(lc_position).getContent());
                            context.startActivity(intent);
                        } else {
                            if (SignOut) {
                                Intent intent = new Intent(context, SignInUpActivity.class);
                                intent.putExtra("tab_type", 0);
                                intent.putExtra("disableSignup", true);
                                intent.putExtra("isAlreadyUser", true);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, SignInUpActivity.class);
                                intent.putExtra("isAlreadyUser", true);
                                context.startActivity(intent);
                            }
                        }
                    } else {
                        Intent intent = new Intent(context, PlayVideoActivity.class);
                        intent.putExtra("CONTENT_URL", videos.get(lc_position).getContent());
                        context.startActivity(intent);
                    }
                } else {
                    Toast.makeText(context,
                            context.getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_LONG).show();
                }
            }
            super.onPostExecute(result);
        }
    }
}
