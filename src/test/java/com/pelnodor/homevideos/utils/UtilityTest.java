/*
 * Feeds Utility's deep-link handlers small JSON objects in turn and reads back what they save
 * through the application context. Within each test, every step builds on the state the previous
 * steps left, so the order of calls is part of what is checked.
 */
package com.pelnodor.homevideos.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Utility's rules on the deep link's JSON. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * An unlock of "false" saves nothing, not even the msisdn. An unlock of "true" without msisdn
     * keeps the saved account and takes Uns, MAD and the numeric IDBillingChannel 3, read back as
     * "3". A new msisdn with a password replaces the number and password and resets the user id
     * from 12 to 0.
     */
    @Test
    public void anUnlockKeepsTheSdkPremiumAndTakesANewMsisdnAsTheAccount() throws Exception {
        Utility.savePhoneNumber(context, "5550801");
        Utility.saveUserId(context, 12);

        Utility.setIsPremiumFromSDK(new JSONObject("{\"unlock\":\"false\",\"msisdn\":\"5550899\"}"), context);
        assertFalse(Utility.getPremiumSDK(context));
        assertEquals("5550801", Utility.getPhoneNumber(context));

        Utility.setIsPremiumFromSDK(new JSONObject("{\"unlock\":\"true\",\"Uns\":false,\"MAD\":true,\"IDBillingChannel\":3}"), context);
        assertTrue(Utility.getPremiumSDK(context));
        assertFalse(Utility.isShowUnsub(context));
        assertTrue(Utility.isShowMyAccount(context));
        assertEquals("3", Utility.getBillingChannelId(context));
        assertEquals("5550801", Utility.getPhoneNumber(context));
        assertEquals(12, Utility.getUserId(context));

        Utility.setIsPremiumFromSDK(new JSONObject("{\"unlock\":\"true\",\"msisdn\":\"5550899\",\"password\":\"pin\"}"), context);
        assertEquals("5550899", Utility.getPhoneNumber(context));
        assertEquals("pin", Utility.getPassword(context));
        assertEquals(0, Utility.getUserId(context));
    }

    @Test
    public void inAppPurchasesAndOpenPageAreForUsersWhoAreNotPremium() throws Exception {
        Utility.setInAppPurchase(new JSONObject("{\"inAppPurchases\":\"true\"}"), context);
        assertTrue(Utility.getInAppPurchase(context));
        assertEquals("inAppPurchases", Utility.getFlowName(context));

        Utility.saveOpenPageFlow(new JSONObject("{\"OpenPage\":\"BScreenExternal\",\"endp\":\"a.example\",\"sdkendp\":\"b.example\"}"), context);
        assertTrue(Utility.isOpenPageFlow(context));
        assertFalse(Utility.getInAppPurchase(context));
        assertEquals("https://a.example", Utility.getEndp(context));
        assertEquals("https://b.example", Utility.getSDKEndp(context));

        Utility.saveOpenPageFlow(new JSONObject("{\"OpenPage\":\"inAppPurchases\"}"), context);
        assertFalse(Utility.isOpenPageFlow(context));
        assertTrue(Utility.getInAppPurchase(context));

        // In-app purchase is cleared first, so the last two asserts show the subscription blocking
        // both flows rather than a value left from earlier steps.
        Utility.saveInAppPurchase(context, false);
        Utility.setGoogleWalletSubscibe(context, true);
        Utility.setInAppPurchase(new JSONObject("{\"inAppPurchases\":\"true\"}"), context);
        Utility.saveOpenPageFlow(new JSONObject("{\"OpenPage\":\"BScreenExternal\"}"), context);
        assertFalse(Utility.getInAppPurchase(context));
        assertFalse(Utility.isOpenPageFlow(context));
    }

    /**
     * showLogs is matched regardless of case, and a null object gives false. firead is true when
     * the key is absent, and "false" turns it off.
     */
    @Test
    public void logsAndAdsFollowTheirFlags() throws Exception {
        assertTrue(Utility.getShowLogs(new JSONObject("{\"showLogs\":\"TRUE\"}")));
        assertFalse(Utility.getShowLogs(new JSONObject("{\"showLogs\":\"no\"}")));
        assertFalse(Utility.getShowLogs(null));
        assertFalse(Utility.getFireAD(new JSONObject("{\"firead\":\"false\"}")));
        assertTrue(Utility.getFireAD(new JSONObject("{}")));
    }

    /**
     * An IDInstall of -1 is still saved, as "-1", but leaves AddToInstall false. An IDInstall of
     * 42 is saved as "42" and sets AddToInstall true.
     */
    @Test
    public void anInstallIdIsKeptUnlessItIsMinusOne() throws Exception {
        Utility.readJsonObjectForInstall(new JSONObject("{\"Error\":0,\"IDInstall\":-1}"), context);
        assertEquals("-1", Utility.getIdInstall(context));
        assertFalse(Utility.getAddToInstall(context));

        Utility.readJsonObjectForInstall(new JSONObject("{\"Error\":0,\"IDInstall\":42}"), context);
        assertEquals("42", Utility.getIdInstall(context));
        assertTrue(Utility.getAddToInstall(context));
    }
}
