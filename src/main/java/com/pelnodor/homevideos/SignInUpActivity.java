/*
 * Runs a screen with a sign-in tab and a sign-up tab, switched by tapping their headers, where
 * `flag` records which tab is showing (0 sign-in, 1 sign-up). Sign-up input is checked and sent by
 * CheckUserRegister, which on success stores the phone number and password and opens OTPActivity.
 * Sign-in input goes to Login, which after a confirmation dialog saves the credentials and user id
 * and then calls callContentAPI. That starts VideosApi, which fills static lists read by other
 * activities and opens MainActivityNew. On API 23 and above, an empty phone field opens the
 * Credentials API phone-number hint picker, and the picked number returns through
 * onActivityResult. The "isBack" preference decides whether the up button and back key may leave
 * the screen.
 */
package com.pelnodor.homevideos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnodor.homevideos.objects.PreferenceData;
import com.pelnodor.homevideos.objects.TinyDB;
import com.pelnodor.homevideos.objects.Video;
import com.pelnodor.homevideos.objects.VideoCategoryNew;
import com.pelnodor.homevideos.util.JSONParser;
import com.pelnodor.homevideos.utils.Logcat;
import com.pelnodor.homevideos.utils.Utility;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The GoogleApiClient callback interfaces are needed because setupHintNumber passes this activity
 * as both the connection callbacks and the failure listener.
 */
