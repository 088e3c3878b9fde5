/*
 * Verifies a phone number with a one-time code, then signs the user up and loads the video
 * catalogue before opening MainActivityNew. GetOTP asks the server to send a code, and VerifyOTP
 * checks a code that is either typed in or passed in the otp intent extra. When verification
 * succeeds, VerifyOTP starts CreateUser; when sign-up succeeds, CreateUser saves the credentials
 * and calls callContentAPI, which runs VideosApi and hands the parsed categories to
 * MainActivityNew. The send, resend and verify buttons share one CountDownTimer field and the
 * views bound in initGloble, so the tasks depend on onCreate having finished binding them.
 */
package com.pelnodor.homevideos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnodor.homevideos.objects.PreferenceData;
import com.pelnodor.homevideos.objects.TinyDB;
import com.pelnodor.homevideos.objects.Video;
import com.pelnodor.homevideos.objects.VideoCategoryNew;
import com.pelnodor.homevideos.util.JSONParser;
import com.pelnodor.homevideos.utils.Logcat;
import com.pelnodor.homevideos.utils.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Google API client callbacks are implemented with empty bodies, so a connection event has no
 * effect on this screen.
 */
public class OTPActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {


    private Button mButtonVerify,mButtonSend,mButtonReSend;
    private EditText mEditTextPhoneNumber,mEditTextCode;
    private TextView mTextViewWrongNumber,mTextViewEnterVerificationText,mTimeCounter;

