/*
 * Binds a list of Video objects to rows that show a thumbnail, title, shortened duration and
 * average rate, with favorite, share and rate controls and a row tap that plays the video. The
 * favorite, share and rate controls pass the same gates in order: premium status, then
 * Utility.isActiveUser, then a positive user id; failing these leads to an upgrade dialog, a
 * recharge alert or the sign-in screen. Favorite toggles and row taps go through the
 * addUserActivity task, and ratings go through openRateDialog and ExecuteRating; both tasks call
 * the server on a background thread and finish on the UI thread. Click handlers write shared
 * fields such as lc_position, isfav, isFavUserActivity and myrating just before starting work, and
 * the tasks' onPostExecute methods read them back. Favorite ids and submitted ratings persist as
 * TinyDB string lists under "ALLFAV" and "ALLRAT".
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
import android.widget.TextView;
import android.widget.Toast;

import com.pelnodor.homevideos.FavoritesActivityNew;
import com.pelnodor.homevideos.PlayVideoActivity;
import com.pelnodor.homevideos.PremiumActivity;
import com.pelnodor.homevideos.R;
import com.pelnodor.homevideos.SignInUpActivity;
import com.pelnodor.homevideos.interfaces.FavAdaptersListner;
import com.pelnodor.homevideos.objects.PreferenceData;
import com.pelnodor.homevideos.objects.TinyDB;
import com.pelnodor.homevideos.objects.Video;
import com.pelnodor.homevideos.util.JSONParser;
import com.pelnodor.homevideos.utils.LocalImageLoader;
import com.pelnodor.homevideos.utils.Logcat;
import com.pelnodor.homevideos.utils.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Holds the caller's list itself, not a copy, so changes the caller makes to it appear after
 * notifyDataSetChanged.
 */
public class SeeMoreAdapter extends BaseAdapter {

    /**
     * Read by index in getCount, getItem and getView and in the task callbacks, so every stored
     * position must stay below its size.
     */
    ArrayList<Video> mVideos;
    Context mContext;
    LocalImageLoader imageLoader;
    LayoutInflater mInflater;
    /**
     * Entries of the form "videoId:rating" loaded from "ALLRAT" when a rate control is tapped;
     * ExecuteRating appends to this same list and writes it back, so it must be loaded before a
     * rating is submitted.
     */
    private ArrayList<String> videosratarray;
    /**
     * The rating the current user already gave the video being rated, as text; "0" means no stored
     * entry, and then the video's own rate is used. openRateDialog seeds the bar from it and
     * compares the new value against it.
     */
    private String myrating;
    /**
     * Reread from the "isLogOut" preference on every bind; when true, the sign-in screen opens
     * with signup disabled.
     */
    private boolean SignOut;
    public Dialog dialog;
    public Button buttonCancel, buttonOk;
    public RatingBar ratingBar;
    AlertDialog alertDialog;
    /**
     * True for a favorite request and false for a row tap; addUserActivity.onPostExecute uses it
     * to choose between updating favorites and opening the player. It stays null until the first
     * click.
     */
    private Boolean isFavUserActivity;
    private TinyDB lc_tiny;
    /**
     * Ids of favorited videos, reloaded from "ALLFAV" in every getView and edited and written back
     * after a successful favorite request.
     */
    private ArrayList<String> favIds;
    /**
     * Set to true before an add request and false before a remove request, then read when the
     * response arrives.
     */
    private Boolean isfav = false;
    /**
     * Index of the row whose control was tapped last; onPostExecute uses it to find the video to
     * add to favorites or to play.
     */
    private int lc_position = 0;
    /**
     * Latest rating bar value as text, for example "3.5"; it is sent to the server and stored
     * locally on success.
     */
    private String rating;
    private Activity activity;
    private String tag = "SeeMoreAdapter";
    private final int BILLING_CODE = 11;
    /**
     * Optional callback, told to refresh after a favorite change succeeds; it may be null.
     */
    FavAdaptersListner listner;


