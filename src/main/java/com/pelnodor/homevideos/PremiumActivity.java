package com.pelnodor.homevideos;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.pelnodor.homevideos.utils.Logcat;
import com.pelnodor.homevideos.utils.Utility;

/**
 * Upgrade screen: buys the premium subscription through Google Play billing. A completed purchase
 * subscribes the user and starts the app again from the splash.
 */
public class PremiumActivity extends AppCompatActivity {

    private static final String tag = "PremiumActivity";
    private static final int BILLING_CODE = 11;
    static final String SUBSCRIPTION_SKU = "homevideos_premium";
    IInAppBillingService mService;

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        findViewById(R.id.button_upgrade_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buySubscription();
            }
        });
    }

    private void buySubscription() {
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), SUBSCRIPTION_SKU, "subs", "");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            if (buyIntentBundle.getInt("RESPONSE_CODE") == 0 && pendingIntent != null) {
                startIntentSenderForResult(pendingIntent.getIntentSender(), BILLING_CODE, new Intent(), 0, 0, 0);
                return;
            }
        } catch (Exception e) {
            Logcat.e(tag, "getBuyIntent error: " + e);
        }
        Toast.makeText(this, R.string.something_went_wrong_please_try_later, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != BILLING_CODE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", 1) == 0) {
            Utility.setGoogleWalletSubscibe(this, true);
            Utility.isActiveUser = true;
            Utility.saveIsOpenPageFlow(this, false);
            Intent splash = new Intent(this, SplashScreenActivity.class);
            splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(splash);
            finish();
        } else {
            Toast.makeText(this, R.string.something_went_wrong_please_try_later, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }
}