public class SignInUpActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String tag = "SignInUpActivity";
    /**
     * Set to "signup" by the sign-up click handler and overwritten by Login.doInBackground with
     * its fourth argument, which is then sent as the type query parameter.
     */
    String type = "";
    private Context mContext;
    /**
     * 0 means the sign-in layout is showing and 1 means sign-up; loginViewSetup and
     * signUpViewSetup set it, and onActivityResult reads it to choose which field receives a
     * picked number or the keyboard.
     */
    int flag = 0;
    /**
     * Request code passed to startIntentSenderForResult in showHintPhone and matched in
     * onActivityResult, so that only hint-picker results are handled there.
     */
    private static final int RC_HINT_PHONE = 11;
    private Dialog dialog;
    private RelativeLayout mLayoutLoginHeader;
    private RelativeLayout mLayoutSignUpHeader;
    private RelativeLayout mLayoutLoginBG;
    private RelativeLayout mLayoutSignUpBG;
    private RelativeLayout mLayoutLogin;
    private RelativeLayout mLayoutSignUpMain;
    private EditText mEditTextPhoneLogin;
    private EditText mEditTextPhoneNumber;
    private EditText mEditTextPassword;
    private EditText mEditTextConfirmPassword;
    private EditText mEditTextPasswordLogin;
    private Button mButtonSignIn;
    private Button mButtonSignUp;
    /**
     * Stays null unless setupHintNumber succeeded; setupFouceView opens the hint picker only when
     * it is non-null, so below API 23 the phone fields behave as plain inputs.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Created only in setupHintNumber, on the main thread, so runnables posted by showKeyboard run
     * on the UI thread.
     */
    private Handler handler;
    /**
     * Assigned together with handler in setupHintNumber; showKeyboard and hideKeyboard use it, and
     * both are reached only through the hint-picker path, which needs the client.
     */
    private InputMethodManager manager;
    /**
     * Delay in milliseconds before showKeyboard requests focus and shows the soft keyboard.
     */
    static final int POST_DELAY = 250;
    private TextView mTextViewForgotPassword;
    /**
     * Set to true whenever the launching intent carries a "checkLogin" extra, whatever its value.
     */
    private boolean checkLogin = false;
    /**
     * Read from the "disableSignup" intent extra; when true, the sign-up header is hidden, so the
     * user cannot switch to the sign-up tab.
     */
    private boolean disableSignup = false;
    /**
     * True while the confirm-password field shows the active check icon; both text watchers read
     * and reset it.
     */
    private boolean matching = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById call there reads from
        // it.
        setContentView(R.layout.activity_signin_up);

        try {

            mContext = this;
            try{
                // The hint picker is set up only on API 23 and above, and any failure here is
                // swallowed so the views are still initialised.
                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
                    setupHintNumber();
                }
            }catch (Exception e){
            }

            // setupHintNumber runs first so that the tab setup inside initViews can already open
            // the picker for an empty phone field, and initViews runs before setupActionbar
            // because it may write the "isBack" preference that setupActionbar reads.
            initViews();
            setupActionbar();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setupHintNumber(){
        try {
            // enableAutoManage binds the client to this activity's lifecycle, so it is connected
            // and disconnected with the activity without explicit connect calls.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.CREDENTIALS_API)
                    .build();
            handler = new Handler();
            // Looked up here rather than in onCreate, so the keyboard helpers work only after this
            // method has run.
            manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void initViews(){
        try {
            mLayoutLoginHeader = findViewById(R.id.layout_login_header);
            mLayoutSignUpHeader = findViewById(R.id.layout_signup_header);
            mLayoutLoginBG = findViewById(R.id.layout_login_bg);
            mLayoutSignUpBG = findViewById(R.id.layout_signup_bg);
            mLayoutLogin = findViewById(R.id.layout_login);
            mLayoutSignUpMain = findViewById(R.id.layout_signup_main);

            mButtonSignIn = findViewById(R.id.button_signin);
            mTextViewForgotPassword = findViewById(R.id.textview_forgot_password);
            mEditTextPhoneLogin = findViewById(R.id.edittext_phonenumber_signin);

            // The sign-in phone field starts with focus disabled; setSignInPhoneNumberLoginView or
            // a stored phone number turns focus back on.
            mEditTextPhoneLogin.setFocusable(false);
            mEditTextPhoneLogin.setFocusableInTouchMode(false);
            mEditTextPhoneLogin.setClickable(false);

            mEditTextPasswordLogin = findViewById(R.id.edittext_password);

            mButtonSignUp = findViewById(R.id.button_signup);
            mEditTextPhoneNumber = findViewById(R.id.edittext_phonenumber);
            mEditTextPassword = findViewById(R.id.edittext_password_signup);
            mEditTextConfirmPassword = findViewById(R.id.edittext_confirm_password_signup);

            // Header taps only swap layouts and reset focus; field contents are kept across tab
            // switches.
            mLayoutLoginHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginViewSetup();
                }
            });

            mLayoutSignUpHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signUpViewSetup();
                }
            });

            // Tapping a phone field runs setupFouceView again, so the picker reopens if the field
            // is still empty.
            mEditTextPhoneLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setupFouceView(mEditTextPhoneLogin);
                }
            });

            mEditTextPhoneNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setupFouceView(mEditTextPhoneNumber);
                }
            });

            // Checks run in order and stop at the first failure: network, phone non-empty, phone
            // longer than 5 trimmed characters, password non-empty, password at least 3 trimmed
            // characters, confirm non-empty, then an exact match.
            mButtonSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        if (Utility.isOnline(mContext)) {
                            if (mEditTextPhoneNumber.getText().toString().trim().length() > 0) {
                                if(mEditTextPhoneNumber.getText().toString().trim().length() > 5){
                                    if (mEditTextPassword.getText().toString().trim().length() > 0) {
                                        if (mEditTextPassword.getText().toString().trim().length() > 2) {
                                            if (mEditTextConfirmPassword.getText().toString().trim().length() > 0) {
                                                // The match compares untrimmed text although the
                                                // length checks trim, so "abc " against "abc" passes
                                                // the length checks but fails here.
                                                if (mEditTextPassword.getText().toString().equals(mEditTextConfirmPassword.getText().toString())) {

                                                    // Plus signs, spaces and dashes are removed before
                                                    // sending, so "+12 345-678" is sent as "12345678".
                                                    String PhoneNumb = mEditTextPhoneNumber.getText().toString().trim();

                                                    if (PhoneNumb.contains("+")) {
                                                        PhoneNumb = PhoneNumb.replace("+", "");
                                                    }

                                                    if (PhoneNumb.contains(" ")) {
                                                        PhoneNumb = PhoneNumb.replace(" ", "");
                                                    }

                                                    if (PhoneNumb.contains("-")) {
                                                        PhoneNumb = PhoneNumb.replace("-", "");
                                                    }

                                                    String passcode = mEditTextPassword.getText().toString().trim();

                                                    String lang = PreferenceData.getStringPref("language", mContext);

                                                    type = "signup";

                                                    // Arguments are positional, phone then password then
                                                    // language, and CheckUserRegister.doInBackground
                                                    // reads them by index.
                                                    new CheckUserRegister().execute(PhoneNumb, passcode, lang);
                                                } else {
                                                    Toast.makeText(mContext, R.string.password_not_matched, Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                // The field's hint text doubles as the error message
                                                // for an empty field.
                                                mEditTextConfirmPassword.setError("" + mEditTextConfirmPassword.getHint().toString());
                                            }
                                        } else {
                                            mEditTextPassword.setError("" + getString(R.string.password_character_length));
                                        }
                                    } else {
                                        mEditTextPassword.setError("" + mEditTextPassword.getHint().toString());
                                    }
                                }else {
                                    mEditTextPhoneNumber.setError("" +getString(R.string.phone_number_invalid));
                                }
                            } else {
                                mEditTextPhoneNumber.setError("" + mEditTextPhoneNumber.getHint().toString());
                            }
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.no_network_connection_detected), Toast.LENGTH_LONG).show();
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Uses the same length thresholds as sign-up, but a short password is reported with a
            // toast instead of a field error.
            mButtonSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        if (Utility.isOnline(SignInUpActivity.this)) {
                            if (mEditTextPhoneLogin.getText().toString().trim().length() > 0) {
                                if(mEditTextPhoneLogin.getText().toString().trim().length() > 5){
                                    if (mEditTextPasswordLogin.getText().toString().trim().length() > 0) {
                                        if (mEditTextPasswordLogin.getText().toString().trim().length() > 2) {
                                            String PhoneNumb = mEditTextPhoneLogin.getText().toString().trim();

                                            String passcode = mEditTextPasswordLogin.getText().toString().trim();

                                            String lang = PreferenceData.getStringPref("language", mContext);

                                            if (PhoneNumb.contains("+")) {
                                                PhoneNumb = PhoneNumb.replace("+", "");
                                            }

                                            if (PhoneNumb.contains(" ")) {
                                                PhoneNumb = PhoneNumb.replace(" ", "");
                                            }

                                            if (PhoneNumb.contains("-")) {
                                                PhoneNumb = PhoneNumb.replace("-", "");
                                            }

                                            // The fourth argument "signin" is copied into the type
                                            // field by Login and sent as the type parameter.
                                            new Login().execute(PhoneNumb, passcode, lang , "signin");
                                        }else {
                                            Toast.makeText(mContext,R.string.password_character_length,Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        mEditTextPasswordLogin.setError("" + mEditTextPasswordLogin.getHint().toString());
                                    }
                                }else {
                                    mEditTextPhoneLogin.setError(getString(R.string.phone_number_invalid));
                                }
                            } else {
                                mEditTextPhoneLogin.setError("" + mEditTextPhoneLogin.getHint().toString());
                            }
                        } else {
                            Toast.makeText(SignInUpActivity.this, getResources().getString(R.string.no_network_connection_detected), Toast.LENGTH_LONG).show();
                        }
                    }catch (Resources.NotFoundException e){
                        e.printStackTrace();
                    }
                }
            });

            // A phone number already stored through Utility takes priority over the field; the
            // field is checked only when nothing is stored.
            mTextViewForgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        String phoneNumb = Utility.getPhoneNumber(SignInUpActivity.this);
                        if(phoneNumb == null || phoneNumb.isEmpty()) {
                            if (mEditTextPhoneLogin.getText().toString().trim().length() > 0) {
                                // This length check uses the untrimmed text, so trailing spaces
                                // count toward the more-than-5 rule here, unlike in the sign-in
                                // and sign-up checks.
                                if(mEditTextPhoneLogin.getText().toString().length() > 5) {
                                    String PhoneNumb = mEditTextPhoneLogin.getText().toString().trim();
                                    if (PhoneNumb.contains("+")) {
                                        PhoneNumb = PhoneNumb.replace("+", "");
                                    }
                                    if (PhoneNumb.contains(" ")) {
                                        PhoneNumb = PhoneNumb.replace(" ", "");
                                    }
                                    if (PhoneNumb.contains("-")) {
                                        PhoneNumb = PhoneNumb.replace("-", "");
                                    }

                                    // The typed number is normalised the same way as at sign-in
                                    // before the request is sent.
                                    new forgetPasswordAPI().execute(PhoneNumb);

                                }else {
                                    mEditTextPhoneLogin.setError(getString(R.string.phone_number_invalid));
                                }

                            } else {
                                mEditTextPhoneLogin.setError("" + mEditTextPhoneLogin.getHint().toString());
                                // An empty field gets both an inline error and a dialog explaining
                                // that a number is needed.
                                Utility.alert(mContext,getString(R.string.forgetpassword_title),getString(R.string.no_phonenumber));
                            }
                        } else {
                            // The stored number is sent as stored, without the '+', space and dash
                            // stripping applied to typed input.
                            new forgetPasswordAPI().execute(phoneNumb);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // At 3 or more trimmed characters the password shows the active check. If the confirm
            // field was matching, any edit resets it, so with "abc" in both fields, typing "d"
            // gives "abcd", clears the confirm icon and sets matching to false.
            mEditTextPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        if (mEditTextPassword.getText().toString().trim().length() >= 3) {
                            mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_active, 0);
                            if (matching) {
                                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                                matching = false;
                            } else if (mEditTextPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {
                                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_active, 0);
                                matching = true;
                            }
                        } else {
                            // Going below 3 characters resets both icons, so a match is never
                            // shown for a password that is too short.
                            mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                            matching = false;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Each edit first resets the confirm icon and then re-marks it only when both fields
            // have at least 3 trimmed characters and are equal after trimming.
            mEditTextConfirmPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                        matching = false;
                        if (mEditTextPassword.getText().toString().trim().length() >= 3 && mEditTextConfirmPassword.getText().toString().trim().length() >= 3) {
                            if (mEditTextPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {
                                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_active, 0);
                                matching = true;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // "tab_type" is parsed as an integer: 1 opens sign-up, any other number or a parse
            // failure opens sign-in, and no extra opens sign-up; the local int here shadows the
            // String field type.
            if (getIntent().hasExtra("tab_type")) {
                try {
                    String tabType = getIntent().getStringExtra("tab_type");
                    int type = Integer.parseInt(tabType);

                    if (type == 1) {
                        signUpViewSetup();
                    } else {
                        loginViewSetup();
                        // flag stays 0 after loginViewSetup, so a number picked from a picker
                        // opened for the sign-up field is written into the sign-in field by
                        // onActivityResult.
                        setSignUpPhoneNumberView();

                    }
                } catch (Exception e) {
                    loginViewSetup();
                    setSignUpPhoneNumberView();
                }
            } else {
                signUpViewSetup();
            }

            if (getIntent().hasExtra("isAlreadyUser")) {
                // The value is persisted as "isBack", which controls the up arrow in
                // setupActionbar and whether onBackPressed and the home button finish.
                PreferenceData.setBooleanPref("isBack", this, getIntent().getExtras().getBoolean("isAlreadyUser"));
            }

            if (getIntent().hasExtra("checkLogin")) {
                checkLogin = true;
            }

            if (getIntent().hasExtra("disableSignup")) {
                Logcat.e(tag,"disableSignup");
                // getBoolean returns false when the extra is not a boolean, leaving sign-up
                // visible.
                disableSignup = getIntent().getExtras().getBoolean("disableSignup");
            }

            if(disableSignup){
                mLayoutSignUpHeader.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
            // Returning here skips the phone-number prefill below.
            return;
        }

        try {
            // With a stored number, both phone fields are filled and made focusable, so
            // setupFouceView does not open the picker for them later because they are no longer
            // empty.
            if (!Utility.getPhoneNumber(this).equals("")) {
                Logcat.e(tag, "phoneNumber :" + Utility.getPhoneNumber(this));
                mEditTextPhoneLogin.setText(Utility.getPhoneNumber(this));
                mEditTextPhoneNumber.setText(Utility.getPhoneNumber(this));

                mEditTextPhoneLogin.setFocusable(true);
                mEditTextPhoneLogin.setFocusableInTouchMode(true);
                mEditTextPhoneLogin.setClickable(true);

                mEditTextPhoneNumber.setFocusable(true);
                mEditTextPhoneNumber.setFocusableInTouchMode(true);
                mEditTextPhoneNumber.setClickable(true);
            }else{
                // Sets up the client again only if the attempt in onCreate left it null.
                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M && mGoogleApiClient == null){
                    setupHintNumber();
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Selected tab gets a white background and the other the accent colour; flag is set before the
     * focus call so a picker result lands in the sign-in field.
     */
    public void loginViewSetup() {
        flag = 0;
        mLayoutLoginBG.setBackgroundColor(getResources().getColor(R.color.white));
        mLayoutSignUpBG.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        mLayoutLogin.setVisibility(View.VISIBLE);
        mLayoutSignUpMain.setVisibility(View.GONE);
        setSignInPhoneNumberLoginView();
    }

    /**
     * Mirror of loginViewSetup with flag 1, so picker results go to the sign-up phone field.
     */
    public void signUpViewSetup() {
        flag = 1;
        mLayoutLoginBG.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        mLayoutSignUpBG.setBackgroundColor(getResources().getColor(R.color.white));
        mLayoutLogin.setVisibility(View.GONE);
        mLayoutSignUpMain.setVisibility(View.VISIBLE);
        setSignUpPhoneNumberView();

    }



    /**
     * Enabling and focusing happen every time, and the picker opens only when the field is empty
     * and the client exists; otherwise the focused field is left to the default keyboard
     * behaviour.
     */
    public  void setupFouceView(EditText editText){
        editText.setEnabled(true);
        editText.requestFocus();
        if (TextUtils.isEmpty(editText.getText().toString()) && mGoogleApiClient != null) {
            showHintPhone(editText);
        }
    }

    /**
     * Hides the keyboard first, then builds a hint request limited to phone-number identifiers
     * with a cancel button and launches it; the outcome arrives in onActivityResult under
     * RC_HINT_PHONE.
     */
    private void showHintPhone(EditText editText) {
        hideKeyboard(editText);
        HintRequest hintRequest = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder()
                        .setShowCancelButton(true)
                        .build())
                .setPhoneNumberIdentifierSupported(true)
                .build();
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                mGoogleApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(),
                    RC_HINT_PHONE, null, 0, 0, 0);
        } catch (Exception e) {
            // If the picker cannot be launched, the keyboard is shown instead so the number can be
            // typed.
            showKeyboard(editText);
        }
    }

    public void showKeyboard(final EditText editText) {

        // Focus and the soft keyboard are applied POST_DELAY milliseconds later through the
        // main-thread handler rather than immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, POST_DELAY);

    }

    public void hideKeyboard(EditText editText) {

        View view = getCurrentFocus();
        // The keyboard is hidden only when the given field currently holds focus.
        if (view.equals(editText)) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Re-enables focus on the sign-up phone field and may open the picker; exceptions are
     * swallowed so tab switching continues.
     */
    public void setSignUpPhoneNumberView(){
        try{
            mEditTextPhoneNumber.setFocusable(true);
            mEditTextPhoneNumber.setFocusableInTouchMode(true);
            mEditTextPhoneNumber.setClickable(true);

            setupFouceView(mEditTextPhoneNumber);
        }catch (Exception e){
        }
    }

    /**
     * Same as setSignUpPhoneNumberView but for the sign-in phone field.
     */
    public void setSignInPhoneNumberLoginView(){
        try{
            mEditTextPhoneLogin.setFocusable(true);
            mEditTextPhoneLogin.setFocusableInTouchMode(true);
            mEditTextPhoneLogin.setClickable(true);

            setupFouceView(mEditTextPhoneLogin);
        }catch (Exception e){
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setupActionbar(){
        ActionBar actionBar = getSupportActionBar();
        // The up arrow is shown only when "isBack" is true, matching the rule in onBackPressed.
        if(!PreferenceData.getBooleanPref("isBack", this)){
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }else{
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logcat.e(tag, "onActivityResult");
        // Only hint-picker results are handled; every result still reaches super at the end.
        if (requestCode == RC_HINT_PHONE) {
            if (resultCode == RESULT_OK) {
                // A successful pick yields a Credential whose id holds the phone number; a null id
                // falls through to showing the keyboard.
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                if(credential.getId() != null) {
                    String phoneNumber = credential.getId();

                    // Same normalisation as the click handlers, so a picked "+12 34-56" is entered
                    // as "123456".
                    if (phoneNumber.contains("+")) {
                        phoneNumber = phoneNumber.replace("+", "");
                    }

                    if (phoneNumber.contains(" ")) {
                        phoneNumber = phoneNumber.replace(" ", "");
                    }

                    if (phoneNumber.contains("-")) {
                        phoneNumber = phoneNumber.replace("-", "");
                    }
                    // flag decides the target field: 0 fills the sign-in phone field and 1 fills
                    // the sign-up one.
                    if (flag == 0) {
                        mEditTextPhoneLogin.setText(phoneNumber);
                    } else {
                        mEditTextPhoneNumber.setText(phoneNumber);
                    }
                }else{

                    if(flag == 0){
                        showKeyboard(mEditTextPhoneLogin);
                    }else{
                        showKeyboard(mEditTextPhoneNumber);
                    }
                }
            }else{
                // A cancelled or failed pick opens the keyboard on the current tab's phone field
                // so the number can be typed.
                if(flag == 0){
                    showKeyboard(mEditTextPhoneLogin);
                }else{
                    showKeyboard(mEditTextPhoneNumber);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home leaves only when "isBack" is true, yet true is always returned, so the tap
                // is consumed even when nothing happens.
                if(PreferenceData.getBooleanPref("isBack", this)) {
                    onBackPressed();
                    finish();
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does nothing unless "isBack" is true, and
        // then the activity finishes.
        if(PreferenceData.getBooleanPref("isBack", this)) {
            finish();
        }
    }

    /**
     * The three connection callbacks are empty; enableAutoManage handles connection, and the
     * picker is simply launched when requested.
     */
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
     * Sends the sign-in request. phoneNumb and passcode are kept as fields so the OK handler of
     * the success dialog can save them after the request has finished.
     */
    public class Login extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog pd;
        String phoneNumb = "";
        String passcode = "";
        String lang = "";

        @Override
        protected void onPreExecute() {
            // The progress dialog cannot be cancelled, so input is blocked until onPostExecute
            // dismisses it.
            pd = new ProgressDialog(mContext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
            Logcat.e(tag, "Login onPreExecute");
        }

        @Override
        protected JSONObject doInBackground(String... data) {
            Logcat.e(tag, "Login doInBackground");

            // Arguments are read by position as phone, password, language, type, and type writes
            // the activity's field.
            type = data[3];
            passcode = data[1];
            phoneNumb = data[0];
            lang = data[2];

            // An empty language is replaced by reading the same "language" preference the caller
            // used.
            if(lang == null || lang.equals("")){
                lang = PreferenceData.getStringPref("language", mContext);
            }

            // Only the password is URI-encoded; the phone number is already reduced by the caller,
            // and the Utility flags are appended as plain values.
            String mUrl = "https://api.homevideos.example/homevideos/Apis/Login?apisource=0&packageId=com.pelnodor.homevideos&platformId=0&type="
                    + type + "&phonenumber=" + data[0] + "&password=" + Uri.encode(data[1]) + "&language=" + lang + "&version=2&isPremium=" + Utility.isUserPremium(SignInUpActivity.this) + "&isOrganic=" + Utility.isOrganic(mContext)+ "&isUnlocked=" + Utility.getPremiumSDK(mContext) + "&isMobSDKPremium=" + Utility.isMobSDKPremium(mContext);
            // The password is masked before the url is logged.
            String logUrl = mUrl.replace("&password=" + Uri.encode(data[1]), "&password=***");
            Logcat.e(tag, "Login url: " + logUrl);

            JSONParser jsonParser = new JSONParser(SignInUpActivity.this);
            Logcat.e(tag, "url : " + logUrl);
            // A null return reaches onPostExecute, which shows the error_retrieving_user message.
            return jsonParser.getJSONFromUrl(mUrl, 1, null);

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Logcat.e(tag, "Login result: " + result);
            // The progress dialog is dismissed before any outcome dialog is shown.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (result != null) {

                try {

                    // The response must contain an integer "error": 0 means success, any other
                    // value shows the server's "result" text, and a missing key or a JSON failure
                    // shows a generic error.
                    if (result != null && result.has("error")) {

                        int error = 0;
                        error = result.getInt("error");

                        if (error == 0) {

                            // Nothing is saved until OK is tapped, so dismissing the dialog any
                            // other way leaves the stored credentials unchanged and stays on this
                            // screen.
                            AlertDialog.Builder builder = new AlertDialog.Builder(SignInUpActivity.this);
                            builder.setMessage(getString(R.string.successfull_login));
                            builder.setNeutralButton(getString(R.string.ok_dialog), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Utility.savePassword(mContext, passcode);
                                    Utility.savePhoneNumber(mContext, phoneNumb);
                                    PreferenceData.setBooleanPref("isLogOut", SignInUpActivity.this,false);
                                    // "isBack" becomes true after a successful sign-in, so later
                                    // visits to this screen allow up and back.
                                    PreferenceData.setBooleanPref("isBack", SignInUpActivity.this,true);
                                    PreferenceData.setBooleanPref("isLogin", SignInUpActivity.this, false);

                                    // Without a "userId" key the dialog simply closes and no
                                    // content is loaded.
                                    if (result.has("userId")) {

                                        // A userId that cannot be read as an integer leaves 0,
                                        // which is what gets saved.
                                        int userId = 0;
                                        try {
                                            userId = result.getInt("userId");
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        Logcat.e(tag, "user Id: " + userId);
                                        Utility.saveUserId(mContext, userId);

                                        callContentAPI();

                                    }
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        } else {

                            // After a failed sign-in, "isBack" is cleared when either a phone
                            // number or a password is already stored, which keeps up and back
                            // disabled.
                            if (Utility.getPhoneNumber(SignInUpActivity.this) != null && !Utility.getPhoneNumber(SignInUpActivity.this).equals("")) {
                                PreferenceData.setBooleanPref("isBack", SignInUpActivity.this,false);
                            }

                            if (Utility.getPassword(SignInUpActivity.this) != null && !Utility.getPassword(SignInUpActivity.this).equals("")) {
                                PreferenceData.setBooleanPref("isBack", SignInUpActivity.this,false);
                            }

                            Utility.alert(mContext, getString(R.string.error), result.getString("result"));
                            Logcat.e(tag, "Login error message:  " + result.getString("result"));
                        }


                    } else {
                        Utility.alert(mContext, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
                    }
                } catch (Exception e) {

                    Utility.alert(mContext, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
                }
            } else {
                Utility.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
            }
            super.onPostExecute(result);
        }


    }

    /**
     * Removes the stored "ALLFAV" and "ALLRAT" lists before loading content, so favourites are
     * rebuilt from the new response; when offline, the error is shown through alertFinishActivity.
     */
    private void callContentAPI() {
        try {

            if (Utility.isOnline(SignInUpActivity.this)) {

                TinyDB sharedPreferences = new TinyDB(SignInUpActivity.this);

                sharedPreferences.remove("ALLFAV");

                sharedPreferences.remove("ALLRAT");

                String phoneNo = "";

                // The phone number is sent only when a non-zero user id is stored; otherwise the
                // phonenumber parameter is empty.
                if (Utility.getUserId(SignInUpActivity.this) != 0) {
                    phoneNo = Utility.getPhoneNumber(SignInUpActivity.this);
                }

                String lang = PreferenceData.getStringPref("language", SignInUpActivity.this);
                if (lang == null)
                    lang = PreferenceData.getStringPref("language", SignInUpActivity.this);

                String url = "https://api.homevideos.example/homevideos/Apis/"
                        + "getContent?apisource=0"
                        + "&packageId=com.pelnodor.homevideos"
                        + "&platformId=0"
                        + "&phonenumber=" + phoneNo
                        + "&language=" + lang
                        + "&isPremium=" + Utility.isUserPremium(SignInUpActivity.this)
                        + "&isOrganic=" + Utility.isOrganic(SignInUpActivity.this)
                        + "&isUnlocked=" + Utility.getPremiumSDK(SignInUpActivity.this);

                Logcat.e(tag, "url: " + url);
                // The URL is built here and passed to VideosApi as its only argument.
                new VideosApi().execute(url);

            } else {
                Utility.alertFinishActivity(SignInUpActivity.this, "", getString(R.string.No_Internet_Connection));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the forgot-password request for the single phone-number argument and shows the
     * server's reply in a dialog.
     */
    public class forgetPasswordAPI extends AsyncTask<String, Integer, JSONObject>{

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mContext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
            Logcat.e(tag, "Login onPreExecute");
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            Logcat.e(tag, "Login doInBackground");

            String lang = PreferenceData.getStringPref("language", SignInUpActivity.this);
            if (lang == null)
                lang = PreferenceData.getStringPref("language", SignInUpActivity.this);

            // A new random UUID is generated for every request and sent as TransactionID.
            String TransactionID = UUID.randomUUID().toString();

            String url = "https://api.homevideos.example/homevideos/Apis/" + "ForgetPassword?phonenumber=" + params[0] + "&language=" + lang + "&TransactionID=" + TransactionID + "&isPremium=" + Utility.isUserPremium(SignInUpActivity.this) + "&isOrganic=" + Utility.isOrganic(SignInUpActivity.this)+ "&isUnlocked=" + Utility.getPremiumSDK(SignInUpActivity.this);

            Logcat.e(tag, "Login url: " + url);
            JSONParser jsonParser = new JSONParser(SignInUpActivity.this);
            Logcat.e(tag, "url : " + url);
            return jsonParser.getJSONFromUrl(url, 1, null);

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Logcat.e(tag, "Login result: " + result);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (result != null) {

                try {
                    // The server's "result" text is shown whenever both "error" and "result" are
                    // present, whatever the value of error.
                    if (result != null && result.has("error") && result.has("result")) {
                        Utility.alert(mContext, getString(R.string.forgetpassword_title), result.getString("result"));
                    } else {
                        Utility.alert(mContext, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
                    }
                } catch (Exception e) {
                    Utility.alert(mContext, getString(R.string.forgetpassword_title), getString(R.string.something_went_wrong_please_try_later));
                }
            } else {
                Utility.alert(mContext, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Checks the sign-up data with the server. This response uses capitalised "Error" and "Result"
     * keys, unlike the lowercase ones Login reads.
     */
    public class CheckUserRegister extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog pd;
        String phoneNumb = "";
        String passcode = "";
        String lang = "";

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mContext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
            Logcat.e(tag, "Login onPreExecute");
        }

        @Override
        protected JSONObject doInBackground(String... data) {
            Logcat.e(tag, "Login doInBackground");

            // Same positional order as the sign-up click handler: phone, password, language.
            phoneNumb = data[0];
            passcode = data[1];
            lang = data[2];

            if (lang == null || lang.equals("")) {
                lang = PreferenceData.getStringPref("language", mContext);
            }

            String webService = "https://api.homevideos.example/homevideos/Apis/";
            // The phone number is sent as the username parameter, and only the password is
            // URI-encoded.
            String mUrl = webService+"CheckUser?apisource=0&packageid=com.pelnodor.homevideos&platformId=0"
                    + "&username=" + data[0] + "&password=" + Uri.encode(data[1]) + "&language=" + lang + "&version=2&isPremium=" + Utility.isUserPremium(SignInUpActivity.this) + "&isOrganic=" + Utility.isOrganic(SignInUpActivity.this)+ "&isUnlocked=" + Utility.getPremiumSDK(SignInUpActivity.this);
            // The password is masked before the url is logged.
            Logcat.e(tag, "Login url: " + mUrl.replace("&password=" + Uri.encode(data[1]), "&password=***"));

            JSONParser jsonParser = new JSONParser(SignInUpActivity.this);
            return jsonParser.getJSONFromUrl(mUrl, 1, null);

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The outer try only prints unexpected exceptions, so super.onPostExecute still runs.
            try {
                Logcat.e(tag, "Login result: " + result);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (result != null) {
                    try {
                        int error = 0;
                        if (result != null && result.has("Error")) {

                            error = result.getInt("Error");

                            // Error 0 counts as success; any other value is treated as a
                            // rejection.
                            if (error == 0) {

                                // The raw field texts are saved, not the normalised request
                                // values, so a field holding "+12 345-678" is sent as "12345678"
                                // but stored with its plus sign and separators; the password is
                                // saved untrimmed.
                                Utility.savePhoneNumber(SignInUpActivity.this, mEditTextPhoneNumber.getText().toString());
                                Utility.savePassword(SignInUpActivity.this, mEditTextPassword.getText().toString());
                                PreferenceData.setBooleanPref("isLogOut", SignInUpActivity.this, false);

                                // OTPActivity is started with viewType "1" and this activity is
                                // not finished, so it stays on the back stack.
                                Intent intent = new Intent(SignInUpActivity.this, OTPActivity.class);
                                intent.putExtra("viewType", "1");
                                startActivity(intent);

                            } else {

                                // A rejected sign-up still sets "isLogOut" to false and then
                                // applies the same "isBack" rule as a failed sign-in.
                                PreferenceData.setBooleanPref("isLogOut", SignInUpActivity.this, false);

                                if (Utility.getPhoneNumber(SignInUpActivity.this) != null && !Utility.getPhoneNumber(SignInUpActivity.this).equals("")) {
                                    PreferenceData.setBooleanPref("isBack", SignInUpActivity.this, false);
                                }

                                if (Utility.getPassword(SignInUpActivity.this) != null && !Utility.getPassword(SignInUpActivity.this).equals("")) {
                                    PreferenceData.setBooleanPref("isBack", SignInUpActivity.this, false);
                                }

                                Utility.alert(mContext, getString(R.string.error), result.getString("Result"));
                                Logcat.e(tag, "Login error message:  " + result.getString("Result"));
                            }
                        } else {
                            Utility.alert(mContext, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
                        }
                    } catch (Exception e) {
                        Utility.alert(mContext, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
                    }
                } else {
                    Utility.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }


    }

    /**
     * Loads the content list, fills shared static lists and opens MainActivityNew. It returns null
     * for a response without "Content" or for any exception, and that null shows the connection
     * error instead.
     */
    public class VideosApi extends AsyncTask<String, Void, ArrayList<VideoCategoryNew>> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mContext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();

        }

        @Override
        protected ArrayList<VideoCategoryNew> doInBackground(String... params) {

            try {

                JSONParser jParser = new JSONParser(SignInUpActivity.this);
                JSONObject jobjData = null;

                TinyDB sharedPreferences = new TinyDB(SignInUpActivity.this);

                ArrayList<String> all_favs = new ArrayList<>();

                ArrayList<VideoCategoryNew> allVideos = new ArrayList<>();

                ArrayList<Video> allContentList = new ArrayList<>();

                // The URL comes from callContentAPI as the first argument.
                jobjData = jParser.getJSONFromUrl(params[0],1,null);

                if (jobjData != null && jobjData.has("Content")) {

                    JSONArray jarrData = jobjData.getJSONArray("Content");
                    // Only the first element of the "Content" array is read; an empty array
                    // throws, which is caught below and returns null.
                    JSONObject jsonObject = jarrData.getJSONObject(0);

                    if (jsonObject.has("Videos")) {
                        JSONArray videosArray = jsonObject.getJSONArray("Videos");

                        for (int i = 0; i < videosArray.length(); i++) {
                            JSONObject jsonObject_videos = videosArray.getJSONObject(i);
                            // This parsed category supplies only the name and id passed to
                            // getGVideosNew; the category added to allVideos is built again from
                            // the raw ID, Name and Icon.
                            VideoCategoryNew category = VideoCategoryNew.getCategory(jsonObject_videos);

                            if (jsonObject_videos.has("Content")) {
                                // Categories with a missing or null "Content" are skipped entirely
                                // and do not appear in allVideos.
                                if (!jsonObject_videos.isNull("Content")) {
                                    JSONArray contentArray = jsonObject_videos.getJSONArray("Content");
                                    SplashScreenActivity.videosArray = new ArrayList<>();

                                    // The static list is replaced for each category, so after the
                                    // loop it holds the last processed category's videos.
                                    SplashScreenActivity.videosArray = Video.getGVideosNew(contentArray,category.getName() , category.getId()+"");

                                    for (int j = 0; j < SplashScreenActivity.videosArray.size(); j++) {
                                        Video video = SplashScreenActivity.videosArray.get(j);

                                        if (video.getIsFavorite() != null) {
                                            // A video counts as a favourite only when
                                            // getIsFavorite returns the exact string "True".
                                            if (video.getIsFavorite().equals("True")) {
                                                // Favourites are deduplicated by id across
                                                // categories, so a video marked favourite in two
                                                // categories is added once.
                                                if(!all_favs.contains(video.getId())) {
                                                    all_favs.add(video.getId());
                                                    allContentList.add(video);
                                                }
                                            }
                                        }

                                    }

                                    String id = "";
                                    String name = "";
                                    String icon = "";

                                    // ID, Name and Icon default to empty strings when absent.
                                    if (jsonObject_videos.has("ID")) {
                                        id = jsonObject_videos.getString("ID");
                                    }

                                    if (jsonObject_videos.has("Name")) {
                                        name = jsonObject_videos.getString("Name");
                                    }

                                    if (jsonObject_videos.has("Icon")) {
                                        icon = jsonObject_videos.getString("Icon");
                                    }

                                    allVideos.add(new VideoCategoryNew(id, name, icon, SplashScreenActivity.videosArray));

                                    // Both are rewritten on every category with content; since
                                    // all_favs and allContentList accumulate, the last write holds
                                    // every favourite found, and with no such category "ALLFAV"
                                    // stays removed.
                                    FavoritesActivityNew.Videos = allContentList;

                                    sharedPreferences.putListString("ALLFAV", all_favs);
                                }
                            }

                        }

                        Logcat.e(tag, "VideosArray loaded ");
                    }



                    // The list can be empty, for example when the first Content element has no
                    // "Videos" key; onPostExecute treats any non-null list as success and still
                    // opens the main screen.
                    return allVideos;
                } else {

                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final ArrayList<VideoCategoryNew> lc_AllVideos) {
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // The list is handed over through the static MainActivityNew.lc_AllVideos before
                // the activity starts, and finish removes this screen from the back stack.
                if (lc_AllVideos != null) {
                    MainActivityNew.lc_AllVideos = lc_AllVideos;

                    // The "exit" preference is set to true before MainActivityNew opens.
                    PreferenceData.setBooleanPref("exit",SignInUpActivity.this,true);

                    Intent intent = new Intent(SignInUpActivity.this, MainActivityNew.class);
                    startActivity(intent);
                    finish();
                } else {
                    // A null result, from a missing "Content" key or any parsing exception, shows
                    // the connection error through alertFinishActivity.
                    Utility.alertFinishActivity(SignInUpActivity.this, "", getString(R.string.error_in_connect_with_amazingvideos));
                }
            } catch (Exception e) {
                Logcat.e(tag, "GridVideos Error : " + e.toString());
                Utility.alertFinishActivity(SignInUpActivity.this, "", getString(R.string.error_in_connect_with_amazingvideos));
            }

            super.onPostExecute(lc_AllVideos);
        }
    }

}
