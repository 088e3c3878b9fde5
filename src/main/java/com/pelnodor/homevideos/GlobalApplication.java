/*
 * Sets up the app process: it installs multidex, turns on Branch logging and its auto instance
 * with the Facebook app-link check, and keeps a static reference for getInstance. Connectivity
 * listeners are passed to the receiver through a static field.
 */
package com.pelnodor.homevideos;

import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.pelnodor.homevideos.utils.ConnectivityStateReceiver;

import io.branch.referral.Branch;

public class GlobalApplication extends MultiDexApplication {
    private static GlobalApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(GlobalApplication.this);
        Branch.enableLogging();
        Branch branch = Branch.getAutoInstance(this);
        branch.enableFacebookAppLinkCheck();
        mInstance = this;
    }

    public static synchronized GlobalApplication getInstance() {
        return mInstance;
    }


    /**
     * The listener goes into the receiver's static field, so one listener is shared across the app
     * and each new call replaces the last.
     */
    public void setConnectivityListener(ConnectivityStateReceiver.ConnectivityReceiverListener listener) {
        ConnectivityStateReceiver.connectivityReceiverListener = listener;
    }
}
