/*
 * Builds the settings screen, shows or hides its rows from stored subscription and login state,
 * and wires each row to an action. The account-details and unsubscribe rows run CallShowDetails,
 * which posts device data to the configured endpoint and shows the HTML reply in a dialog.
 * Confirming sign-out clears the stored credentials and sets isLogOut, then callContentAPI starts
 * VideosApi to fetch content again. VideosApi rebuilds the category and favourite lists into
 * static fields of other activities, then calls UpdateUI so the sign-in row appears. UpdateUI also
 * runs from initGlobal and onResume, so the rows follow preference changes made on other screens.
 */
package com.pelnodor.homevideos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnodor.homevideos.objects.PreferenceData;
import com.pelnodor.homevideos.objects.TinyDB;
import com.pelnodor.homevideos.objects.Video;
import com.pelnodor.homevideos.objects.VideoCategoryNew;
import com.pelnodor.homevideos.util.HttpPostClient;
import com.pelnodor.homevideos.util.JSONParser;
import com.pelnodor.homevideos.utils.Logcat;
import com.pelnodor.homevideos.utils.Utility;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {

	/**
	 * Log tag passed to every Logcat call in this activity and its inner tasks.
	 */
	private static final String tag = "SettingsActivity";
	private LinearLayout layoutShare, layoutChangePassword,
			mLayoutMyAccount, mLayoutHowToUnSub, mLayoutSignOut,
			mLayoutPrivacyPolicy, mLayoutTermsOfUse;

	private ImageView mImageSignInOut;

	private View dividerChangePassword, mLayoutDividerUnSub,
			mLayoutDividerMyAccount, mLayoutDividerSignOut;


	/**
	 * Both are filled by callContentAPI just before VideosApi starts.
	 */
	private String phonenumber, get_content_url;
	private boolean callApiContent = false;
	/**
	 * Activity-level progress dialog: callContentAPI shows it and VideosApi.onPostExecute
	 * dismisses it. CallShowDetails has its own pd field that hides this one inside that task.
	 */
	private ProgressDialog pd;
	private TextView txtUserPhoneNumber, txtSignout;

	/**
	 * Reassigned once for each category that has content while VideosApi parses, so after parsing
	 * it holds the videos of the last such category.
	 */
	public static ArrayList<Video> videosArray;

	/**
	 * Sent as langCode by CallShowDetails; read in initGlobal and again in onResume.
	 */
	private String mLanguage;
	private ActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure while inflating or wiring the screen is printed and swallowed, so the screen
		// can come up only partly wired.
		try {
			setContentView(R.layout.activity_settings);
			initGlobal();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private ProgressBar mProgressBar;
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Language and row visibility are read again here because screens such as
			// SignInUpActivity can change the stored flags while this one is paused.
			mLanguage = PreferenceData.getStringPref("language", SettingsActivity.this);
			UpdateUI();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initGlobal() {
		try {
			mActionBar = getSupportActionBar();
			//remove elevation from the action bar
			mActionBar.setElevation(0);
            // The title is wrapped in a font tag so that Html.fromHtml renders it in white.
            mActionBar.setTitle(Html.fromHtml("<font color='#ffffff'>" + getString(R.string.action_settings) + "</font>"));
			mLanguage = PreferenceData.getStringPref("language", SettingsActivity.this);
			mActionBar.setHomeAsUpIndicator(R.drawable.ic_app_bar_back);
			mActionBar.setHomeButtonEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);

			// These lookups must run before UpdateUI below, because UpdateUI dereferences every
			// one of these fields.
			layoutShare = findViewById(R.id.relative_share);
			layoutChangePassword = findViewById(R.id.relative_change_password);
			dividerChangePassword = findViewById(R.id.divider_change_password);

			mLayoutHowToUnSub = findViewById(R.id.layout_how_to_unSub);
			mLayoutDividerUnSub = findViewById(R.id.divider_how_to_unSub);

			mLayoutMyAccount = findViewById(R.id.layout_my_account_details);
			mLayoutDividerMyAccount = findViewById(R.id.divider_my_account_details);

			mLayoutSignOut = findViewById(R.id.relative_sign_out);
			mLayoutDividerSignOut = findViewById(R.id.divider_sign_out);

			mImageSignInOut = findViewById(R.id.image_sign_out);
			txtUserPhoneNumber = findViewById(R.id.txtUserPhoneNumber);
			txtSignout = findViewById(R.id.txtSignout);

			mLayoutPrivacyPolicy = findViewById(R.id.relative_privacy_policy);
			mLayoutTermsOfUse = findViewById(R.id.relative_terms_of_use);
			mProgressBar = findViewById(R.id.progressbar);

			UpdateUI();

			layoutChangePassword.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(SettingsActivity.this,
							ChangePasswordActivity.class);
					startActivity(mIntent);
				}
			});

			layoutShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					// The subject is share_title followed by the app name in double quotes, and
					// the body is share_text followed by the package name.
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title) + "\""
							+ getString(R.string.app_name) + "\"");
					sharingIntent.putExtra(Intent.EXTRA_TEXT,
							getString(R.string.share_text) + getPackageName());
					startActivity(Intent.createChooser(sharingIntent,
							"Share using"));
				}
			});

			mLayoutTermsOfUse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(Intent.ACTION_VIEW);
					// The legal pages open in whatever app handles ACTION_VIEW for the link, not
					// inside this activity.
					mIntent.setData(Uri.parse("https://urlzs.com/v33aV"));
					startActivity(mIntent);
				}
			});

			mLayoutPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(Intent.ACTION_VIEW);
					mIntent.setData(Uri.parse("https://urlzs.com/274mm"));
					startActivity(mIntent);
				}
			});

			mLayoutSignOut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The row has two modes. A premium user who is already logged out gets the
						// sign-in screen, on tab 0 with signup disabled. Anyone else gets a
						// sign-out confirmation.
						if (Utility.isOnline(SettingsActivity.this)) {
							if (Utility.isUserPremium(SettingsActivity.this)
									&& PreferenceData.getBooleanPref("isLogOut", SettingsActivity.this)){
								Intent mIntent = new Intent(SettingsActivity.this, SignInUpActivity.class);
								mIntent.putExtra("tab_type", 0);
								mIntent.putExtra("disableSignup", true);
								mIntent.putExtra("isAlreadyUser", true);
								startActivity(mIntent);
							}else {
								final AlertDialog.Builder builder = new AlertDialog.Builder(
										SettingsActivity.this);
								builder.setMessage(getString(R.string.user_sign_out));
								// Not cancelable, so the dialog closes only through one of its two
								// buttons.
								builder.setCancelable(false);

								builder.setNeutralButton(getString(R.string.cancel_dialog),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
																int whichButton) {
												builder.create().hide();
											}
										});
								builder.setPositiveButton(getString(R.string.ok_dialog),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
																int whichButton) {
												// Clears the stored session: the phone number is
												// emptied, isLogOut is set, the password is nulled
												// and the user id becomes 0. callContentAPI then
												// reads id 0 and sends an empty phonenumber.
												Utility.savePhoneNumber(SettingsActivity.this,
														"");
												PreferenceData.setBooleanPref("isLogOut", SettingsActivity.this, true);
                                                Utility.savePassword(SettingsActivity.this, null);
                                                Utility.saveUserId(SettingsActivity.this, 0);
												callContentAPI();
											}
										});

								builder.create().show();
							}
						}else{
							Toast.makeText(SettingsActivity.this, getResources().getString(R.string.No_Internet_Connection), Toast.LENGTH_LONG).show();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});

			mLayoutMyAccount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Utility.isOnline(SettingsActivity.this)){
						// An empty endpoint means no details call is possible, so the click does
						// nothing.
						if (!Utility.getEndp(SettingsActivity.this).toString().equalsIgnoreCase("")) {
							new CallShowDetails(false).execute();
						}
					}else{
						Toast.makeText(SettingsActivity.this, R.string.No_Internet_Connection, Toast.LENGTH_SHORT).show();
					}
				}
			});
			mLayoutHowToUnSub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Utility.isOnline(SettingsActivity.this)){
						if (!Utility.getEndp(SettingsActivity.this).toString().equalsIgnoreCase("")) {
							new CallShowDetails(true).execute();
						}
					}else{
						Toast.makeText(SettingsActivity.this, R.string.No_Internet_Connection, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar back arrow finishes this activity, which returns to the previous screen.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each row pair is shown only when all of its stored conditions hold. The unsubscribe row
	 * needs isShowUnsub and the premium SDK. The my-account row also needs a non-zero user id.
	 * Change password needs a premium user with a non-zero id.
	 */
	private void UpdateUI() {
		if (Utility.isShowUnsub(SettingsActivity.this)
				&& Utility.getPremiumSDK(SettingsActivity.this)){
			mLayoutHowToUnSub.setVisibility(View.VISIBLE);
			mLayoutDividerUnSub.setVisibility(View.VISIBLE);
		}else{
			mLayoutHowToUnSub.setVisibility(View.GONE);
			mLayoutDividerUnSub.setVisibility(View.GONE);
		}

		if (Utility.isShowMyAccount(SettingsActivity.this)
				&& Utility.getUserId(SettingsActivity.this) != 0
				&& Utility.getPremiumSDK(SettingsActivity.this)){
			mLayoutMyAccount.setVisibility(View.VISIBLE);
			mLayoutDividerMyAccount.setVisibility(View.VISIBLE);
		}else{
			mLayoutMyAccount.setVisibility(View.GONE);
			mLayoutDividerMyAccount.setVisibility(View.GONE);
		}

		if (Utility.isUserPremium(SettingsActivity.this)
				&& Utility.getUserId(SettingsActivity.this) != 0) {
			layoutChangePassword.setVisibility(View.VISIBLE);
			dividerChangePassword.setVisibility(View.VISIBLE);
		} else {
			layoutChangePassword.setVisibility(View.GONE);
			dividerChangePassword.setVisibility(View.GONE);
		}

		// The sign row has three states. For example, a premium user with id 42 and isLogOut false
		// sees the sign-out icon and the phone number. After sign-out the id is 0 and isLogOut is
		// true, so the sign-in icon shows and the number is hidden. A non-premium user gets no row
		// at all.
		if (!PreferenceData.getBooleanPref("isLogOut", SettingsActivity.this)
				&& Utility.getUserId(SettingsActivity.this) != 0
				&& Utility.isUserPremium(SettingsActivity.this)) {
			mLayoutSignOut.setVisibility(View.VISIBLE);
			mLayoutDividerSignOut.setVisibility(View.VISIBLE);
			txtUserPhoneNumber.setText(Utility.getPhoneNumber(SettingsActivity.this));
			mImageSignInOut.setImageResource(R.drawable.ic_sign_out);
			txtSignout.setText(getString(R.string.sign_out));
			// The number label is made visible only when a number is stored; the logged-out branch
			// below hides it.
			if (Utility.getPhoneNumber(SettingsActivity.this) != null) {
				txtUserPhoneNumber.setVisibility(View.VISIBLE);
				txtUserPhoneNumber.setText(Utility.getPhoneNumber(SettingsActivity.this));
			}
		}else if (Utility.isUserPremium(SettingsActivity.this)
				&& PreferenceData.getBooleanPref("isLogOut", SettingsActivity.this)) {
			mLayoutSignOut.setVisibility(View.VISIBLE);
			mImageSignInOut.setImageResource(R.drawable.ic_sign_in);
			mLayoutDividerSignOut.setVisibility(View.VISIBLE);
			txtSignout.setText(getString(R.string.sign_in));
			txtUserPhoneNumber.setVisibility(View.GONE);
		} else {
			mLayoutSignOut.setVisibility(View.GONE);
			mLayoutDividerSignOut.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches HTML for either the unsubscribe steps or the account details, chosen by the
	 * constructor flag, and shows it in a dialog.
	 */
	public class CallShowDetails extends AsyncTask<String, Integer, String>{
		ProgressDialog pd;
		boolean isHowToUnSub;
		CallShowDetails(boolean showHowToUnSubDialog) {
			isHowToUnSub = showHowToUnSubDialog;
		}
		@Override
		protected void onPreExecute() {
			// A non-cancelable progress dialog blocks the screen until onPostExecute dismisses it.
			pd = new ProgressDialog(SettingsActivity.this);
			pd.setMessage(getString(R.string.please_wait));
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject json = new JSONObject();
			String url = "";
			try {

				// The two calls differ only in path, Uns or MAD; the query and the body are the
				// same.
				if (isHowToUnSub) {
					url = Utility.getEndp(SettingsActivity.this) + "/API/InAppWAP/Uns/?";
				} else {
					url = Utility.getEndp(SettingsActivity.this) + "/API/InAppWAP/MAD/?";
				}
				// The query joins four stored values, for example endpoint E gives
				// E/API/InAppWAP/MAD/?bcid=B&MSISDN=P&langCode=L&flowName=F.
				url = url + "bcid=" + Utility.getBillingChannelId(SettingsActivity.this) +
						"&" + "MSISDN" + "=" + Utility.getPhoneNumber(SettingsActivity.this) +
						"&" + "langCode" + "=" + mLanguage + "&" + "flowName" + "=" +
						Utility.getFlowName(SettingsActivity.this);

				// The POST body describes the device and the app install. The two referring links
				// are URL-decoded as UTF-8 before they are added.
				json.put("model", Utility.getModel());
				json.put("deviceId", Utility.getDeviceID(SettingsActivity.this));
				json.put("gpsAdid", Utility.getAdvertisingID(SettingsActivity.this));
				json.put("os", "Android");
				json.put("osVersion", Utility.getOsVersion());
				json.put("packageName", Utility.getPackageName(SettingsActivity.this));
				json.put("appVersionCode", Utility.getAppVersionCode());
				json.put("deepLinkObj", Utility.getDeeplinkObject(SettingsActivity.this));
				json.put("referringLink", URLDecoder.decode(Utility.getReferringLink(SettingsActivity.this), "UTF-8"));
				json.put("unlockedReferringLink", URLDecoder.decode(Utility.getUnlockedReferringLink(SettingsActivity.this), "UTF-8"));
				json.put("typeOfBuild", Utility.getTypeOfBuild());

				Logcat.e(tag, "url: " + url);
				Logcat.e(tag, "Json :" + json.toString());
			} catch (Exception jsonEx) {
				// send whatever has been collected so far
			}
			// Runs even after an exception above; if the endpoint lookup itself threw, url is
			// still the empty string it started as.
			return HttpPostClient.sendHttpPostString(url, json);
		}

		@Override
		protected void onPostExecute(String s) {
			try {
				Logcat.e(tag, "show details result: " + s);
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// A null reply only closes the progress dialog; no details dialog is shown.
				if (s != null) {
					openShowDetails(s);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			super.onPostExecute(s);
		}

		/**
		 * Loads the reply into the dialog's WebView as UTF-8 text/html with no base URL. Since the
		 * dialog is not cancelable, the OK button is the only way to close it.
		 */
		public void openShowDetails(String s) {
			try {
				final Dialog dialog = new Dialog(SettingsActivity.this);
				dialog.setContentView(R.layout.layout_show_details);
				dialog.setCancelable(false);
				final Button btnOK = dialog.findViewById(R.id.buttonOk);
                WebView mWebviewDetails = dialog.findViewById(R.id.show_webview_details);
                String mimeType = "text/html";
                String encoding = "utf-8";
                mWebviewDetails.loadDataWithBaseURL(null, s, mimeType, encoding, null);

				dialog.show();

				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Drops the cached favourite and rating lists from TinyDB, builds the getContent query from
	 * the current login state and starts VideosApi. When offline, it closes any showing dialog and
	 * calls Utility.alertFinishActivity instead.
	 */
	private void callContentAPI() {
		try {
			if (Utility.isOnline(SettingsActivity.this)) {

				pd = new ProgressDialog(SettingsActivity.this);
				pd.setMessage(getString(R.string.please_wait));
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				TinyDB tinyDB = new TinyDB(SettingsActivity.this);
				tinyDB.remove("ALLFAV");
				tinyDB.remove("ALLRAT");
				// A phone number is sent only for a logged-in user; right after sign-out the id is
				// 0, so the parameter is empty.
				if (Utility.getUserId(SettingsActivity.this) != 0) {
					phonenumber = Utility
							.getPhoneNumber(SettingsActivity.this);
				} else {
					phonenumber = "";
				}

				String apisource = "0";

				String isPremium = "";
				String platformId = "";
				String packageId = "";
				String isOrganic = "";
				String language = PreferenceData.getStringPref("language", SettingsActivity.this);
				String isUnlocked = "";

				if (language == null)
					language = PreferenceData.getStringPref("language", SettingsActivity.this);

				// String concatenation turns each boolean into "true" or "false".
				isPremium = Utility.isUserPremium(SettingsActivity.this) + "";
				platformId = "0";
				packageId = "com.pelnodor.homevideos";
				isOrganic = Utility.isOrganic(SettingsActivity.this) + "";
				isUnlocked = Utility.getPremiumSDK(SettingsActivity.this) + "";

				// With a premium user right after sign-out, this gives for example
				// ...getContent?apisource=0&packageId=com.pelnodor.homevideos&platformId=0&phonenumber=&language=en&isPremium=true&isOrganic=false&isUnlocked=true.
				get_content_url = "https://content-api.example/homevideos/Apis"
						+ "/getContent?"
						+ "apisource"
						+ "="
						+ apisource
						+ "&"
						+ "packageId"
						+ "="
						+ packageId
						+ "&"
						+ "platformId"
						+ "="
						+ platformId
						+ "&"
						+ "phonenumber"
						+ "=" + phonenumber + "&" + "language" + "="
						+ language + "&" + "isPremium" + "=" + isPremium
						+ "&" + "isOrganic" + "=" + isOrganic + "&" + "isUnlocked" + "=" + isUnlocked;

				Logcat.e(tag, "url: " + get_content_url);
				new VideosApi().execute(get_content_url);
			} else {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Utility.alertFinishActivity(SettingsActivity.this, "",
						getString(R.string.No_Internet_Connection));
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads and parses the content tree into category objects and collects favourites,
	 * publishing the results to static fields of other activities.
	 */
	public class VideosApi extends
			AsyncTask<String, Void, ArrayList<VideoCategoryNew>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<VideoCategoryNew> doInBackground(String... urls) {
			JSONParser jsonParser = new JSONParser(SettingsActivity.this);
			try {
				JSONArray mJSONArray;
				TinyDB tinyDB = new TinyDB(SettingsActivity.this);
				ArrayList<String> ids = new ArrayList<String>();
				ArrayList<VideoCategoryNew> mGridVideosList = new ArrayList<VideoCategoryNew>();
				ArrayList<Video> mFavVideosList = new ArrayList<Video>();
				JSONObject rootJSONObject = jsonParser.getJSONFromUrl(urls[0],
						1, null);
				// A root without Content returns null, which leads to the error alert. A Content
				// entry without Videos returns an empty list, which counts as success.
				if (rootJSONObject.has("Content")) {
					JSONArray mContentJSONArray = rootJSONObject
							.getJSONArray("Content");
					// Only the first element of Content is read; an empty array throws and the
					// catch below returns null.
					JSONObject contentJSONObject = mContentJSONArray.getJSONObject(0);
					if (contentJSONObject.has("Videos")) {
						mJSONArray = contentJSONObject.getJSONArray("Videos");
						for (int i = 0; i < mJSONArray.length(); i++) {
							JSONObject childJSONObject = mJSONArray
									.getJSONObject(i);
							VideoCategoryNew category = VideoCategoryNew
									.getCategory(childJSONObject);
							// Categories whose Content is missing or null are skipped entirely and
							// do not appear in the grid.
							if (childJSONObject.has("Content")
									&& !childJSONObject.isNull("Content")) {
								videosArray = new ArrayList<Video>();
								videosArray = Video
										.getGVideosNew(
												childJSONObject
														.getJSONArray("Content"),
												category.getName(),
												category.getId() + "");
								for (int j = 0; j < videosArray.size(); j++) {
									Video video = videosArray.get(j);
									// A video is a favourite only when the value is exactly
									// "True". The ids list stops a video that appears in two
									// categories from being added twice.
									if (video.getIsFavorite() != null
											&& video.getIsFavorite()
											.equals("True")) {
										if (!ids.contains(video.getId())) {
											ids.add(video.getId());
											mFavVideosList.add(video);
										}
									}
								}
								// ID, Name and Icon are read from the raw JSON, each defaulting to
								// an empty string. This is separate from the getCategory object,
								// which only names and tags the videos.
								String categoryId = "", CategoryName = "", ImgUrl = "";
								if (childJSONObject.has("ID")) {
									categoryId = childJSONObject
											.getString("ID");
								}

								if (childJSONObject.has("Name")) {
									CategoryName = childJSONObject
											.getString("Name");
								}
								if (childJSONObject.has("Icon")) {
									ImgUrl = childJSONObject
											.getString("Icon");
								}

								mGridVideosList.add(new VideoCategoryNew(
										categoryId, CategoryName, ImgUrl,
										videosArray));

								// Rewritten after every category that has content, so the last
								// write holds the favourites and ids from all categories, storing
								// the ALLFAV list that callContentAPI cleared.
								FavoritesActivityNew.Videos = mFavVideosList;
								tinyDB.putListString("ALLFAV", ids);

							}
						}
						Logcat.e(tag, "VideosArray loaded ");
					}
					return mGridVideosList;
				} else {
					return null;
				}
			} catch (Exception e) {
				// Any parse or network exception yields null, so onPostExecute shows the error
				// alert.
				return null;
			}
		}

		@Override
		protected void onPostExecute(
				ArrayList<VideoCategoryNew> lc_AllVideos) {
			try {
				// Dismisses the activity-level dialog that callContentAPI opened.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				if (lc_AllVideos != null) {
					// The fresh list replaces MainActivityNew's static list, and UpdateUI redraws
					// the rows for the new login state.
					MainActivityNew.lc_AllVideos = lc_AllVideos;
					UpdateUI();
				} else {
					// A null result, meaning no root Content or a failure, shows the error alert
					// through Utility.alertFinishActivity.
					Utility.alertFinishActivity(SettingsActivity.this, "",
							getString(R.string.error_in_connect_with_amazingvideos));
				}
			} catch (Exception e) {
				Logcat.e(tag, "GridVideos Error : " + e.toString());
				Utility.alertFinishActivity(SettingsActivity.this, "",
						getString(R.string.error_in_connect_with_amazingvideos));
			}
			super.onPostExecute(lc_AllVideos);
		}
	}
}
