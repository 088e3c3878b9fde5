/*
 * Persists app state in preferences through PreferenceData getters and setters under fixed string
 * keys, and applies JSON lookup or deep-link responses to that state. setIsPremiumFromSDK,
 * setInAppPurchase and saveOpenPageFlow write the premium, in-app, open-page, endpoint and
 * referring-link keys. OpenInExternalBrowser and CallInstallApi later read those keys back to
 * build a browser URL or an install request. The install callback is started only while the
 * addtoinstalls flag is false, and readJsonObjectForInstall sets that flag once the server returns
 * a usable IDInstall, so the callback stops after one success. The class also reads the
 * advertising ID by reflection and builds a few dialogs.
 */
package com.pelnodor.homevideos.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.Window;

import com.pelnodor.homevideos.R;
import com.pelnodor.homevideos.objects.PreferenceData;
import com.pelnodor.homevideos.util.HttpPostClient;
import com.facebook.appevents.AppEventsLogger;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

    /**
     * Process-wide flag that setIsPremiumFromSDK sets to true on an unlock response; no method in
     * this class sets it back to false.
     */
    public static boolean isActiveUser = true;

    /**
     * Returns true only when the connectivity service exists and its active network reports
     * connected or connecting; with no active network the result is false.
     */
    public static boolean isOnline(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm != null && cm.getActiveNetworkInfo() != null)
                && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * The wallet flag written here is one of the two flags that isUserPremium ORs together.
     */
    public static void setGoogleWalletSubscibe(Context context, boolean b) {

        PreferenceData.setBooleanPref("isGoogleWalletSubscribed", context, b);

    }

    public static boolean isGoogleWalletSubscribed(Context context) {

        return PreferenceData.getBooleanPref("isGoogleWalletSubscribed",
                context);

    }

    /**
     * setIsPremiumFromSDK resets this value to 0 whenever a lookup brings a phone number different
     * from the stored one.
     */
    public static int getUserId(Context context) {
        return PreferenceData.getIntPref("UserID", context);
    }

    public static void saveUserId(Context context, int id) {

        PreferenceData.setIntPref("UserID", context, id);

    }

    public static String getPassword(Context context) {
        return PreferenceData.getStringPref("password", context);
    }

    /**
     * Written together with the phone number in setIsPremiumFromSDK, and only when that number
     * changes.
     */
    public static void savePassword(Context context, String password) {

        PreferenceData.setStringPref("password", context, password);

    }

    public static String getPhoneNumber(Context context) {
        return PreferenceData.getStringPref("phonenumber", context);
    }

    public static void savePhoneNumber(Context context, String phoneNumber) {

        PreferenceData.setStringPref("phonenumber", context, phoneNumber);

    }

    /**
     * Returns a boxed Boolean; isOrganic checks it for null, while isUserPremium and
     * isMobSDKPremium unbox it directly.
     */
    public static Boolean getPremiumSDK(Context context) {
        return PreferenceData.getBooleanPref("isPremiumSDK", context);
    }

    public static void savePremiumSDK(Context context, boolean isPremiumSDK) {

        PreferenceData.setBooleanPref("isPremiumSDK", context, isPremiumSDK);

    }

    public static Boolean getInAppPurchase(Context context) {
        return PreferenceData.getBooleanPref("isAppInPurchase", context);
    }

    public static void saveInAppPurchase(Context context, boolean forInAppFlow) {

        PreferenceData.setBooleanPref("isAppInPurchase", context, forInAppFlow);

    }

    public static void setReferringLink(Context context, String referringlink) {
        PreferenceData.setStringPref("referringLink", context, referringlink);

    }

    public static String getReferringLink(Context context) {

        return PreferenceData.getStringPref("referringLink", context);
    }

    public static Boolean isShowUnsub(Context context) {
        return PreferenceData.getBooleanPref("showUnsub", context);
    }

    public static void setIsShowUnsub(Context context, boolean isShowunsub) {

        PreferenceData.setBooleanPref("showUnsub", context, isShowunsub);

    }

    public static Boolean isShowMyAccount(Context context) {
        return PreferenceData.getBooleanPref("ShowMyAccount", context);
    }

    public static void setIsShowMyAccount(Context context,
                                          boolean showMyAccount) {

        PreferenceData.setBooleanPref("ShowMyAccount", context, showMyAccount);

    }

    public static void setBillingChannelId(Context context,
                                           String billingChannel) {
        PreferenceData.setStringPref("IDBillingChannel", context,
                billingChannel);

    }

    public static String getBillingChannelId(Context context) {
        return PreferenceData.getStringPref("IDBillingChannel", context);

    }

    /**
     * Applies a lookup response only when the string form of "unlock" equals "true" in any case;
     * any other value leaves every preference untouched. All work sits in one try with an empty
     * catch, so an exception partway, such as getBoolean on a value that is not a boolean, keeps
     * the writes made before it and skips the rest.
     */
    public static void setIsPremiumFromSDK(JSONObject objIPLookup, Context context) {

        try {

            if (objIPLookup != null
                    && objIPLookup.has("unlock")
                    && objIPLookup.get("unlock").toString()
                    .equalsIgnoreCase("true")) {

                Logcat.e("Utility", "unlock");

                // Runs before savePremiumSDK on purpose: isUserPremium still reflects the old
                // state here, so the events fire only on the transition into premium. Moved after
                // the save, the check would always see premium and never send.
                if(objIPLookup.has("reportToFb") && objIPLookup.get("reportToFb") != null
                        && objIPLookup.getString("reportToFb").length() > 0 &&
                        objIPLookup.getString("reportToFb").toLowerCase().contains("true")){

                    if(!Utility.isUserPremium(context)){
                        sendFBEvent(context);
                    }

                }

                // From this point isUserPremium returns true, because it ORs this flag with the
                // wallet flag.
                savePremiumSDK(context, objIPLookup.getBoolean("unlock"));
                if (objIPLookup.has("Uns")
                        && (!objIPLookup.isNull("Uns"))) {

                    // "Uns" and "MAD" are applied only when present and non-null, so an absent key
                    // keeps the previously stored display flag.
                    setIsShowUnsub(context, objIPLookup.getBoolean("Uns"));
                }
                if (objIPLookup.has("MAD")
                        && (!objIPLookup.isNull("MAD"))) {

                    setIsShowMyAccount(context, objIPLookup.getBoolean("MAD"));
                }
                isActiveUser = true;
                Logcat.e("Utility", "isActive :" + isActiveUser);

                if (objIPLookup.has("IDBillingChannel")
                        && (!objIPLookup.isNull("IDBillingChannel"))) {

                    // Stored as the value's string form, so a numeric ID such as 7 is saved as
                    // "7".
                    setBillingChannelId(context, objIPLookup
                            .get("IDBillingChannel").toString());

                }

                /////// msisdn and password

                String msisdn = getPhoneNumber(context);
                // Both values start from what is stored, so a missing or empty "msisdn" or
                // "password" field keeps the current value.
                String password = Utility.getPassword(context);
                if (objIPLookup.has("msisdn")
                        && !objIPLookup.get("msisdn").toString()
                        .equals("")) {
                    Logcat.e("Utility", "msisdn");

                    msisdn = objIPLookup.get("msisdn")
                            .toString();
                }
                if (objIPLookup.has("password")
                        && !objIPLookup.get("password").toString()
                        .equals("")) {
                    Logcat.e("Utility", "password");

                    password = objIPLookup.get("password")
                            .toString();
                }

                // Phone, password and a reset user ID are saved only when the number differs from
                // the stored one, ignoring case. A response carrying the same number and a new
                // password therefore saves nothing; with stored "123" and a response of msisdn
                // "123" and password "x", the old password stays.
                if (!msisdn.equalsIgnoreCase(getPhoneNumber(context))) {
                    savePhoneNumber(context, msisdn);
                    savePassword(context, password);
                    saveUserId(context, 0);

                }

                // Writes the URL-encoded link under unlockedReferringLink, a key separate from the
                // one used by the in-app and open-page flows.
                getUnlockedReferringLinkFromDeeplink(objIPLookup, context);

                Logcat.e("Utility", "AddToInstall :" + getAddToInstall(context));


                // Keeps the whole response with every backslash removed; CallInstallApi later
                // sends this string as deepLinkObj.
                setDeeplinkObject(context, objIPLookup.toString().replace("\\", ""));
                // The install callback starts only while addtoinstalls is false and an endpoint
                // has been stored. readJsonObjectForInstall flips the flag, so later unlocks skip
                // this step once a call has succeeded.
                if (!getAddToInstall(context)) {
                    // Report the install to the back end
                    Logcat.e("Utility", "CallInstall :");

                    // getEndp holds a value only after saveOpenPageFlow has stored one, already
                    // prefixed with the https scheme by saveEndp.
                    if (!getEndp(context).toString().equalsIgnoreCase("")) {
                        new CallInstallApi(context).execute();
                    }


                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Sends two named events through the Facebook app events logger created for the given context.
     */
    public static void sendFBEvent(Context c) {
        AppEventsLogger logger = AppEventsLogger.newLogger(c);
        logger.logEvent("Subscribe");
        logger.logEvent("fb_mobile_complete_registration");

    }

    /**
     * Acts only when the string form of "inAppPurchases" is "true" and the user is not premium. It
     * enables the in-app flag, stores the referring link and flow name, and clears the open-page
     * flag, leaving the in-app flow as the active one.
     */
    public static void setInAppPurchase(JSONObject objIPLookup, Context context) {

        try {
            if (objIPLookup != null
                    && objIPLookup.has("inAppPurchases")
                    && objIPLookup.get("inAppPurchases").toString()
                    .equalsIgnoreCase("true")) {

                if(!Utility.isUserPremium(context)) {
                    Logcat.e("Utility", "inAppPurchases");

                    // getBoolean is safe to reach here only because the string check above already
                    // passed; a value such as "TRUE" passes that check as well.
                    saveInAppPurchase(context, objIPLookup.getBoolean("inAppPurchases"));


                    // Store the referring link

                    getReferringLinkFromDeeplink(objIPLookup, context);

                    setFlowName(context, "inAppPurchases");

                    Utility.saveIsOpenPageFlow(context, false);

                }

            }
        } catch (Exception e) {
        }
    }

    public static void saveEndp(Context c, String endp) {
        PreferenceData.setStringPref("endp", c, "https://" + endp);
    }

    /**
     * Same prefixing as saveEndp, but under the key that OpenInExternalBrowser reads.
     */
    public static void saveSDKEndp(Context c, String endp) {
        PreferenceData.setStringPref("sdkendp", c, "https://" + endp);

    }

    public static String getEndp(Context c) {
        return PreferenceData.getStringPref("endp", c);
    }

    public static String getSDKEndp(Context c) {
        return PreferenceData.getStringPref("sdkendp", c);
    }

    public static void saveIsOpenPageFlow(Context c, boolean b) {
        PreferenceData.setBooleanPref("OpenPageFlow", c, b);
    }

    public static boolean isOpenPageFlow(Context c) {
        return PreferenceData.getBooleanPref("OpenPageFlow", c);
    }

    /**
     * When online, opens the stored SDK page in a browser with device and app details as query
     * parameters, then finishes the caller, so c must be an Activity. Query values are joined
     * without encoding except the referring link, which is stored encoded. When sdkendp is empty,
     * nothing is opened and the activity stays.
     */
    public static void OpenInExternalBrowser(Context c) {
        if (isOnline(c)) {
            String strURL = "";

            if (!getSDKEndp(c).toString().equalsIgnoreCase("")) {
                strURL = getSDKEndp(c)
                        + "/HTMLSDK_Native/index.html?flowName="
                        + getFlowName(c) + "&packageName=" + getPackageName(c)
                        + "&osVersion=" + getOsVersion() + "&appVersionCode="
                        + getAppVersionCode() + "&typeOfBuild="
                        + getTypeOfBuild() + "&model=" + getModel()
                        + "&platformId=1&lang="
                        + Locale.getDefault().getLanguage() + "&deviceId="
                        + Utility.getDeviceIdFromDevice(c) + "&isPremium="
                        + isUserPremium(c) + "&gpsAdid="+ Utility.getAdvertisingID(c)


                        + "&referringLink=" + getReferringLink(c);

                Logcat.e("Utility", "OpenPortalInExternalBrowser: " + strURL);
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(strURL));
                // NO_HISTORY keeps the opened page out of the back stack once the user leaves it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_HISTORY);

                i.putExtra("com.android.browser.application_id",
                        c.getPackageName());
                // First targets the single browser package named below. If startActivity throws
                // because that package cannot handle the intent, the package restriction is
                // cleared and the intent goes to any app that can view the URL.
                try {
                    // Check and force opening in chrome
                    i.setPackage("com.android.chrome");
                    c.startActivity(i);
                } catch (Exception ex) {
                    // Chrome probably not present
                    i.setPackage(null);
                    c.startActivity(i);
                }

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);

                ((Activity) c).finish();
            }
        } else {
            // With no network, a blocking dialog is shown instead, and it finishes the activity
            // when dismissed.
            alertForFinish(c);
        }

    }

    /**
     * Not cancelable, so the only way out is the button, which finishes c; c must therefore be an
     * Activity.
     */
    public static void alertForFinish(final Context c) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(c);

        alertDialog.setTitle(c.getString(R.string.app_name));
        alertDialog.setMessage("" + c.getString(R.string.No_Internet_Connection));

        alertDialog.setNeutralButton(c.getString(R.string.ok_dialog),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ((Activity) c).finish();
                    }
                });

        AlertDialog dlg = alertDialog.create();
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * Picks a flow from the "OpenPage" value, and only for non-premium users. "BScreenExternal"
     * turns on the open-page flow, stores both endpoints and the referring link, and turns in-app
     * off; "inAppPurchases" does the reverse. Any other value, or a premium user, changes nothing.
     */
    public static void saveOpenPageFlow(JSONObject objOpenPage, Context c) {
        try {
            if (objOpenPage != null
                    && objOpenPage.has("OpenPage")
                    && objOpenPage.get("OpenPage").toString()
                    .equalsIgnoreCase("BScreenExternal") && Utility.isUserPremium(c) == false) {

                Utility.saveIsOpenPageFlow(c, true);
                Utility.setFlowName(c,"BScreenExternal");
                if (objOpenPage != null && objOpenPage.has("endp")
                        && (!objOpenPage.isNull("endp"))) {

                    // Endpoints are applied only when present and non-null, so a response without
                    // them keeps the earlier stored values.
                    Utility.saveEndp(c, objOpenPage.get("endp").toString());

                }
                if (objOpenPage != null && objOpenPage.has("sdkendp")
                        && (!objOpenPage.isNull("sdkendp"))) {

                    Utility.saveSDKEndp(c, objOpenPage.get("sdkendp").toString());

                }

                getReferringLinkFromDeeplink(objOpenPage, c);

                Logcat.e("Utility","premium : "+Utility.isUserPremium(c));
                Logcat.e("Utility","premium : "+ !Utility.isUserPremium(c));
                Utility.saveInAppPurchase(c, false);
            } else if (objOpenPage != null
                    && objOpenPage.has("OpenPage")
                    && objOpenPage.get("OpenPage").toString()
                    .equalsIgnoreCase("inAppPurchases") && Utility.isUserPremium(c) == false) {
                Logcat.e("Utility", "inAppPurchases");

                // Mirrors setInAppPurchase but writes true directly instead of reading the value
                // with getBoolean.
                saveInAppPurchase(c, true);


                // Store the referring link

                getReferringLinkFromDeeplink(objOpenPage, c);

                setFlowName(c, "inAppPurchases");

                Utility.saveIsOpenPageFlow(c, false);


            }
        } catch (Exception e) {
        }
    }

    /**
     * True only when the string form of "showLogs" is "true" in any case; a missing key, another
     * value or an exception all give false.
     */
    public static boolean getShowLogs(JSONObject objOpenPage) {
        try {
            if (objOpenPage != null
                    && objOpenPage.has("showLogs")
                    && objOpenPage.get("showLogs").toString()
                    .equalsIgnoreCase("true")) {
                return true;
            }
        } catch (Exception ex) {
            return false;
        }

        return false;
    }


    public static void setUnlockedReferringLink(Context c, String referringlink) {
        PreferenceData.setStringPref("unlockedReferringLink", c, referringlink);

    }

    public static String getUnlockedReferringLink(Context c) {

        return PreferenceData.getStringPref("unlockedReferringLink", c);
    }

    public static void setLookupParams(Context c, String strLookupParams) {
        PreferenceData.setStringPref("LookupParams", c, strLookupParams);
    }

    public static String getLookupParams(Context c) {
        return PreferenceData.getStringPref("LookupParams", c);
    }

    /**
     * Stores the link URL-encoded as UTF-8 but returns it raw; for example "a b" is stored as
     * "a+b" and returned as "a b". CallInstallApi decodes the stored form, while
     * OpenInExternalBrowser appends it still encoded. It returns "" when reading the JSON fails,
     * and still returns the raw link if only the encoding step fails.
     */
    public static String getReferringLinkFromDeeplink(JSONObject jsonObj, Context c) {
        String strReferringLink = "";

        try {
            if (jsonObj != null && jsonObj.has("~referring_link")) {
                strReferringLink = jsonObj.getString("~referring_link")
                        .toString();
                if (strReferringLink != null
                        && !strReferringLink.equalsIgnoreCase("")) {

                    try {
                        setReferringLink(c, URLEncoder.encode(strReferringLink, "UTF-8"));

                    } catch (Exception ex) {
                    }


                }
            }
        } catch (Exception e) {
            Logcat.e("getReferringLinkFromDeeplink", "Exception: " + e.toString());
            return "";
        }

        return strReferringLink;

    }

    /**
     * Same steps as getReferringLinkFromDeeplink, but the encoded link goes to the
     * unlockedReferringLink key.
     */
    public static String getUnlockedReferringLinkFromDeeplink(JSONObject jsonObj, Context c) {
        String strReferringLink = "";

        try {
            if (jsonObj != null && jsonObj.has("~referring_link")) {
                strReferringLink = jsonObj.getString("~referring_link")
                        .toString();
                if (strReferringLink != null
                        && !strReferringLink.equalsIgnoreCase("")) {

                    try {
                        setUnlockedReferringLink(c, URLEncoder.encode(strReferringLink, "UTF-8"));

                    } catch (Exception ex) {
                    }


                }
            }
        } catch (Exception e) {
            Logcat.e("getReferringLinkFromDeeplink", "Exception: " + e.toString());
            return "";
        }

        return strReferringLink;

    }

    /**
     * Prefers the stored ID and asks Google Play services only when it is null or empty. On the
     * main thread, getGoogleAdId returns the stored value before its background read finishes, so
     * the first call can still return an empty ID. Any exception yields "".
     */
    public static String getGPSADID(Context context) {
        try {
            String str = "";
            if (getAdvertisingID(context) != null && !getAdvertisingID(context).equals("")) {
                str = getAdvertisingID(context);

            } else {
                str = getGoogleAdId(context);
            }
            return str;
        } catch (Exception ex) {
            return "";
        }


    }

    public static String getDeeplinkObject(Context c) {
        return PreferenceData.getStringPref("deeplnkObject", c);
    }

    public static void setDeeplinkObject(Context c, String strJson) {
        PreferenceData.setStringPref("deeplnkObject", c, strJson);
    }


    /**
     * Falls back to "-1" when nothing is stored, the same value readJsonObjectForInstall refuses
     * to store as a real ID.
     */
    public static String getIdInstall(Context c) {
        return (PreferenceData.getStringPref("idInstall", c) != null && !PreferenceData.getStringPref("idInstall", c).isEmpty()) ? PreferenceData.getStringPref("idInstall", c) : "-1" ;
    }

    public static void setIdInstall(Context c, String string) {
        PreferenceData.setStringPref("idInstall", c,string);
    }

    public static Boolean getAddToInstall(Context c) {
        return PreferenceData.getBooleanPref("addtoinstalls", c);
    }

    public static void setAddToInstall(Context c,Boolean addtoinstall) {
        PreferenceData.setBooleanPref("addtoinstalls", c,addtoinstall);
    }

    public static String getAdvertisingID(Context c) {
        return PreferenceData.getStringPref("AdvertisingId", c);

    }

    public static void setAdvertisingID(Context c, String code) {
        PreferenceData.setStringPref("AdvertisingId", c, code);

    }

    public static String getFlowName(Context c) {
        return PreferenceData.getStringPref("flowName", c);
    }

    public static void setFlowName(Context c, String flowName) {
        PreferenceData.setStringPref("flowName", c, flowName);

    }

    /**
     * Reads the Google advertising ID and stores it in the preferences.
     *
     * @return the stored advertising ID
     */
    public static String getGoogleAdId(final Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // We're being called from a background thread so block and return
            Logcat.e("info", "GoogleAdId being read in the background");

            setAdvertisingID(context, getPlayAdId(context));

            Logcat.e("info", "GoogleAdId read " + getAdvertisingID(context));
            return getAdvertisingID(context);
        } else {
            // We're on the main thread so kick off an asynctask instead
            Logcat.e("info", "GoogleAdId being read in the foreground");
            new AsyncTask<Context, Void, String>() {
                @Override
                protected String doInBackground(Context... params) {
                    Context context = params[0];
                    String AdId = getPlayAdId(context);
                    Logcat.e("info", "GoogleAdId read " + AdId);
                    setAdvertisingID(context, AdId);
                    return getAdvertisingID(context);
                }

                @Override
                protected void onPostExecute(String adId) {
                    // This method is executed in the UIThread
                    // with access to the result of the long running task

                    Logcat.e("gpsadid", "id->" + adId);
                    setAdvertisingID(context, adId);


                }
            }.execute(context);
        }
        return getAdvertisingID(context);
    }

    /**
     * Returns null when the Play services class or method is missing or any call fails, since
     * every Throwable is caught; callers then store that null.
     */
    public static String getPlayAdId(Context c) {
        String adId = null;
        try {
            // Read the ID through reflection
            adId = (String) Utility.invokeInstanceMethod(
                    Utility.getAdvertisingInfoObject(c), "getId", null);
        } catch (Throwable e) {
        }
        return adId;
    }

    /**
     * Looks the client class up by name, so its absence appears as an exception that getPlayAdId
     * catches instead of a link-time failure.
     */
    private static Object getAdvertisingInfoObject(Context c) throws Exception {
        return Utility
                .invokeStaticMethod(
                        "com.google.android.gms.ads.identifier.AdvertisingIdClient",
                        "getAdvertisingIdInfo", new Class[]{Context.class}, c);
    }

    /**
     * Resolves the method on the runtime class of the instance; a null params array is treated by
     * getMethod as an empty one, which finds a no-argument method such as getId.
     */
    public static Object invokeInstanceMethod(Object objectInstance,
                                              String methodName, Class[] params, Object... args)
            throws Exception {
        Class c = objectInstance.getClass();
        return invokeMethod(c, methodName, objectInstance, params, args);
    }

    public static Object invokeStaticMethod(String classFullPath,
                                            String methodName, Class[] params, Object... args)
            throws Exception {
        Class c = Class.forName(classFullPath);
        return invokeMethod(c, methodName, null, params, args);
    }

    /**
     * getMethod finds only public methods, inherited ones included, and throws
     * NoSuchMethodException to the caller when none matches; exceptions thrown by the target come
     * back wrapped in InvocationTargetException.
     */
    public static Object invokeMethod(Class c, String methodName,
                                      Object objectInstance, Class[] params, Object... args) throws Exception {
        Method m = c.getMethod(methodName, params);
        if (m == null)
            return null;

        return m.invoke(objectInstance, args);
    }

    /**
     * Caches the package name in preferences on first use and returns the cached value afterwards;
     * it returns "" when c is null or the lookup throws.
     */
    public static String getPackageName(Context c) {
        // Get from preference
        String packageId = getPackageID(c);
        if (packageId != null && !packageId.isEmpty()) {
            return packageId;
        } else {
            try {
                if (c != null) {
                    packageId = c.getPackageName();
                    setPackageID(c, packageId);
                    return packageId;
                } else {
                    return "";
                }
            } catch (Exception er) {
                Logcat.e("getPackageName error", "" + er.toString());
                return "";
            }
        }
    }

    public static void setPackageID(Context c, String strPackageId) {
        PreferenceData.setStringPref("packageId", c, strPackageId);

    }

    public static String getPackageID(Context c) {
        return PreferenceData.getStringPref("packageId", c);
    }

    public static String getOsVersion() {


        return Build.VERSION.RELEASE;
    }

    public static int getAppVersionCode() {

        return 5;
    }

    public static String getModel() {

        return Build.MODEL;
    }

    public static void setDeviceID(Context c, String strDeviceId) {
        PreferenceData.setStringPref("deviceId", c, strDeviceId);

    }

    public static String getDeviceID(Context c) {
        return PreferenceData.getStringPref("deviceId", c);

    }


    /**
     * Caches ANDROID_ID in preferences. When the system returns null, "" is stored and returned.
     * When it returns an empty string, nothing is stored, so the next call asks the system again.
     */
    public static String getDeviceIdFromDevice(Context c) {
        // Get from preference

        String deviceId = getDeviceID(c);
        if (deviceId != null && !deviceId.isEmpty()) {
            return deviceId;
        } else {

            deviceId = Settings.Secure.getString(c.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (deviceId != null && !deviceId.isEmpty()) {
                setDeviceID(c, deviceId);
                return deviceId;
            } else {
                if (deviceId == null) {
                    deviceId = "";
                    setDeviceID(c, deviceId);
                }

                return deviceId;
            }

        }
    }



    public static int getTypeOfBuild() {

        return 1;
    }

    /**
     * Posts install details to the stored endpoint off the main thread, then hands a non-null
     * response to readJsonObjectForInstall on the UI thread. The context is held for the task's
     * lifetime and used in both phases.
     */
    public static class CallInstallApi extends AsyncTask<String, Integer, JSONObject> {

        Context context;

        public CallInstallApi(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject response = null;
            JSONObject installRequest = new JSONObject();

            String url = "";
            // If building the body throws partway, the exception is only printed, and the post
            // below still goes out with the fields added so far.
            try {

                url = getEndp(context)
                        + "/API/InAppWAP/InstallCallBack/Default.aspx?flowName="
                        + getFlowName(context);
                installRequest.put("model", getModel());
                installRequest.put("deviceId", getDeviceIdFromDevice(context));
                installRequest.put("gpsAdid", getAdvertisingID(context));
                installRequest.put("platformId", 1);
                installRequest.put("osVersion", getOsVersion());
                installRequest.put("packageName", getPackageName(context));
                installRequest.put("appVersionCode", getAppVersionCode());
                // The stored referring link is URL-encoded by getReferringLinkFromDeeplink, so it
                // is decoded here to send the raw link.
                installRequest.put(
                        "referringLink",
                        URLDecoder
                                .decode(getReferringLink(context),
                                        "UTF-8"));
                installRequest.put("deepLinkObj", getDeeplinkObject(context));
                installRequest.put("typeOfBuild", getTypeOfBuild());
                installRequest.put("lang", Locale.getDefault().getLanguage());

                Logcat.e("Utility", "url :" + url);
                Logcat.e("Utility", "install Call Back: " + installRequest.toString());

            } catch (Exception e2) {
                e2.printStackTrace();
            }

            // Runs in doInBackground, so the network call stays off the main thread.
            response = HttpPostClient.sendHttpPost(url, installRequest);
            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {

                Logcat.e("Utility", "install result: " + result);

                if (result != null) {

                    readJsonObjectForInstall(result, context);

                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * "Error" and "Result" are read, but their values are discarded. The install is marked
     * recorded only when "IDInstall" is present, non-null and its getInt value is not -1. For
     * example {"IDInstall":42} stores "42" and sets addtoinstalls true, while -1 or a non-numeric
     * value, which makes getInt throw, leaves the flag false so the next unlock retries.
     */
    public static void readJsonObjectForInstall(JSONObject objInstall, Context c) {
        if (objInstall != null) {

            try {
                if (objInstall.has("Error")
                        && (!objInstall.isNull("Error"))) {

                    objInstall.get("Error").toString();


                }
                if (objInstall.has("Result")
                        && (!objInstall.isNull("Result"))) {

                    objInstall.get("Result").toString();


                }

                if (objInstall.has("IDInstall")
                        && (!objInstall.isNull("IDInstall"))
                        && objInstall.getInt("IDInstall") != -1) {
                    Logcat.e("Utility", "AddToInstall :" + "-1");

                    setIdInstall(c, objInstall.get("IDInstall").toString());
                    Logcat.e("Utility", "IdInstall :" + getIdInstall(c));
                    setAddToInstall(c, true);

                }
            } catch (JSONException e) {

            }

        }
    }
    public  static  boolean isPremiumUser = false;
    /**
     * Premium means either the SDK unlock flag or the wallet flag is set. Any exception, such as
     * unboxing a null Boolean from getPremiumSDK, gives false.
     */
    public static boolean isUserPremium(Context c) {
        try {
            return (Utility.getPremiumSDK(c) || Utility
                    .isGoogleWalletSubscribed(c));
        } catch (Exception er) {
        }
        return false;
    }

    /**
     * Defaults to true: it returns false only when the string form of "firead" is "false", and a
     * missing key or an error keeps the default.
     */
    public static boolean getFireAD(JSONObject objResponse) {
        try {
            if (objResponse != null
                    && objResponse.has("firead")
                    && objResponse.get("firead").toString()
                    .equalsIgnoreCase("false")) {
                return false;
            }
        } catch (Exception er) {
        }
        return true;
    }

    /**
     * Unlike isUserPremium, this ignores the wallet flag and checks only the SDK unlock flag.
     */
    public static boolean isMobSDKPremium(Context c)
    {
        if (Utility.getPremiumSDK(c))
            return true;

        return false;

    }



    private static final String tag="Utility";

    /**
     * Organic means neither the SDK premium flag nor the in-app flag is true; a null value for
     * either counts as not set.
     */
    public static boolean isOrganic(Context c)
    {
        Logcat.e(tag,"IsPremium SDK:"+Utility.getPremiumSDK(c));
        Logcat.e(tag,"IsInAppPurchase SDK:"+Utility.getInAppPurchase(c));

        return (!((Utility.getPremiumSDK(c) != null && Utility.getPremiumSDK(c)) || (Utility.getInAppPurchase(c) != null && Utility.getInAppPurchase(c))));

    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters. Each byte is masked with 0xFF to drop the sign and padded to two digits; for
     * example byte -1 becomes "ff" and byte 10 becomes "0a". Returns "" if MD5 is unavailable.
     */
    public static final String getMD5Hash(final String s) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            final byte messageDigest[] = digest.digest();

            // Create Hex String
            final StringBuilder hexString = new StringBuilder();
            for (final byte aMessageDigest : messageDigest) {
                final StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
                while (h.length() < 2)
                    h.insert(0, "0");
                hexString.append(h);
            }
            return hexString.toString();

        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * An empty title leaves the dialog without a title, and the button with a null listener only
     * dismisses. title must not be null, since its length is read.
     */
    public static void alert(final Context context, final String title,
                             final String msg) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (title.length() != 0) {
            builder.setTitle(title);
        }

        builder.setMessage(msg);
        builder.setNeutralButton(context.getString(R.string.ok_dialog), null);
        builder.create().show();
    }


    /**
     * Builds a titleless, non-cancelable progress dialog with a transparent window background, but
     * does not show it; callers show it and later close it with removeDialog.
     */
    public static Dialog createDialog(Context c) {
        Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.view_progress);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Does nothing for a null dialog or one that is not showing, so it can be called more than
     * once.
     */
    public static void removeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Like alert, but the dialog cannot be cancelled, and its button finishes the context, which
     * must be an Activity. Failures while building or showing are printed rather than thrown.
     */
    public static void alertFinishActivity(final Context context, final String title,
                                           final String msg) {

        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);

            if (title.length() != 0) {
                builder.setTitle(title);
            }

            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setNeutralButton(context.getString(R.string.ok_dialog),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) context).finish();

                        }
                    });
            builder.create().show();
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }


    public static boolean getExitStatus(Context context) {
        return PreferenceData.getBooleanPref("exit", context);
    }

    public static void saveExitStatus(Context context, boolean exit) {
        PreferenceData.setBooleanPref("exit", context, exit);
    }

    /**
     * Uses the support-library AlertDialog builder; the dialog is not cancelable, and its button
     * only dismisses it.
     */
    public static void alertRecharge(final Context context ) {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(context.getString(R.string.lookup_fail_msg_new));
        builder.setPositiveButton(context.getString(R.string.ok_dialog),null);

        builder.create().show();
    }
}
