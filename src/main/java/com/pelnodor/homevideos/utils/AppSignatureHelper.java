package com.pelnodor.homevideos.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The app hash that an SMS for the SMS Retriever must end with: for each signing certificate, the
 * first 11 base64 characters of SHA-256 over "package signature".
 */
public class AppSignatureHelper extends ContextWrapper {

    private static final String tag = "AppSignatureHelper";

    public AppSignatureHelper(Context context) {
        super(context);
    }

    /** The hashes of all signing certificates, comma-separated; "" when there are none. */
    public String getAppSignatures(Context context) {
        StringBuilder hashes = new StringBuilder();
        try {
            String packageName = context.getPackageName();
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null) {
                return "";
            }
            for (Signature signature : signatures) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] hash = digest.digest((packageName + " " + signature.toCharsString()).getBytes(StandardCharsets.UTF_8));
                String base64 = Base64.encodeToString(Arrays.copyOf(hash, 9), Base64.NO_PADDING | Base64.NO_WRAP);
                hashes.append(hashes.length() > 0 ? "," : "").append(base64.substring(0, 11));
            }
        } catch (Exception e) {
            Logcat.e(tag, "getAppSignatures: " + e);
        }
        return hashes.toString();
    }
}