    /**
     * Exactly one of these two panels is visible at a time, because every branch that shows one
     * also hides the other.
     */
    private LinearLayout mLayoutSendVerification,mLayoutVerify;
    private Context mContext;
    private String tag = "OTPActivity";
    /**
     * Loading dialog for the content request; VideosApi creates it in its constructor, shows it
     * before the request and removes it when the request finishes.
     */
    private Dialog dialog;
    private int viewtype;
    /**
     * Single resend cooldown timer; every new start cancels the previous one first, so two timers
     * cannot race to update the counter and the resend button.
     */
    private CountDownTimer countDownTimer;


    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only by the
     * instance that set it.
     */
    public static OTPActivity sOTPActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure during setup is only logged, so the screen stays in whatever state it
        // reached before the exception.
        try {
            setContentView(R.layout.activity_otp);
            sOTPActivity = this;
            mContext = this;
            setupActionbar();


            initGloble();

            // A code delivered in the otp extra is verified at once against the number from
            // Utility.getPhoneNumber rather than the edit text, skipping the manual entry step.
            if (getIntent().hasExtra("otp")) {
                VerifyOTP verifyOTP = new VerifyOTP();
                verifyOTP.execute(new String[]{Utility.getPhoneNumber(mContext), getIntent().getExtras().getString("otp")});


            }

            if (getIntent().hasExtra("viewType")) {
                // A viewType that is not a number throws NumberFormatException here, and the outer
                // catch only logs it; initGloble has already parsed the same extra on its own.
                viewtype = Integer.parseInt(getIntent().getStringExtra("viewType"));
            }

        }catch (Exception e){
            Logcat.e(tag,"setContentView Exception : "+e.toString());

        }
    }

    public void setupActionbar() {
        try {
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static OTPActivity getInstance() {
        return sOTPActivity;
    }

    /**
     * String.valueOf turns a null argument into the text null, so a missing value is sent as that
     * word rather than failing; if UTF-8 is reported as unsupported, the parameter becomes empty.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer keeps its ticks from touching views after the activity is gone.
        if (countDownTimer != null) countDownTimer.cancel();
        // A newer instance, such as the one started by the wrong-number link, can set the static
        // handle before this one is destroyed; the identity check keeps this instance from wiping
        // out that newer reference.
        if (sOTPActivity == this) sOTPActivity = null;
        super.onDestroy();
    }

    /**
     * onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * init globals.
     */
    private void initGloble() {
        try {
            mEditTextPhoneNumber = findViewById(R.id.edittext_phoneNo);
            mEditTextCode = findViewById(R.id.edittext_code);
            mButtonVerify = findViewById(R.id.button_verify);
            mButtonSend = findViewById(R.id.button_ok);
            mButtonReSend = findViewById(R.id.button_resend);
            mLayoutSendVerification = findViewById(R.id.layout_sendVerification);
            mLayoutVerify = findViewById(R.id.layout_onVerification);
            mTextViewWrongNumber = findViewById(R.id.text_wrong_number);
            mTextViewEnterVerificationText = findViewById(R.id.text_enter_verification);
            mTimeCounter = findViewById(R.id.time_counter);
            // A viewType of 1 opens straight into the verify panel and sends a code to the stored
            // number; any other value, a non-numeric value or no extra shows the send panel.
            if (getIntent().hasExtra("viewType")) {
                try {
                    if (Integer.parseInt(getIntent().getStringExtra("viewType")) == 1) {

                        // A failure while sending the code is swallowed, so the verify panel and
                        // the countdown below still appear.
                        try {
                            mEditTextPhoneNumber.setText(Utility.getPhoneNumber(mContext));
                            GetOTP getOTP = new GetOTP();
                            getOTP.execute(mEditTextPhoneNumber.getText().toString().trim());
                        }catch (Exception e){

                        }
                        mLayoutSendVerification.setVisibility(View.GONE);
                        mLayoutVerify.setVisibility(View.VISIBLE);
                        mTextViewEnterVerificationText.setText(getString(R.string.verification_sent_description)
                                + " " + mEditTextPhoneNumber.getText().toString() + " .");

                        if (countDownTimer != null) countDownTimer.cancel();
                        // A 30-second countdown that ticks once per second and keeps the resend
                        // button disabled until it finishes.
                        countDownTimer = new CountDownTimer(30000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                // Integer division truncates, so 9400 ms left gives 9 and is shown
                                // as 00:09, while 12700 ms gives 12 and is shown as 00:12.
                                long seconds = millisUntilFinished / 1000;
                                if (seconds < 10) {
                                    mTimeCounter.setText("00:0" + seconds);
                                } else {
                                    mTimeCounter.setText("00:" + seconds);
                                }
                                // The button is disabled again on every tick, so it stays off even
                                // if something re-enables it during the countdown.
                                mButtonReSend.setEnabled(false);


                            }

                            // Clearing the label and enabling resend marks the end of the
                            // cooldown.
                            public void onFinish() {
                                mTimeCounter.setText("");
                                mButtonReSend.setEnabled(true);
                            }
                        }.start();
                    } else {
                        mLayoutSendVerification.setVisibility(View.VISIBLE);
                        mLayoutVerify.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    mLayoutSendVerification.setVisibility(View.VISIBLE);
                    mLayoutVerify.setVisibility(View.GONE);
                }
            } else {
                mLayoutSendVerification.setVisibility(View.VISIBLE);
                mLayoutVerify.setVisibility(View.GONE);
            }
            // Send requests a code for the trimmed number and starts the cooldown right away,
            // without waiting for the server reply; the panel only switches to verify when GetOTP
            // succeeds.
            mButtonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (Utility.isOnline(OTPActivity.this)) {
                            // A number that is blank after trimming is rejected, and the field's
                            // hint text is shown as the error message.
                            if (mEditTextPhoneNumber.getText().toString().trim().length() > 0) {
                                GetOTP getOTP = new GetOTP();
                                getOTP.execute(mEditTextPhoneNumber.getText().toString().trim());
                                if (countDownTimer != null) countDownTimer.cancel();
                                countDownTimer = new CountDownTimer(30000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                        long seconds = millisUntilFinished / 1000;
                                        if (seconds < 10) {
                                            mTimeCounter.setText("00:0" + seconds);
                                        } else {
                                            mTimeCounter.setText("00:" + seconds);
                                        }
                                        mButtonReSend.setEnabled(false);


                                    }

                                    public void onFinish() {
                                        mTimeCounter.setText("");
                                        mButtonReSend.setEnabled(true);
                                    }
                                }.start();
                            } else {
                                mEditTextPhoneNumber.setError(mEditTextPhoneNumber.getHint().toString() + "");
                            }

                        } else {
                            // When offline, only a toast is shown and no request or timer is
                            // started.
                            Toast.makeText(OTPActivity.this, OTPActivity.this.getString(R.string.no_network_connection_detected), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });


            // Resend repeats the send request for the number currently in the field and restarts
            // the 30-second cooldown.
            mButtonReSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (Utility.isOnline(OTPActivity.this)) {
                            if (mEditTextPhoneNumber.getText().toString().trim().length() > 0) {
                                GetOTP getOTP = new GetOTP();
                                getOTP.execute(mEditTextPhoneNumber.getText().toString().trim());

                                if (countDownTimer != null) countDownTimer.cancel();
                                countDownTimer = new CountDownTimer(30000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                        long seconds = millisUntilFinished / 1000;
                                        if (seconds < 10) {
                                            mTimeCounter.setText("00:0" + seconds);
                                        } else {
                                            mTimeCounter.setText("00:" + seconds);
                                        }
                                        mButtonReSend.setEnabled(false);
                                    }

                                    public void onFinish() {
                                        mTimeCounter.setText("");
                                        mButtonReSend.setEnabled(true);
                                    }
                                }.start();

                            } else {
                                mEditTextPhoneNumber.setError(mEditTextPhoneNumber.getHint().toString() + "");
                            }

                        } else {
                            Toast.makeText(OTPActivity.this, OTPActivity.this.getResources().getString(R.string.no_network_connection_detected), Toast.LENGTH_LONG).show();
                        }
                    }catch (Resources.NotFoundException e){
                        e.printStackTrace();
                    }
                }
            });

            // Verify sends the number from the field together with the trimmed code; an empty code
            // is flagged with the code field's hint text.
            mButtonVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (Utility.isOnline(OTPActivity.this)) {
                            if (mEditTextCode.getText().toString().trim().length() > 0) {
                                VerifyOTP verifyOTP = new VerifyOTP();
                                verifyOTP.execute(mEditTextPhoneNumber.getText().toString().trim(), mEditTextCode.getText().toString().trim());

                            } else {
                                mEditTextCode.setError(mEditTextCode.getHint().toString() + "");
                            }

                        } else {
                            Toast.makeText(OTPActivity.this, OTPActivity.this.getResources().getString(R.string.no_network_connection_detected), Toast.LENGTH_LONG).show();
                        }
                    }catch (Resources.NotFoundException e){
                        e.printStackTrace();
                    }
                }
            });



            // Restarts this screen with a flag extra and no viewType extra, so the new instance
            // opens on the send panel, and finishes this one.
            mTextViewWrongNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OTPActivity.this, OTPActivity.class);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                    finish();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onBackPressed() {
        // finish after super is redundant for a plain back press but keeps the screen closing even
        // if the default handling changes.
        super.onBackPressed();
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up/Home button behaves like back, closing the screen.
                onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Requests the catalogue for the signed-in user through VideosApi, after clearing the cached
     * favourite and rating lists so that stale entries are not carried over.
     */
    private void callContentAPI() {

        try {
            Logcat.e(tag, "callContentAPI");

            if (Utility.isOnline(this)) {
                TinyDB tinydb = new TinyDB(this);
                tinydb.remove("ALLFAV");
                tinydb.remove("ALLRAT");
                String phoneNumber = "";
                // The phone number is sent only when a non-zero user id is stored; otherwise an
                // empty number is encoded.
                if (Utility.getUserId(this) != 0) {
                    phoneNumber = Utility.getPhoneNumber(this);
                }
                String l_Language = PreferenceData.getStringPref("language", this);

                String language = l_Language == null ? PreferenceData.getStringPref("language", this) : l_Language;

                // Premium, organic and unlock states are appended unencoded, exactly as the
                // Utility getters render them.
                String url = "https://api.example/homevideos/Apis/getContent?apisource=0&packageId=com.pelnodor.homevideos&platformId=0&phonenumber=" + encodeParam(phoneNumber)
                        + "&language=" + encodeParam(language)+"&isPremium="+ Utility.isUserPremium(this)+"&isOrganic="+ Utility.isOrganic(this)+"&isUnlocked="+ Utility.getPremiumSDK(this);
                Logcat.e(tag, "url: " + url);
                VideosApi videosApi = new VideosApi();
                videosApi.execute(url);
            } else {
                Toast.makeText(this, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                // When offline, the user is told through a dialog that also finishes the activity,
                // since no content can be loaded.
                Utility.alertFinishActivity(this, "", getString(R.string.No_Internet_Connection));
            }
        } catch (Exception e) {
            Logcat.e(tag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * Fetches the content JSON on a background thread and builds one VideoCategoryNew per category
     * that has content, collecting favourites along the way.
     */
    public class VideosApi extends AsyncTask<String, Void, ArrayList<VideoCategoryNew>> {


        public VideosApi() {
            // Creates the dialog in the activity-wide field, so a second task would replace the
            // reference held by the first.
            dialog = Utility.createDialog(OTPActivity.this);
        }

        @Override
        protected void onPreExecute() {
            try {
                if (dialog != null) {
                    dialog.show();
                }
            }catch (Exception e){

            }
            super.onPreExecute();

        }

        @Override
        protected ArrayList<VideoCategoryNew> doInBackground(String... params) {

            JSONParser jsonParser = new JSONParser(OTPActivity.this);

            try {
                TinyDB tinydb = new TinyDB(OTPActivity.this);

                ArrayList<String> listFavIds = new ArrayList<>();
                ArrayList<VideoCategoryNew> categoryArrayList = new ArrayList<>();
                ArrayList<Video> videosFav = new ArrayList<>();

                // A null response makes the has call throw, which lands in the catch and returns
                // null.
                JSONObject jsonObjectMain = jsonParser.getJSONFromUrl(params[0], 1, null);

                if (jsonObjectMain.has("Content")) {
                    JSONArray categoriesArray = jsonObjectMain.getJSONArray("Content");

                    // Only the first entry of the Content array is read; an empty array throws
                    // here, so the task returns null.
                    JSONObject jsonObject = categoriesArray.getJSONObject(0);
                    if (jsonObject.has("Videos")) {
                        JSONArray videosArray = jsonObject.getJSONArray("Videos");

                        // Each element of Videos is a category; a category without a non-null
                        // Content array is skipped and adds no entry to the result.
                        for (int i = 0; i < videosArray.length(); i++) {
                            JSONObject jsonObjectCategory = videosArray.getJSONObject(i);
                            VideoCategoryNew category = VideoCategoryNew.getCategory(jsonObjectCategory);
                            if (jsonObjectCategory.has("Content") && !jsonObjectCategory.isNull("Content")) {
                                JSONArray jsonArray = jsonObjectCategory.getJSONArray("Content");
                                // SplashScreenActivity.videosArray is replaced for every category,
                                // so after the loop it holds the videos of the last category that
                                // had content.
                                SplashScreenActivity.videosArray = new ArrayList<>();
                                SplashScreenActivity.videosArray = Video.getGVideosNew(jsonArray, category.getName(), "" + category.getId());

                                for (int j = 0; j < SplashScreenActivity.videosArray.size(); j++) {
                                    Video video = SplashScreenActivity.videosArray.get(j);
                                    if (video.getIsFavorite() != null) {
                                        // Only the exact string True marks a favourite, and the id
                                        // list removes duplicates across categories; for example,
                                        // the same video marked in two categories is added once.
                                        if (video.getIsFavorite().equals("True") && !listFavIds.contains(video.getId())) {
                                            listFavIds.add(video.getId());
                                            videosFav.add(video);
                                        }
                                    }
                                }
                                String categoryID = "";
                                String categoryName = "";
                                String categoryIcon = "";
                                // Missing ID, Name or Icon keys fall back to empty strings rather
                                // than failing the whole parse.
                                if (jsonObjectCategory.has("ID")) {
                                    categoryID = jsonObjectCategory.getString("ID");
                                }
                                if (jsonObjectCategory.has("Name")) {
                                    categoryName = jsonObjectCategory.getString("Name");
                                }
                                if (jsonObjectCategory.has("Icon")) {
                                    categoryIcon = jsonObjectCategory.getString("Icon");
                                }
                                VideoCategoryNew videoCategory = new VideoCategoryNew(categoryID, categoryName, categoryIcon, SplashScreenActivity.videosArray);
                                categoryArrayList.add(videoCategory);
                                // Favourites and their ids are republished after each category, so
                                // the shared list and the stored ALLFAV list both end up holding
                                // the running total.
                                FavoritesActivityNew.Videos = videosFav;
                                tinydb.putListString("ALLFAV", listFavIds);


                            }
                        }
                        Logcat.e(tag, "VideosArray loaded ");
                    }
                    // When Content exists but has no Videos key, an empty list is returned, and
                    // that still counts as success in onPostExecute.
                    return categoryArrayList;
                } else {
                    return null;
                }
            } catch (Exception e) {
                // Any parse or network exception is turned into null, which onPostExecute reports
                // as a connection error.
                return null;
            }

        }

        @Override
        protected void onPostExecute(ArrayList<VideoCategoryNew> lc_AllVideos) {

            try {
                Utility.removeDialog(dialog);
                // Any non-null list, even an empty one, opens the main screen.
                if (lc_AllVideos != null) {

                    // The categories are passed through a static field on MainActivityNew rather
                    // than through the intent.
                    MainActivityNew.lc_AllVideos = lc_AllVideos;
                    PreferenceData.setBooleanPref("exit", OTPActivity.this, true);
                    Intent intent = new Intent(OTPActivity.this, MainActivityNew.class);
                    OTPActivity.this.startActivity(intent);
                    OTPActivity.this.finish();
                } else {
                    Utility.alertFinishActivity(OTPActivity.this, "", OTPActivity.this.getString(R.string.error_in_connect_with_amazingvideos));
                }
            } catch (Exception e) {
                Logcat.e(tag, "GridVideos Error : " + e.toString());
                Utility.alertFinishActivity(OTPActivity.this, "", OTPActivity.this.getString(R.string.error_in_connect_with_amazingvideos));
            }
            super.onPostExecute(lc_AllVideos);

        }

    }


    /**
     * Calls the login endpoint with parameters in the order phone, passcode, language, type, and
     * on success stores the credentials and user id before loading content.
     */
    public class CreateUser extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog pd;
        String phoneNumb = "";
        String passcode = "";
        String lang = "";
        String type = "";



        @Override
        protected void onPreExecute() {
            try {
                pd = new ProgressDialog(mContext);
                pd.setMessage(getString(R.string.please_wait));
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }catch (Exception e){

            }
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... param) {

            // The lang field falls back to the stored language when empty, but the request below
            // encodes param[2] as given.
            type = param[3];
            passcode = param[1];
            lang = param[2];
            if (lang == null || lang.equals("")) {
                lang = PreferenceData.getStringPref("language", OTPActivity.this);
            }
            String url = "https://api.example/homevideos/Apis/Login?apisource=0&packageId=com.pelnodor.homevideos&platformId=0&type=" + encodeParam(param[3])
                    + "&phonenumber=" + encodeParam(param[0]) + "&password=" + encodeParam(param[1]) + "&language=" + encodeParam(param[2]) +
                    "&version=2&isPremium="+Utility.isUserPremium(OTPActivity.this)+"&isOrganic="+Utility.isOrganic(OTPActivity.this)+"&isUnlocked="+Utility.getPremiumSDK(OTPActivity.this);
            // The number is kept so that onPostExecute can save it once the server accepts the
            // sign-up.
            phoneNumb = param[0];

            JSONParser jsonParser = new JSONParser(OTPActivity.this);
            return jsonParser.getJSONFromUrl(url, 1, null);
        }


        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }catch (Exception e){

            }
            if (jsonObject != null) {
                String message = "";

                try {
                    // The error code starts at 1, so a reply without an error key is treated as a
                    // failure and shown with the generic server message.
                    int error = 1;

                    if (jsonObject.has("result")) {
                        message = jsonObject.getString("result");
                    }

                    // The login reply uses the lowercase keys error and result, unlike the
                    // verification replies, which use Error and Result.
                    if (jsonObject.has("error")) {
                        error = jsonObject.getInt("error");

                    } else {
                        message = getString(R.string.error_in_connect_with_server);
                    }

                    // Password and phone are saved on any error of 0, but content loads only if
                    // the reply also carries a userId; without one, nothing further happens on
                    // screen.
                    if (error == 0) {
                        Utility.savePassword(mContext, passcode);
                        Utility.savePhoneNumber(mContext, phoneNumb);
                        if (jsonObject.has("userId")) {
                            int userId = jsonObject.getInt("userId");
                            Logcat.e(tag, "userId: " + userId);
                            Utility.saveUserId(mContext, userId);
                            callContentAPI();


                        }

                    } else {
                        Utility.alert(mContext, getString(R.string.error), message);
                    }
                } catch (Exception e) {
                    Utility.alert(mContext, getString(R.string.error), getString(R.string.error_in_connect_with_server));
                }
            } else {
                Utility.alert(mContext, getString(R.string.error), getString(R.string.error_in_connect_with_server));
            }

        }


    }

    /**
     * Sends the phone number and the entered code to the verification endpoint with action VCODE,
     * and on success chains into sign-up.
     */
    public class VerifyOTP extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog pd;
        String phoneNumber = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pd = new ProgressDialog(mContext);
                pd.setMessage(getString(R.string.please_wait));
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.show();
            }catch (Exception e){

            }
        }


        @Override
        protected JSONObject doInBackground(String... param) {

            // The number is kept so that CreateUser signs up the same number that was verified.
            phoneNumber = param[0];
            JSONParser jsonParser = new JSONParser(OTPActivity.this);

            String language = PreferenceData.getStringPref("language", OTPActivity.this);
            String l_Language = language == null ? PreferenceData.getStringPref("language", OTPActivity.this) : language;
            String url = "https://api.example/homevideos/Apis/InAppPhoneNumberVerification?MSISDN=" + encodeParam(param[0]) + "&Action=VCODE"
                    + "&pincode=" + encodeParam(param[1]) + "&language=" +  encodeParam(l_Language)
                    +"&isPremium="+Utility.isUserPremium(OTPActivity.this)+"&isOrganic="+Utility.isOrganic(OTPActivity.this)+"&isUnlocked="+Utility.getPremiumSDK(OTPActivity.this);

            return jsonParser.getJSONFromUrl(url, 1, null);
        }


        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            try {
                if (jsonObject != null) {
                    // A reply without an Error key, or one whose Result is missing when needed,
                    // ends in the generic try-later alert.
                    if (jsonObject.has("Error")) {
                        int ErrorCode = jsonObject.getInt("Error");
                        if (ErrorCode == 0) {
                            // Sign-up uses the password already stored through Utility and the
                            // stored language, with the type fixed to signup.
                            String passcode = Utility.getPassword(mContext);

                            String lang = PreferenceData.getStringPref("language", mContext);
                            new CreateUser().execute(phoneNumber, passcode, lang, "signup");
                        } else {
                            // A non-zero error shows the server's Result text as the message.
                            Utility.alert(mContext, "", jsonObject.getString("Result"));
                        }
                    } else {
                        Utility.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
                    }
                } else {
                    Utility.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
                }
            } catch (Exception e) {
                Utility.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));

            }
        }


    }


    /**
     * Asks the verification endpoint with action OTP to send a code to the given number, and
     * switches to the verify panel once the server confirms.
     */
    public class GetOTP extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pd = new ProgressDialog(mContext);
                pd.setMessage(getString(R.string.please_wait));
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.show();
            }catch (Exception e){

            }
        }


        @Override
        protected JSONObject doInBackground(String... param) {

            JSONParser jsonParser = new JSONParser(OTPActivity.this);

            String language =  PreferenceData.getStringPref("language", OTPActivity.this);
            String l_Language = language == null ? PreferenceData.getStringPref("language", OTPActivity.this) : language;
            // The same verification endpoint as VerifyOTP, with no pincode parameter.
            String url = "https://api.example/homevideos/Apis/InAppPhoneNumberVerification?MSISDN=" + encodeParam(param[0]) + "&Action=OTP" + "&language=" + encodeParam(l_Language)+
                    "&isPremium="+Utility.isUserPremium(OTPActivity.this)+"&isOrganic="+Utility.isOrganic(OTPActivity.this)+"&isUnlocked="+Utility.getPremiumSDK(OTPActivity.this);

            return jsonParser.getJSONFromUrl(url, 1, null);
        }


        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            try {
                if (jsonObject != null) {

                    if (jsonObject.has("Error")) {
                        int ErrorCode = jsonObject.getInt("Error");
                        // Only an Error of 0 moves the user to the verify panel; the sent-to text
                        // shows the number still in the field, which may differ from the one sent
                        // if it was edited during the request.
                        if (ErrorCode == 0) {
                            mLayoutSendVerification.setVisibility(View.GONE);
                            mLayoutVerify.setVisibility(View.VISIBLE);
                            mTextViewEnterVerificationText.setText(getString(R.string.verification_sent_description)
                                    + " " + mEditTextPhoneNumber.getText().toString() + " .");
                        } else {
                            // A refused request keeps the current panel and shows the server's
                            // Result text, while the cooldown already started by the button keeps
                            // running.
                            Utility.alert(mContext, "", jsonObject.getString("Result"));

                        }
                    } else {
                        Utility.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
                    }
                } else {
                    Utility.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
                }
            } catch (Exception e) {
                Utility.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));

            }
        }


    }
}
