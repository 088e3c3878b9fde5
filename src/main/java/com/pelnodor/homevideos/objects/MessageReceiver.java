package com.pelnodor.homevideos.objects;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelnodor.homevideos.OTPActivity;
import com.pelnodor.homevideos.utils.Logcat;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever's broadcast. When the verification SMS has arrived, its code opens
 * OTPActivity with the extra "otp", which verifies it without the user typing it.
 */
public class MessageReceiver extends BroadcastReceiver {

    private static final String tag = "MessageReceiver";
    private static final Pattern CODE = Pattern.compile("\\d{4,}");

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) {
            Logcat.e(tag, "SMS not retrieved: " + status);
            return;
        }
        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE, "");
        Matcher code = CODE.matcher(message);
        if (!code.find()) {
            return;
        }
        if (OTPActivity.getInstance() != null) {
            OTPActivity.getInstance().finish();
        }
        Intent otpIntent = new Intent(context, OTPActivity.class);
        otpIntent.putExtra("otp", code.group());
        otpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(otpIntent);
    }
}
