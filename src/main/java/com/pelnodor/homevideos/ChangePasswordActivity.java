/*
 * Lets a signed-in user change their password and request a forgotten one, showing each server
 * reply as a toast or alert. The change button runs a chain of checks on the three password fields
 * and only then starts UpdatePassword with the phone number, old password, new password and stored
 * language. The forgot-password link opens a dialog that cleans up a typed phone number and starts
 * forgetPasswordAPI. Two text watchers share the matching flag to show check icons while the new
 * and confirm fields are edited. Both tasks show a modal progress dialog while their request runs
 * and report the JSON reply on the UI thread.
 */
package com.pelnodor.homevideos;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnodor.homevideos.objects.PreferenceData;
import com.pelnodor.homevideos.util.JSONParser;
import com.pelnodor.homevideos.utils.Logcat;
import com.pelnodor.homevideos.utils.Utility;

import java.util.UUID;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {

    private Context mContext;
    /**
     * Log tag shared by both inner tasks.
     */
    private String tag = "ChangePasswordActivity";
    private Button mButtonChangePassword;
    private EditText mEditTextOldPassword, mEditTextNewPassword, mEditTextConfirmPassword;
    private TextView mTextViewForgotPassword;
    /**
     * Set to true only when the confirm field shows the active check because its trimmed text
     * equals the new password; both text watchers read and reset it.
     */
    private boolean matching = false;
    /**
     * Declared but not assigned in the shown code; both click handlers read the language from
     * preferences into their own locals.
     */
    String mLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        mContext = ChangePasswordActivity.this;
        setupActionbar();
        initGloble();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up the views and attaches every listener; onCreate calls it after setContentView,
     * which the findViewById calls need.
     */
    private void initGloble() {
        mButtonChangePassword = findViewById(R.id.button_update_password);
        mEditTextNewPassword = findViewById(R.id.edittext_new_password);
        mEditTextOldPassword = findViewById(R.id.edittext_old_password);
        mEditTextConfirmPassword = findViewById(R.id.edittext_confirm_password_signup);
        mTextViewForgotPassword = findViewById(R.id.textview_forgot_password);

        // Every check must pass before a request is sent; the first one that fails shows its toast
        // or field error and stops the chain.
        mButtonChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isOnline(mContext)) {
                    if (mEditTextOldPassword.getText().toString().trim().length() > 0) {
                        if (mEditTextNewPassword.getText().toString().trim().length() > 0) {
                            // Length checks use trimmed text, so at least three non-space
                            // characters are needed: "ab " trims to "ab", length 2, and shows the
                            // length toast.
                            if (mEditTextNewPassword.getText().toString().trim().length() > 2) {
                                if (mEditTextConfirmPassword.getText().toString().trim().length() > 0) {
                                    // The old/new and new/confirm comparisons use the raw,
                                    // untrimmed text, so "abc" and "abc " count as different even
                                    // though the icon watchers, which trim, show them as matching.
                                    if (!mEditTextOldPassword.getText().toString().equals(mEditTextNewPassword.getText().toString())) {
                                        if (mEditTextNewPassword.getText().toString().equals(mEditTextConfirmPassword.getText().toString())) {
                                            String Language = PreferenceData.getStringPref("language", mContext);
                                            String phoneNumber = Utility.getPhoneNumber(ChangePasswordActivity.this);
                                            if (phoneNumber == null || phoneNumber.isEmpty()) {
                                                phoneNumber = Utility.getPhoneNumber(ChangePasswordActivity.this);
                                            }

                                            // The argument order here (phone, old, new, language)
                                            // is the params[0..3] order
                                            // UpdatePassword.doInBackground reads.
                                            new UpdatePassword().execute(phoneNumber, mEditTextOldPassword.getText().toString(), mEditTextNewPassword.getText().toString(), Language);
                                        } else {
                                            Toast.makeText(mContext, R.string.password_not_matched, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(mContext, R.string.old_password_different, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    mEditTextConfirmPassword.setError("" + mEditTextConfirmPassword.getHint().toString());
                                }
                            } else {
                                Toast.makeText(mContext, R.string.password_character_length, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            mEditTextNewPassword.setError("" + mEditTextNewPassword.getHint().toString());
                        }
                    } else {
                        mEditTextOldPassword.setError("" + mEditTextOldPassword.getHint().toString());
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.api_didnot_respond_due_to_nointernet), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The dialog is built fresh on each tap from its own layout, so no phone text carries over
        // between openings.
        mTextViewForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.layout_forgot_password, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                        ChangePasswordActivity.this);
                dialogBuilder.setTitle(getString(R.string.forgot_password));
                dialogBuilder.setView(dialogView);
                // Not cancelable, so the dialog closes only through Cancel or a valid OK.
                dialogBuilder.setCancelable(false);
                final AlertDialog dialog = dialogBuilder.create();


                final EditText mEditTextPhone = dialogView.findViewById(R.id.edittext_phonenumber);
                Button mButtonCancel = dialogView.findViewById(R.id.button_cancel);
                Button mButtonOk = dialogView.findViewById(R.id.button_ok);

                mEditTextPhone.setText(mEditTextPhone.getText().toString());
                mEditTextPhone.setFocusable(true);
                mEditTextPhone.setFocusableInTouchMode(true);
                mEditTextPhone.setClickable(true);


                mButtonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String Language = PreferenceData.getStringPref("language", mContext);

                        if (mEditTextPhone.getText().toString().length() > 0) {

                            if (mEditTextPhone.getText().toString().length() > 5) {

                                String phoneNumber = mEditTextPhone.getText().toString().trim();

                                // Strip formatting characters from the phone number
                                if (phoneNumber.contains("+")) {
                                    phoneNumber = phoneNumber.replace("+", "");
                                }
                                if (phoneNumber.contains(" ")) {
                                    phoneNumber = phoneNumber.replace(" ", "");
                                }
                                if (phoneNumber.contains("-")) {
                                    phoneNumber = phoneNumber.replace("-", "");
                                }

                                // The dialog is dismissed before the task starts, so a failed
                                // request is reported by an alert and the user must reopen the
                                // dialog to try again.
                                dialog.dismiss();

                                // Passes the cleaned number and the stored language;
                                // forgetPasswordAPI reads only params[0] and looks up the language
                                // again itself.
                                new forgetPasswordAPI().execute(phoneNumber, Language);

                            } else {
                                mEditTextPhone.setError(getString(R.string.phone_number_invalid));

                            }

                        } else {
                            mEditTextPhone.setError("" + mEditTextPhone.getHint().toString());

                        }


                    }
                });
                dialog.show();
            }
        });

        // Updates check icons as the new password changes; it sets the new field's icon and may
        // change the confirm field's icon and the matching flag.
        mEditTextNewPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charsequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    // Three trimmed characters is the same minimum the change button enforces with
                    // its "> 2" test.
                    if (mEditTextNewPassword.getText().toString().trim().length() >= 3) {

                        mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_active, 0);

                        if (matching) {

                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                            matching = false;
                        } else if (mEditTextNewPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_active, 0);
                            matching = true;
                        }


                    } else {
                        // Below the minimum both icons go back to the plain check and the matching
                        // flag is cleared.
                        mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                        mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                        matching = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Recomputes the confirm icon from scratch after each edit of the confirm field.
        mEditTextConfirmPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charsequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    // Resetting the icon and the flag first means a field that stops matching, or
                    // gets shorter than three characters, loses the active check without a
                    // separate branch.
                    mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                    matching = false;

                    // Both fields need three trimmed characters, e.g. new "abcd" with confirm
                    // "abcd" turns the check on as the fourth character is typed, not before.
                    if (mEditTextNewPassword.getText().toString().trim().length() >= 3 && mEditTextConfirmPassword.getText().toString().trim().length() >= 3) {


                        if (mEditTextNewPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_active, 0);
                            matching = true;

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets the back arrow as the home indicator and shows the screen title in white through an
     * HTML font tag.
     */
    public void setupActionbar(){
        ActionBar actionBar =getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_app_bar_back);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>"+getString(R.string.change_password)+"</font>"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // The toolbar back arrow acts like the system back button and then also calls finish.
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends the password change; params are phone number, old password, new password and language,
     * in that order.
     */
    public class UpdatePassword extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;
        /**
         * Holds the language sent with the request; doInBackground sets it and falls back to "en"
         * when it is null or empty.
         */
        String lang="";
        @Override
        protected void onPreExecute() {
            // The progress dialog cannot be cancelled by the back button or an outside touch, so
            // it stays until onPostExecute dismisses it.
            pd = new ProgressDialog(mContext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
            Logcat.e(tag, "Change Password onPreExecute");

        }

        @Override
        protected JSONObject doInBackground(String... params) {
            Logcat.e(tag, "Login doInBackground");
            lang = params[3];
            if(lang==null || lang.equals("")){
                lang="en";
            }
            // Only the two passwords go through Uri.encode; the query also carries the premium,
            // organic and unlocked values from Utility.
            String url = "https://api.service.example/homevideos/Apis/UpdatePassword?apisource=0&packageid=com.pelnodor.homevideos&platformId=0&&phonenumber="+params[0]+"&oldpassword="+Uri.encode(params[1])+"&language="+lang+"&newpassword="+Uri.encode(params[2])+"&isPremium="+Utility.isUserPremium(ChangePasswordActivity.this)+"&isOrganic="+Utility.isOrganic(ChangePasswordActivity.this)+"&isUnlocked="+Utility.getPremiumSDK(ChangePasswordActivity.this);

            // The query carries the passwords, so only the endpoint is logged
            Logcat.e(tag, "Login url: " + url.split("\\?")[0]);
            JSONParser jsonParser = new JSONParser(ChangePasswordActivity.this);
            // getting JSON string from URL
            Logcat.e(tag, "url : " + url.split("\\?")[0]);
            // Runs on the background thread; the resulting JSONObject goes to onPostExecute.
            JSONObject json = jsonParser.getJSONFromUrl(url, 1, null);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
           Logcat.e(tag, "Login result: "+result);
            // The dialog is dismissed first so that any alert or toast below is not hidden behind
            // it.
            if(pd!=null){
                if(pd.isShowing()){
                    pd.dismiss();
                }
            }
            if(result!=null){
                try {
                    // The server reply is judged by its integer "error" field; an absent or
                    // JSON-null field is treated as a failed lookup.
                    if(result.has("error") && !result.isNull("error")){
                        int error = result.getInt("error");
                        // With error 1 the server's "result" text is shown as the alert body.
                        if(error==1){
                            Utility.alert(mContext, getString(R.string.error), result.getString("result"));
                        }
                        // With error 0 the toast confirms the change and the activity closes; any
                        // other error value shows nothing to the user.
                        if(error==0){
                            Toast.makeText(ChangePasswordActivity.this, R.string.password_success, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }else{
                        Utility.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
                    }
                    Logcat.e(tag, "PastExecute :" + result.toString());
                } catch (Exception e) {
                    Utility.alert(mContext, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
                }
            }else{
                // A null result from the parser is reported with the same message as a reply
                // without an "error" field.
                Utility.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
            }
            super.onPostExecute(result);
        }


    }

    /**
     * Asks the server to handle a forgotten password for the phone number in params[0] and shows
     * its reply.
     */
    public class forgetPasswordAPI extends AsyncTask<String, Integer, JSONObject> {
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
            String lang = "";
            // The language is read again from preferences rather than taken from the params array.
            lang = PreferenceData.getStringPref("language", ChangePasswordActivity.this);
            if(lang==null){
                lang = PreferenceData.getStringPref("language", ChangePasswordActivity.this);

            }
            // A new random UUID is sent as the TransactionID on every request, so repeated taps
            // send different IDs.
            String transactionId = UUID.randomUUID().toString();

            // The phone number reaches this URL already stripped of '+', spaces and '-' by the
            // dialog's OK handler.
            String url = "https://api.service.example/homevideos/Apis/ForgetPassword?phonenumber="+params[0]+"&language="+lang+"&TransactionID="+transactionId+"&isPremium="+Utility.isUserPremium(ChangePasswordActivity.this)+"&isOrganic="+Utility.isOrganic(ChangePasswordActivity.this)+"&isUnlocked="+Utility.getPremiumSDK(ChangePasswordActivity.this);
            JSONParser jsonParser = new JSONParser(ChangePasswordActivity.this);
            JSONObject json = jsonParser.getJSONFromUrl(url, 1, null);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                Logcat.e(tag, "Login result: " + result);
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
                if (result != null) {
                    try {
                        // Whenever both "error" and "result" are present, the "result" text is
                        // shown under the forgot-password title, whatever the value of "error".
                        if (result != null && result.has("error") && result.has("result")) {
                            Utility.alert(mContext, getString(R.string.forgetpassword_title), result.getString("result"));
                        } else {
                            Utility.alert(mContext, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
                        }
                    } catch (Exception e) {

                        Utility.alert(mContext, getString(R.string.forgetpassword_title), getString(R.string.api_didnot_respond_due_to_nointernet));
                    }
                } else {
                    // A null reply is also shown as a no-internet error.
                    Utility.alert(mContext, getString(R.string.error), getString(R.string.api_didnot_respond_due_to_nointernet));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }

    }


}