    /**
     * Keeps a Context for views, toasts and intents plus an Activity; the TinyDB opened here backs
     * the favorite and rating lists.
     */
    public SeeMoreAdapter(ArrayList<Video> videos, Context pContext, Activity pActivity, FavAdaptersListner listner) {
        this.mContext = pContext;
        mInflater = LayoutInflater.from(mContext);
        this.mVideos = videos;
        activity = pActivity;
        imageLoader = new LocalImageLoader(mContext, R.drawable.default_video, true);
        lc_tiny = new TinyDB(mContext);
        this.listner = listner;
    }

    @Override
    public int getCount() {
        // The row count equals the list size, so an empty list shows no rows.
        return mVideos.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a video when the list changes
        // order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder myViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_video_item_main, null);
            myViewHolder = new ViewHolder();
            myViewHolder.imageVideo = convertView.findViewById(R.id.image_video);
            myViewHolder.imagerateLogo = convertView.findViewById(R.id.image_small_rate);
            myViewHolder.textTitle = convertView.findViewById(R.id.text_video_title);
            myViewHolder.textDuration = convertView.findViewById(R.id.text_duration);
            myViewHolder.textRate = convertView.findViewById(R.id.text_rate);
            myViewHolder.buttonFavorite = convertView.findViewById(R.id.buttonFavoritenew);
            myViewHolder.buttonShare = convertView.findViewById(R.id.buttonsharenew);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (ViewHolder) convertView.getTag();
        }

        // Both values are reread on every bind so that icons and sign-in extras follow the latest
        // stored state, including what the tasks below write before they call
        // notifyDataSetChanged.
        favIds = lc_tiny.getListString("ALLFAV");
        SignOut = PreferenceData.getBooleanPref("isLogOut", mContext);

        myViewHolder.textTitle.setText(mVideos.get(position).getTitle() + "");
        // Drops the first three characters of the duration, so "00:04:12" is shown as "04:12". A
        // duration shorter than three characters makes substring throw.
        myViewHolder.textDuration.setText(mVideos.get(position).getDuration().substring(3, mVideos.get(position).getDuration().toString().length()) + "");
        // The average rate is shown out of five, for example "3.5/5".
        myViewHolder.textRate.setText(mVideos.get(position).getavRate() + "/5");

        // A null or empty thumbnail URL skips Glide and shows the default image; Glide shows that
        // same image while loading and on error.
        if (mVideos.get(position).getThumb() != null && mVideos.get(position).getThumb().length() > 0) {
            try {
                Glide.with(mContext)
                        .load(mVideos.get(position).getThumb())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.default_video)
                                .error(R.drawable.default_video)).into(myViewHolder.imageVideo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            myViewHolder.imageVideo.setImageResource(R.drawable.default_video);
        }

