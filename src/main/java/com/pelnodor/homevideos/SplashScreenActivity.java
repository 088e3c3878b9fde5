package com.pelnodor.homevideos;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.pelnodor.homevideos.objects.MessageReceiver;
import com.pelnodor.homevideos.objects.PreferenceData;
import com.pelnodor.homevideos.objects.TinyDB;
import com.pelnodor.homevideos.objects.Video;
import com.pelnodor.homevideos.objects.VideoCategoryNew;
import com.pelnodor.homevideos.util.HttpPostClient;
import com.pelnodor.homevideos.util.JSONParser;
import com.pelnodor.homevideos.utils.AppSignatureHelper;
import com.pelnodor.homevideos.utils.ConnectivityStateReceiver;
import com.pelnodor.homevideos.utils.Logcat;
import com.pelnodor.homevideos.utils.Utility;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity implements ConnectivityStateReceiver.ConnectivityReceiverListener{
	public static final String tag = "SplashScreenActivity";
	public static ArrayList<Video> videosArray;
	public static ArrayList<Video> Videos;
	private TextView mTextVersionName, textView;
	private ProgressBar mProgressBar;
    private boolean isNevigateCall = false;
    private String get_content_url;
	public static boolean IsOpenB;
	private String phonenumber;
	ConnectivityStateReceiver receiver;
	private boolean isOnStartLoaded = false;
	IInAppBillingService mService;
	MessageReceiver messageReceiver;
	private SmsRetrieverClient smsRetrieverClient;
	String mLanguage;

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
			try {
				Bundle ownedItems = mService.getPurchases(3, getPackageName(), "subs", null);
				ArrayList<String> mySkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				if (mySkus != null && mySkus.size() > 0) {
					if(!Utility.isGoogleWalletSubscribed(SplashScreenActivity.this)) {
						Utility.setGoogleWalletSubscibe(SplashScreenActivity.this, true);
						Utility.isActiveUser = true;
						Utility.saveIsOpenPageFlow(SplashScreenActivity.this, false);
					}
				} else {
					Utility.setGoogleWalletSubscibe(SplashScreenActivity.this, false);
				}
			}catch (Exception e){
				Logcat.e(tag,"onServiceConnected error while query subscription");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_splashscreen);
			registerReceiver();
			smsretrive();
			callServiceGoogle();
			PreferenceData.setBooleanPref("exit", SplashScreenActivity.this, false);
			mProgressBar = findViewById(R.id.progressbar);
			textView = findViewById(R.id.textView5);
			mTextVersionName = findViewById(R.id.text_version_name);
			String strVersionName = "V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			mTextVersionName.setText(strVersionName);
			setLocale();
			PreferenceData.setStringPref("language", SplashScreenActivity.this, mLanguage);
			String hashKey = new AppSignatureHelper(this).getAppSignatures(this);
			Log.e(tag, "Hash Key :" + hashKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalApplication.getInstance().setConnectivityListener(this);
	}

	private void startHomeActivity() {
		try {
			Logcat.e(tag, "startHomeActivity start");
			if (Utility.getAdvertisingID(this) != null && !Utility.getAdvertisingID(this).equals("")) {
                Logcat.e(tag, "navigateToHome start");
                if(!isNevigateCall) {
                    navigateToHome();
                }
			} else {
				//read the advertising id in the background
				new AsyncTask<Context, Void, String>() {
					@Override
					protected String doInBackground(Context... params) {
						Context context = params[0];
						String adId = Utility.getPlayAdId(context);
						Logcat.e("info", "GoogleAdId read " + adId);
						Utility.setAdvertisingID(context, adId);

						return adId;
					}

					@Override
					protected void onPostExecute(String adId) {
						Logcat.e("gpsadid", "id->" + adId);
						Utility.setAdvertisingID(SplashScreenActivity.this, adId);
						if(!isNevigateCall) {
						    navigateToHome();
                        }
					}
				}.execute(this);
			}
		} catch (Exception e) {
			Logcat.e(tag, "startHomeActivity error: " + e.toString());
		}

	}

	private void navigateToHome() {
		try {
		    isNevigateCall = true;
			Logcat.e(tag,"navigateNext: ");
			try {
				setLocale();
				PreferenceData.setStringPref("language", SplashScreenActivity.this, mLanguage);
				getSupportActionBar().hide();
			} catch (Exception e) {
				Logcat.e(tag,"getSupportActionBar error "+e.toString());
			}
			Videos = new ArrayList<>();
			if(PreferenceData.getBooleanPref("lookupcalls", this)){
				PreferenceData.setBooleanPref("lookupcalls", this, false);
				callContentAPI();
			}else{
				if (Utility.getPremiumSDK(this)) {
					if (Utility.isOnline(this)) {
						if (!Utility.getEndp(SplashScreenActivity.this).toString().equalsIgnoreCase("")) {
							new CallLookup().execute(new String[0]);
						}
					} else {
						Utility.alertForFinish(SplashScreenActivity.this);
					}
				} else {
					if (messageReceiver == null) {
						smsretrive();
					}
					Logcat.e(tag, "premium :" + Utility.isUserPremium(this));
					Logcat.e(tag, "InAppPurchase :" + Utility.getInAppPurchase(this));
					Logcat.e(tag, "isOpenPageFlow :" + Utility.isOpenPageFlow(this));

					if (Utility.isOpenPageFlow(this) && !Utility.isUserPremium(this)) {
						Utility.OpenInExternalBrowser(SplashScreenActivity.this);
					} else if (Utility.getInAppPurchase(this) && !Utility.isUserPremium(this)) {
						startActivity(new Intent(SplashScreenActivity.this, PremiumActivity.class));
						finish();
					} else {
						callContentAPI();
					}
				}
			}
		} catch (Exception e) {
			Log.e(tag, "Exception="+e.toString());
		}
	}

	private void callServiceGoogle(){
		Intent serviceIntent =
				new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if(mService!=null){
			unbindService(mServiceConn);
		}
        if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
        }
	}

	public void callGetDataAPI() {
		Intent mainIntent = new Intent(SplashScreenActivity.this, SignInUpActivity.class);
		startActivity(mainIntent);
	}
    private void callContentAPI() {
		try {
			if (Utility.isOnline(this)) {
				textView.setVisibility(View.GONE);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

				TinyDB tinyDB = new TinyDB(this);
				tinyDB.remove("ALLFAV");
				tinyDB.remove("ALLRAT");

				if (Utility.getUserId(this) != 0) {
                    phonenumber = Utility.getPhoneNumber(this);
				} else {
					phonenumber = "";
				}
				String mlang = PreferenceData.getStringPref("language", this);
				if (mlang == null) {
					mlang = PreferenceData.getStringPref("language", this);
				}
				get_content_url = "https://api.videoservice.example/homevideos/Apis/getContent?apisource=0&packageId=com.pelnodor.homevideos&platformId=0&phonenumber=" + phonenumber + "&language=" + mlang + "&isPremium="+Utility.isUserPremium(SplashScreenActivity.this)+"&isOrganic="+Utility.isOrganic(SplashScreenActivity.this)+"&isUnlocked="+Utility.getPremiumSDK(SplashScreenActivity.this);
				Logcat.e(tag, "url: " + get_content_url);
				new VideosApi().execute(get_content_url);
			} else {
				textView.setVisibility(View.VISIBLE);
				textView.setText(getResources().getString(R.string.No_Internet_Connection));
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                Utility.alertFinishActivity(SplashScreenActivity.this, "", getString(R.string.No_Internet_Connection));
            }
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onNewIntent(Intent intent) {
		this.setIntent(intent);
	}

	public void processDeepLinkParams(JSONObject jsonObject) {
		try {
			Utility.getGPSADID(this);
		} catch (Exception e) {
		}

		try {
			if (jsonObject != null && (jsonObject.has("OpenPage") || (jsonObject.has("source") && jsonObject.get("source").toString().equalsIgnoreCase("ma")))) {
				Utility.setDeeplinkObject(this, jsonObject.toString().replace("\\", ""));
				if (jsonObject != null && jsonObject.has("endp") && !jsonObject.isNull("endp")) {
					Utility.saveEndp(SplashScreenActivity.this, jsonObject.get("endp").toString());
				}
				if (Utility.isOnline(SplashScreenActivity.this) && !Utility.getEndp(SplashScreenActivity.this).equals("")) {
					new Utility.CallInstallApi(SplashScreenActivity.this).execute();
				}
			}
		} catch (Exception e) {
		}

		try {
			if (jsonObject != null && jsonObject.has("OpenPage")) {
				Utility.saveOpenPageFlow(jsonObject, this);
			}
		} catch (Exception e) {
		}

		try {
			if (jsonObject != null && jsonObject.has("unlock")) {
				PreferenceData.setBooleanPref("lookupcalls", this, true);
				Utility.setIsPremiumFromSDK(jsonObject,this);
			}
		} catch (Exception e) {
		}

		try {
			Logcat.ALLOW_LOG = Utility.getShowLogs(jsonObject);
			Utility.getFireAD(jsonObject);
		} catch (Exception e) {
			Logcat.e(tag, "json problem : " + e.toString());
			return;
		}
		try {
			String lang = "";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage().toString();
			} else {
				lang = Resources.getSystem().getConfiguration().locale.getLanguage().toString();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		textView.setVisibility(View.GONE);
		if (!isOnStartLoaded) {
			isOnStartLoaded = true;
			Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
				@Override
				public void onInitFinished(JSONObject jsonObject, BranchError branchError) {
					try {
						if (branchError == null) {

							Logcat.e(tag, jsonObject.toString());
							JSONObject sessionParams = Branch.getInstance().getLatestReferringParams();
							Logcat.e(tag, sessionParams.toString());
							Logcat.e(tag, Branch.getInstance().getFirstReferringParams().toString());
							processDeepLinkParams(sessionParams);
						} else {
							Logcat.e(tag, branchError.getMessage());
						}
						setLocale();
						startHomeActivity();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, getIntent().getData(), this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		IsOpenB = false;
		PreferenceData.setBooleanPref("exit", SplashScreenActivity.this, true);
	}


	private void setLocale() {
		try {
			String languageToLoad = "";
			String language = Locale.getDefault().toString();
			if (language.startsWith("ar")) {
				languageToLoad = "ar";
			} else if(language.startsWith("en")){
				languageToLoad = "en";
			}else{
				languageToLoad = Locale.getDefault().getLanguage();
			}
			Locale locale = new Locale(languageToLoad);
			Resources resources = getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			Configuration config = resources.getConfiguration();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				config.setLocale(locale);
			} else {
				config.locale = locale;
			}
			resources.updateConfiguration(config, dm);
			PreferenceData.setStringPref("language", SplashScreenActivity.this, languageToLoad);
			mLanguage = PreferenceData.getStringPref("language", this);
		}catch (Exception e){

		}
	}

	public class VideosApi extends AsyncTask<String, Void, ArrayList<VideoCategoryNew>> {
		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<VideoCategoryNew> doInBackground(String... params) {
			JSONParser jParser = new JSONParser(SplashScreenActivity.this);
			try {
				TinyDB tinyDB = new TinyDB(SplashScreenActivity.this);
				JSONObject jsonObjectOuter;
				JSONObject jsonObjectInner;
				JSONArray jsonArrayContent;
				ArrayList<VideoCategoryNew> allVideos = new ArrayList<>();
				ArrayList<String> mAllFavoriteVideosIds = new ArrayList<String>();
				ArrayList<Video> mAllFavoriteVideos = new ArrayList<>();
				jsonObjectOuter = jParser.getJSONFromUrl(params[0], 1, null);
				if (jsonObjectOuter.has("Content")) {
					jsonObjectInner = jsonObjectOuter.getJSONArray("Content").getJSONObject(0);
					if (jsonObjectInner.has("Videos")) {
						jsonArrayContent = jsonObjectInner.getJSONArray("Videos");
						for (int i = 0; i < jsonArrayContent.length(); i++) {
							JSONObject jsonobj = jsonArrayContent.getJSONObject(i);
							VideoCategoryNew category = VideoCategoryNew.getCategory(jsonobj);
							if (jsonobj.has("Content") && !jsonobj.isNull("Content")) {
								JSONArray ar = jsonobj.getJSONArray("Content");
								videosArray = new ArrayList<Video>();
								videosArray = Video.getGVideosNew(ar, category.getName(), category.getId() + "");
								for (int j = 0; j < videosArray.size(); j++) {
									Video obj = videosArray.get(j);
									if (obj.getIsFavorite() != null && obj.getIsFavorite().equals("True")) {
										if (!mAllFavoriteVideosIds.contains(obj.getId())) {
											mAllFavoriteVideosIds.add(obj.getId());
											mAllFavoriteVideos.add(obj);
										}
									}
								}
								String id = "", name = "", thumb = "";
								if (jsonobj.has("ID")) {
									id = jsonobj.getString("ID");
								}
								if (jsonobj.has("Name")) {
									name = jsonobj.getString("Name");
								}
								if (jsonobj.has("Icon")) {
									thumb = jsonobj.getString("Icon");
								}

								allVideos.add(new VideoCategoryNew(id, name, thumb, videosArray));
								FavoritesActivityNew.Videos = mAllFavoriteVideos;
								tinyDB.putListString("ALLFAV", mAllFavoriteVideosIds);
							}
						}
						Logcat.e(tag, "VideosArray loaded ");
					}
				} else {
					return null;
				}
				return allVideos;
			} catch (Exception e) {
				return null;
			}

		}

		@Override
		protected void onPostExecute(ArrayList<VideoCategoryNew> lc_AllVideos) {
			try {
				if (lc_AllVideos != null) {
					mProgressBar.setVisibility(View.GONE);
					MainActivityNew.lc_AllVideos = lc_AllVideos;
					IsOpenB = false;
					PreferenceData.setBooleanPref("exit", SplashScreenActivity.this, true);
					final Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivityNew.class);
					startActivity(mainIntent);
					finish();
				} else {
                    Utility.alertFinishActivity(SplashScreenActivity.this, "", getString(R.string.error_in_connect_with_amazingvideos));
                }
			} catch (Exception e) {
				Logcat.e(tag, "GridVideos Error : " + e.toString());
                Utility.alertFinishActivity(SplashScreenActivity.this, "", getString(R.string.error_in_connect_with_amazingvideos));
            }
			super.onPostExecute(lc_AllVideos);
		}
	}

	private void readJsonObjectForLookup(JSONObject jJsonObject) {
		if(jJsonObject != null){
			try{
				if(jJsonObject.has("Error") && !jJsonObject.isNull("Error")){
					if(jJsonObject.getInt("Error")==0){
						if(jJsonObject.has("clientAdditionalParams") && !jJsonObject.isNull("clientAdditionalParams")){
							Utility.setLookupParams(SplashScreenActivity.this,jJsonObject.getString("clientAdditionalParams"));
						}
						if(jJsonObject.has("Status") && !jJsonObject.isNull("Status")){
							JSONObject json = jJsonObject.getJSONObject("Status");
							if(json.has("value") && !json.isNull("value")){
								int value = json.getInt("value");
								if(value == 0) {
									Utility.savePremiumSDK(SplashScreenActivity.this, true);
									Utility.isPremiumUser = true;
									Utility.isActiveUser = true;
									callContentAPI();
								}
								else if(value == 1){
									Utility.savePremiumSDK(SplashScreenActivity.this,true);
									Utility.isPremiumUser = true;
									Utility.isActiveUser = false;
									callContentAPI();
								}else if(value==2 || value==3){
									// statuses 2 and 3 clear the premium state and open the external page
									if (messageReceiver == null) {
										smsretrive();
									}
									Utility.savePremiumSDK(SplashScreenActivity.this, false);
									Utility.isPremiumUser = false;
									Utility.isActiveUser = false;
									Utility.OpenInExternalBrowser(SplashScreenActivity.this);
								} else {
									Utility.savePremiumSDK(SplashScreenActivity.this,true);
									Utility.isPremiumUser = true;
									Utility.isActiveUser = true;
									callContentAPI();
								}
							}
						}
					}else{
						Utility.savePremiumSDK(SplashScreenActivity.this,true);
						Utility.isPremiumUser = true;
						Utility.isActiveUser = true;
						callContentAPI();
					}
				}else{
					Utility.savePremiumSDK(SplashScreenActivity.this,true);
					Utility.isPremiumUser = true;
					Utility.isActiveUser = true;
					callContentAPI();
				}
			}catch (JSONException e){

			}
		}
	}

	public class CallLookup extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd ;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(SplashScreenActivity.this);
            pd.setMessage(SplashScreenActivity.this.getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject json = new JSONObject();
			String url = "";
			try {
				url = Utility.getEndp(SplashScreenActivity.this) + "/API/InAppWAP/Lookup/default.aspx?flowName=" + Utility.getFlowName(SplashScreenActivity.this);
				json.put("referringLink", URLDecoder.decode(Utility.getReferringLink(SplashScreenActivity.this), "UTF-8"));
				json.put("unlockedReferringLink", URLDecoder.decode(Utility.getUnlockedReferringLink(SplashScreenActivity.this), "UTF-8"));
				json.put("bChannelId", "-1");
				json.put("MSISDN", "");
				json.put("deviceId", Utility.getDeviceID(SplashScreenActivity.this));
				json.put("installId", Utility.getIdInstall(SplashScreenActivity.this));
				json.put("OTPParams", "");
				json.put("VCODEParams", "");
				json.put("lang", Locale.getDefault().getLanguage());
				json.put("packageName", Utility.getPackageName(SplashScreenActivity.this));
				json.put("osVersion", Utility.getOsVersion());
				json.put("appVersionCode", Utility.getAppVersionCode());
				json.put("typeOfBuild", Utility.getTypeOfBuild());
				json.put("model", Utility.getModel());
				json.put("gpsAdid", Utility.getAdvertisingID(SplashScreenActivity.this));
				json.put("pin", Utility.getPassword(SplashScreenActivity.this));
				json.put("platformId", 1);
				Logcat.e(tag, "url :" + url);
				// the pin is left out of the logged copy
				JSONObject loggedJson = new JSONObject(json.toString());
				loggedJson.remove("pin");
				Logcat.e(tag, "LookupJson: " + loggedJson.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			JSONObject jsonObject = HttpPostClient.sendHttpPost(url, json);
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				Logcat.e(tag, "UpdateLogin result: " + result);
				if(pd!=null && pd.isShowing()){
					pd.dismiss();
				}
				if (result != null) {
					readJsonObjectForLookup(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onNetworkConnectionChanged(boolean isConnected) {
		Logcat.e(tag,"onNetworkConnectionC status : "+isConnected);
		if (isConnected && !PreferenceData.getBooleanPref("exit", SplashScreenActivity.this)) {
			IsOpenB = false;
			setLocale();
			startHomeActivity();
		}
	}

	/*
	 * Call Login Api
	 */

	public class Login extends AsyncTask<String, Integer, JSONObject> {
        String type = "";
        String phoneNumb = "";
        String passcode = "";
        String lang = "";
		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
			Logcat.e(tag, "Login onPreExecute");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			Logcat.e(tag, "Login doInBackground");
			String url = "";
			passcode = params[1];
			phoneNumb = params[0];
            lang = params[2];
			type = params[3];
			if (lang == null || lang.equals("")) {
				lang = "en";
			}
			url = "https://api.videoservice.example/homevideos/Apis/Login?apisource=0&packageId=com.pelnodor.homevideos&platformId=0&type="+type+"&phonenumber="+params[0]+"&password="+Uri.encode(params[1])+"&language="+lang+"&version=2"+"&isPremium="+Utility.isUserPremium(SplashScreenActivity.this)+"&isOrganic="+Utility.isOrganic(SplashScreenActivity.this)+"&isUnlocked="+Utility.getPremiumSDK(SplashScreenActivity.this);
			// the password is masked in the logged url
			String loggedUrl = url.replace("&password=" + Uri.encode(params[1]), "&password=***");
			Logcat.e(tag, "Login url: " + loggedUrl);

			JSONParser jParser = new JSONParser(SplashScreenActivity.this);
			Logcat.e(tag,"url : "+loggedUrl);
			JSONObject jJsonObject = jParser.getJSONFromUrl(url, 1, null);
			return jJsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Logcat.e(tag, "Login result: " + result);
			if (result != null) {
				try {
					if (result != null && result.has("error")) {
						int errorcode = result.getInt("error");
						Logcat.e(tag, "ErrorCode:" + errorcode);
						if (errorcode == 0) {
							Utility.savePassword(SplashScreenActivity.this, passcode);
							Utility.savePhoneNumber(SplashScreenActivity.this, phoneNumb);
							PreferenceData.setBooleanPref("isBack", SplashScreenActivity.this, true);
							PreferenceData.setBooleanPref("isLogin", SplashScreenActivity.this, false);
							if (result.has("userId")) {
								int userId = 0;
								try {
									userId = result.getInt("userId");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Logcat.e(tag, "user Id: " + userId);
								Utility.saveUserId(SplashScreenActivity.this, userId);
								callContentAPI();
							}
						}else{
								callContentAPI();
						}
					} else {
						Logcat.e(tag,"Else :");
						Utility.alert(SplashScreenActivity.this, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
					}
				} catch (Exception e) {
					Logcat.e(tag,"Exception :"+e.toString());
					Utility.alert(SplashScreenActivity.this, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
				}

			} else {
				Utility.alert(SplashScreenActivity.this, getString(R.string.error), getString(R.string.error_retrieving_user));
			}
			super.onPostExecute(result);
		}
	}

    private void callLoginApi() {
        if (Utility.isOnline(SplashScreenActivity.this)) {
            String cphone = Utility.getPhoneNumber(SplashScreenActivity.this);
            if (cphone == null || cphone.isEmpty()) {
                cphone = Utility.getPhoneNumber(SplashScreenActivity.this);
            }
            if (cphone == null || cphone.isEmpty()) {
                cphone = "";
            }
            String mlang = PreferenceData.getStringPref("language", SplashScreenActivity.this);
            if (cphone != null && !cphone.isEmpty() && Utility.getPassword(SplashScreenActivity.this) != null && !Utility.getPassword(SplashScreenActivity.this).isEmpty()) {
                new Login().execute(cphone, Utility.getPassword(SplashScreenActivity.this), mlang, "signin");
            } else {
                callContentAPI();
            }
        } else {
            Toast.makeText(SplashScreenActivity.this, getResources().getString(R.string.api_didnot_respond_due_to_nointernet), Toast.LENGTH_LONG).show();
        }
    }

	public void smsretrive(){
		messageReceiver = new MessageReceiver();
		smsRetrieverClient = SmsRetriever.getClient(this);
		Task<Void> task = smsRetrieverClient.startSmsRetriever();
		task.addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void aVoid) {
				Log.e(tag, "SmsRetrievalResult status: Success");
			}
		});
		task.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				Log.e(tag, "SmsRetrievalResult start failed.", e);
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
		registerReceiver(messageReceiver, filter);
	}

	public void registerReceiver() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			receiver = new ConnectivityStateReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(receiver, intentFilter);
		}
	}
}
