/*
 * Gives the app's own package one known signing certificate and checks that AppSignatureHelper
 * yields the fixed hash worked out from the package name and that certificate.
 */
package com.pelnodor.homevideos.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSignatureHelperTest {

    @Test
    public void theHashIsTheSmsRetrieversForThePackageAndCertificate() {
        Context context = RuntimeEnvironment.getApplication();
        // The package info that Robolectric reports is changed in place, so the helper reads this
        // single signature instead of whatever the test package had.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[] {new Signature("616263646566")};

        // base64 of the first 9 bytes of SHA-256("com.pelnodor.homevideos 616263646566"), cut to 11
        assertEquals("nx1/wCCNO82", new AppSignatureHelper(context).getAppSignatures(context));
    }
}