        // Captured as finals for the listeners below; Vrating is the average rate used in the rate
        // dialog's title, not the user's own rating.
        final String url = mVideos.get(position).getContent();
        final String VId = mVideos.get(position).getId();
        final String Vrating = mVideos.get(position).getavRate();
        myViewHolder.buttonFavorite.setBackgroundResource(R.drawable.ic_video_favorite);
        // The filled icon is shown when the video id is in the stored "ALLFAV" list, and the
        // outline icon otherwise.
        if (favIds.contains(mVideos.get(position).getId())) {
            myViewHolder.buttonFavorite.setBackgroundResource(R.drawable.ic_video_favorite_active);
        } else {
            myViewHolder.buttonFavorite.setBackgroundResource(R.drawable.ic_video_favorite);
        }
        // finalHolder lets the click handler change this row's icon at once, before the server
        // answers.
        final ViewHolder finalHolder = myViewHolder;
        myViewHolder.buttonFavorite.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                try {

                    // Gate order shared by the favorite, share and rate controls: non-premium
                    // users get the upgrade dialog, premium users with Utility.isActiveUser false
                    // get the recharge alert, and premium users without a positive user id go to
                    // sign-in.
                    if (Utility.isUserPremium(mContext)) {

                        if (Utility.isActiveUser) {

                            if (Utility.getUserId(mContext) > 0) {

                                // These fields must be set before the task starts, since its
                                // onPostExecute reads them to decide what to update and which
                                // video to use.
                                isFavUserActivity = true;
                                lc_position = position;
                                // If the video is already a favorite, this tap removes it: the
                                // icon switches to the outline at once and the request uses type
                                // 4.
                                if (favIds.contains(mVideos.get(position).getId())) {

                                    if (Utility.isOnline(mContext)) {
                                        isfav = false;
                                        finalHolder.buttonFavorite.setBackgroundResource(R.drawable.ic_video_favorite);
                                        // type 4: remove from favorites
                                        new addUserActivity().execute(VId, String.valueOf(4));

                                    } else {
                                        Toast.makeText(mContext, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                                    }

                                } else {

                                    // If it is not a favorite yet, the tap adds it: the filled
                                    // icon shows at once and type 3 is sent.
                                    if (Utility.isOnline(mContext)) {

                                        isfav = true;
                                        finalHolder.buttonFavorite.setBackgroundResource(R.drawable.ic_video_favorite_active);
                                        // type 3: add to favorites
                                        new addUserActivity().execute(VId, String.valueOf(3));
                                    } else {
                                        Toast.makeText(mContext, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                // With the "isLogOut" flag set, sign-in opens on tab 0 with signup
                                // disabled; otherwise only isAlreadyUser is passed. The same pair
                                // of intents recurs in every handler and in addUserActivity.
                                if (SignOut) {
                                    Intent intent = new Intent(mContext, SignInUpActivity.class);
                                    intent.putExtra("tab_type", 0);
                                    intent.putExtra("disableSignup", true);
                                    intent.putExtra("isAlreadyUser", true);
                                    mContext.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mContext, SignInUpActivity.class);
                                    intent.putExtra("isAlreadyUser", true);
                                    mContext.startActivity(intent);
                                }

                            }
                        } else {
                            Utility.alertRecharge(mContext);
                        }
                    } else {
                        showAlertDialogForPremium();    // PopUp To Upgrade to Premium
                    }
                } catch (
                        Resources.NotFoundException e) {
                    // Only Resources.NotFoundException is caught here, so any other runtime
                    // exception thrown in this handler is not handled by it.
                    e.printStackTrace();
                }
            }

        });
        // Share sends the video's content URL as plain text through a chooser, with a subject
        // built from share_title and the quoted app name; it needs no network check and starts no
        // task.
        myViewHolder.buttonShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                    if (Utility.isUserPremium(mContext)) {

                        if (Utility.isActiveUser) {
                            if (Utility.getUserId(mContext) > 0) {

                                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.share_title) + "\"" + mContext.getString(R.string.app_name) + "\"");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
                                mContext.startActivity(Intent.createChooser(sharingIntent, "Share using"));
                            } else {
                                if (SignOut) {
                                    Intent intent = new Intent(mContext, SignInUpActivity.class);
                                    intent.putExtra("tab_type", 0);
                                    intent.putExtra("disableSignup", true);
                                    intent.putExtra("isAlreadyUser", true);
                                    mContext.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mContext, SignInUpActivity.class);
                                    intent.putExtra("isAlreadyUser", true);
                                    mContext.startActivity(intent);
                                }
                            }
                        } else {
                            Utility.alertRecharge(mContext);
                        }


                    } else {
                        showAlertDialogForPremium();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The rate image and the rate text below run the same flow: look up the user's earlier
        // rating, fall back to the video's own rate, then open the dialog when online.
        myViewHolder.imagerateLogo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {

                    if (Utility.isUserPremium(mContext)) {

                        if (Utility.isActiveUser) {

                            if (Utility.getUserId(mContext) > 0) {
                                lc_position = position;
                                videosratarray = lc_tiny.getListString("ALLRAT");
                                myrating = "0";
                                // stored entries look like "videoId:rating"
                                for (int i = 0; i < videosratarray.size(); i++) {
                                    // The loop does not stop at a match, so the last matching
                                    // entry wins: with "7:2.0" stored before "7:4.0", video 7 gets
                                    // "4.0". A matching entry without a colon makes get(1) throw,
                                    // and the handler's catch absorbs it.
                                    String s = videosratarray.get(i);
                                    // The pattern also drops spaces around the colon, so "7 : 4.0"
                                    // splits into "7" and "4.0".
                                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(s.split("\\s*:\\s*")));
                                    if (myList.get(0).equals(mVideos.get(position).getId())) {
                                        myrating = myList.get(1);
                                    }
                                }
                                // With no stored entry myrating is still "0", so the video's own
                                // rate from the list data is used instead.
                                if (myrating.equals("0")) {
                                    Video video = mVideos.get(position);
                                    myrating = video.getOwnrate();
                                }
                                if (Utility.isOnline(mContext)) {

                                    // The online check comes after the lookup; the dialog's title
                                    // shows the average Vrating, while its bar starts at myrating.
                                    openRateDialog(mVideos.get(position).getId(), Vrating);
                                } else {
                                    Toast.makeText(mContext, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (SignOut) {
                                    Intent intent = new Intent(mContext, SignInUpActivity.class);
                                    intent.putExtra("tab_type", 0);
                                    intent.putExtra("disableSignup", true);
                                    intent.putExtra("isAlreadyUser", true);
                                    mContext.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mContext, SignInUpActivity.class);
                                    intent.putExtra("isAlreadyUser", true);
                                    mContext.startActivity(intent);
                                }
                            }
                        } else {
                            Utility.alertRecharge(mContext);
                        }


                    } else {

                        showAlertDialogForPremium();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Same flow as the rate image above, so the rate text is a second tap target for rating.
        myViewHolder.textRate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    if (Utility.isUserPremium(mContext)) {

                        if (Utility.isActiveUser) {
                            if (Utility.getUserId(mContext) > 0) {
                                lc_position = position;
                                videosratarray = lc_tiny.getListString("ALLRAT");
                                myrating = "0";
                                for (int i = 0; i < videosratarray.size(); i++) {
                                    String s = videosratarray.get(i);
                                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(s.split("\\s*:\\s*")));
                                    if (myList.get(0).equals(mVideos.get(position).getId())) {
                                        myrating = myList.get(1);
                                    }
                                }
                                if (myrating.equals("0")) {
                                    Video video = mVideos.get(position);
                                    myrating = video.getOwnrate();
                                }
                                if (Utility.isOnline(mContext)) {

                                    openRateDialog(mVideos.get(position).getId(), Vrating);
                                } else {
                                    Toast.makeText(mContext, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (SignOut) {
                                    Intent intent = new Intent(mContext, SignInUpActivity.class);
                                    intent.putExtra("tab_type", 0);
                                    intent.putExtra("disableSignup", true);
                                    intent.putExtra("isAlreadyUser", true);
                                    mContext.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mContext, SignInUpActivity.class);
                                    intent.putExtra("isAlreadyUser", true);
                                    mContext.startActivity(intent);
                                }
                            }
                        } else {
                            Utility.alertRecharge(mContext);
                        }

                    } else {
                        showAlertDialogForPremium();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping the row body logs a view (type 2) first; the player opens only once that request
        // returns, from addUserActivity.onPostExecute. This handler has no premium gate, because
        // the gating for playback happens in that callback.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Marks the coming response as a view rather than a favorite change.
                    isFavUserActivity = false;
                    if (Utility.isOnline(mContext)) {
                        lc_position = position;
                        // type 2: video view
                        new addUserActivity().execute(VId, String.valueOf(2));
                    } else {
                        Toast.makeText(mContext, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row's tag so that recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        Button buttonShare;
        ImageView imageVideo, imagerateLogo;
        TextView textTitle, textDuration, textRate;
        Button buttonFavorite;
    }

    /**
     * Shows a dialog whose bar starts at myrating, so the caller must set myrating first. OK
     * submits through ExecuteRating only when the value changed and keeps the dialog open when
     * offline; a zero rating is refused with a toast.
     */
    public void openRateDialog(String id, String Vrating) {
        try {
            dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.rating_dialog);
            dialog.setTitle("Current rating: " + Vrating + "/5");
            buttonCancel = dialog.findViewById(R.id.buttonCancel);
            buttonOk = dialog.findViewById(R.id.buttonOk);
            ratingBar = dialog.findViewById(R.id.ratingBar1);
            // A non-numeric myrating throws NumberFormatException here, before show, so the dialog
            // does not appear and the exception is only printed.
            ratingBar.setRating(Float.parseFloat(myrating));
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                @Override
                public void onRatingChanged(RatingBar bar, float value,
                                            boolean fromUser) {
                    // Keeps rating in step with the bar; OK reads the bar again anyway before
                    // submitting.
                    rating = String.valueOf(bar.getRating());
                }
            });
            dialog.show();
            final String VId = id;
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    rating = String.valueOf(ratingBar.getRating());
                    // A rating of 0.0 means no stars were chosen, so nothing is sent and the
                    // dialog stays open.
                    if (ratingBar.getRating() == 0.0) {
                        Toast.makeText(mContext, "Please enter a rating", Toast.LENGTH_LONG).show();
                    } else {

                        if (Utility.isOnline(mContext)) {


                            // Compares text forms after passing myrating through Float: with
                            // myrating "4" and four stars chosen, both sides are "4.0", so nothing
                            // is sent and the dialog just closes.
                            if (!rating.equals(String.valueOf(Float.parseFloat(myrating)))) {
                                // The task takes the video id, the new rating and the phone number
                                // from Utility.getPhoneNumber, in that order.
                                new ExecuteRating().execute(VId, rating, Utility.getPhoneNumber(mContext));
                            }
                            dialog.dismiss();
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.No_Internet_Connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (java.lang.NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The positive button opens an external page when Utility.isOpenPageFlow returns true,
     * otherwise PremiumActivity. The negative button dismisses through the alertDialog field,
     * which is assigned just below, before the dialog is shown.
     */
    public void showAlertDialogForPremium() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyAlertDialogStyle);
        builder.setMessage(mContext.getResources().getString(R.string.premium_msg));
        builder.setPositiveButton(mContext.getResources().getString(R.string.upgrade_now) + "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Utility.isOpenPageFlow(mContext)) {
                    Utility.OpenInExternalBrowser(mContext);
                } else {
                    Intent intent = new Intent(mContext, PremiumActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel_dialog) + "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Takes the video id, rating and phone number, shows a progress dialog the user cannot cancel,
     * sends them on a background thread and, on success, records the rating locally.
     */
    class ExecuteRating extends AsyncTask<String, Void, JSONObject> {
        ProgressDialog pd;
        String id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(mContext);
            pd.setMessage(mContext.getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
        }

        protected JSONObject doInBackground(String... args) {
            JSONObject json = null;
            JSONParser jsonParser = new JSONParser(mContext);
            try {
                String language;
                // The id is kept on the task so onPostExecute can build the "id:rating" entry.
                this.id = args[0];

                if ((language = PreferenceData.getStringPref("language", mContext)) == null) {
                    language = PreferenceData.getStringPref("language", mContext);
                }

                // The arguments are concatenated into the query as given, with no URL encoding in
                // this method, followed by language and the premium, organic and unlock flags from
                // Utility.
                String url = "https://api.videoportal.example/homevideos/Apis/RateContent?apisource=0&packageId=com.pelnodor.homevideos"
                        + "&platformId=0&idcontent=" + args[0] + "&rate=" +
                        args[1] + "&phonenumber=" + args[2] + "&language=" + language
                        + "&isPremium=" + Utility.isUserPremium(mContext)
                        + "&isOrganic=" + Utility.isOrganic(mContext)
                        + "&isUnlocked=" + Utility.getPremiumSDK(mContext);
                Logcat.e(tag, "Rating Url : " + url);
                json = jsonParser.getJSONFromUrl(url, 1, null);
                return json;
            } catch (
                    Exception e) {
                // Any exception becomes a null result, which onPostExecute reports with the
                // generic error toast.
                return null;
            }

        }

        protected void onPostExecute(JSONObject result) {
            try {
                // Dismissed first so the progress dialog closes on every path; the catch below
                // dismisses it too.
                pd.dismiss();
                if (result != null) {
                    if (result.has("error")) {
                        int status = result.getInt("error");
                        // An "error" value of 0 means success; other values are only logged, and a
                        // response without "error" shows nothing.
                        if (status == 0) {
                            // Takes the rating field, which holds the last value submitted from
                            // the dialog, not a value carried in the task.
                            myrating = rating;

                            String s = id + ":" + myrating;
                            // Appended rather than replaced, so an older entry for the same video
                            // stays; because the lookup keeps the last match, the new rating wins.
                            // Rating video 7 at 2.0 and then 4.0 leaves "7:2.0" and "7:4.0", and
                            // the dialog reopens at 4.0.
                            videosratarray.add(s);
                            lc_tiny.putListString("ALLRAT", videosratarray);
                            Toast.makeText(mContext, R.string.rating_submitted, Toast.LENGTH_LONG).show();
                            Logcat.e(tag, "result : " + result.toString());
                            notifyDataSetChanged();
                        } else {
                            Logcat.e(tag, "result : " + result.toString());
                        }
                    }
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                pd.dismiss();
                Logcat.e(tag, "Rating Error : " + e.toString());
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Reports a user action, given as item id and type, with the same query flags as
     * ExecuteRating; when the answer arrives it either updates favorites or opens the player,
     * depending on isFavUserActivity.
     */
    class addUserActivity extends AsyncTask<String, Void, JSONObject> {
        ProgressDialog pd;
        String id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(mContext);
            pd.setMessage(mContext.getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
        }

        protected JSONObject doInBackground(String... args) {
            JSONObject json = null;
            JSONParser jsonParser = new JSONParser(mContext);
            try {
                this.id = args[0];
                String language;
                if ((language = PreferenceData.getStringPref("language", mContext)) == null) {
                    language = PreferenceData.getStringPref("language", mContext);
                }

                String url = "https://api.videoportal.example/homevideos/Apis/AddUserActivity?apisource=0&packageId=com.pelnodor.homevideos"
                        + "&platformId=0&itemid=" + args[0] + "&type=" +
                        args[1] + "&phonenumber=" + Utility.getPhoneNumber(mContext) +
                        "&language=" + language + "&isPremium=" + Utility.isUserPremium(mContext) + "&isOrganic="
                        + Utility.isOrganic(mContext)
                        + "&isUnlocked=" + Utility.getPremiumSDK(mContext);
                Logcat.e(tag, "Rating Url : " + url);
                json = jsonParser.getJSONFromUrl(url, 1, null);
                return json;
            } catch (
                    Exception e) {
                return null;
            }

        }

        protected void onPostExecute(JSONObject result) {
            try {
                pd.dismiss();
                if (result != null) {
                    Logcat.e(tag, "addUserActivity result : " + result.toString());
                    // Favorite branch: only an "error" value of 0 changes local state; a nonzero
                    // value shows the server's "Result" text, and a missing "error" key shows the
                    // generic error.
                    if (isFavUserActivity) {
                        int status;
                        if (result.has("error")) {
                            status = result.getInt("error");
                            if (status == 0) {
                                ArrayList<Video> lc_videoist = new ArrayList<Video>();
                                // Works on the static list shared with FavoritesActivityNew and
                                // assigns the edited list back to it in both branches below.
                                lc_videoist = FavoritesActivityNew.Videos;
                                FavoritesActivityNew.Videos = new ArrayList<Video>();
                                // Removal drops the first video with this id from the shared list,
                                // then drops the id from favIds and persists favIds.
                                if (isfav == false) {
                                    for (int i = 0; i < lc_videoist.size(); i++) {
                                        if (lc_videoist.get(i).getId().equals(id)) {
                                            lc_videoist.remove(i);
                                            // Setting i to the size ends the loop after the first
                                            // match, so no element is skipped after remove shifts
                                            // the rest left.
                                            i = lc_videoist.size();
                                        }
                                    }
                                    favIds.remove(id);
                                    FavoritesActivityNew.Videos = lc_videoist;
                                    lc_tiny.putListString("ALLFAV", favIds);
                                } else {
                                    // The video is fetched through lc_position, so it is the row
                                    // tapped last; its id is added only if absent, which keeps
                                    // "ALLFAV" free of duplicates.
                                    lc_videoist.add(mVideos.get(lc_position));
                                    FavoritesActivityNew.Videos = lc_videoist;
                                    if (!favIds.contains(id)) {
                                        favIds.add(id);
                                        lc_tiny.putListString("ALLFAV", favIds);
                                    }
                                }
                                // Lets the favorites screen refresh, then rebinds these rows so
                                // their icons follow favIds.
                                if (listner != null) {
                                    listner.notifyFavAdapter();
                                }
                                notifyDataSetChanged();

                            } else {
                                String str = result.getString("Result");
                                Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // View branch: playback does not depend on the server's answer. Premium
                        // users need a positive user id and a connection; others play directly.
                        if (Utility.isUserPremium(mContext)) {
                            if (Utility.getUserId(mContext) > 0) {
                                if (Utility.isOnline(mContext)) {
                                    Intent intent = new Intent(mContext, PlayVideoActivity.class);
                                    // Passes the tapped video's content URL, found through
                                    // lc_position.
                                    intent.putExtra("CONTENT_URL", mVideos.get(lc_position).getContent());
                                    mContext.startActivity(intent);
                                } else {
                                    Toast.makeText(mContext, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (SignOut) {
                                    Intent intent = new Intent(mContext, SignInUpActivity.class);
                                    intent.putExtra("tab_type", 0);
                                    intent.putExtra("disableSignup", true);
                                    intent.putExtra("isAlreadyUser", true);
                                    mContext.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mContext, SignInUpActivity.class);
                                    intent.putExtra("isAlreadyUser", true);
                                    mContext.startActivity(intent);
                                }
                            }
                        } else {
                            Intent intent = new Intent(mContext, PlayVideoActivity.class);
                            intent.putExtra("CONTENT_URL", mVideos.get(lc_position).getContent());
                            mContext.startActivity(intent);
                        }

                    }
                } else {
                    // A null result, from a network or parse failure, still opens the player for a
                    // view, but for a favorite change it only shows the generic error.
                    if (!isFavUserActivity) {
                        if (Utility.isUserPremium(mContext)) {
                            if (Utility.getUserId(mContext) > 0) {
                                if (Utility.isOnline(mContext)) {
                                    Intent intent = new Intent(mContext, PlayVideoActivity.class);
                                    intent.putExtra("CONTENT_URL", mVideos.get(lc_position).getContent());
                                    mContext.startActivity(intent);
                                } else {
                                    Toast.makeText(mContext, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (SignOut) {
                                    Intent intent = new Intent(mContext, SignInUpActivity.class);
                                    intent.putExtra("tab_type", 0);
                                    intent.putExtra("disableSignup", true);
                                    intent.putExtra("isAlreadyUser", true);
                                    mContext.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mContext, SignInUpActivity.class);
                                    intent.putExtra("isAlreadyUser", true);
                                    mContext.startActivity(intent);
                                }
                            }
                        } else {
                            Intent intent = new Intent(mContext, PlayVideoActivity.class);
                            intent.putExtra("CONTENT_URL", mVideos.get(lc_position).getContent());
                            mContext.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                // An exception while handling the response falls back to the same choices as a
                // null result, so a row tap still leads to the player or to sign-in.
                pd.dismiss();
                Logcat.e(tag, "playvideo Error : " + e.toString());
                if (!isFavUserActivity) {
                    if (Utility.isUserPremium(mContext)) {
                        if (Utility.getUserId(mContext) > 0) {
                            if (Utility.isOnline(mContext)) {
                                Intent intent = new Intent(mContext, PlayVideoActivity.class);
                                intent.putExtra("CONTENT_URL", mVideos.get(lc_position).getContent());
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (SignOut) {
                                Intent intent = new Intent(mContext, SignInUpActivity.class);
                                intent.putExtra("tab_type", 0);
                                intent.putExtra("disableSignup", true);
                                intent.putExtra("isAlreadyUser", true);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, SignInUpActivity.class);
                                intent.putExtra("isAlreadyUser", true);
                                mContext.startActivity(intent);
                            }
                        }
                    } else {
                        Intent intent = new Intent(mContext, PlayVideoActivity.class);
                        intent.putExtra("CONTENT_URL", mVideos.get(lc_position).getContent());
                        mContext.startActivity(intent);
                    }
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_LONG).show();
                }

            }
            super.onPostExecute(result);
        }

    }
}
