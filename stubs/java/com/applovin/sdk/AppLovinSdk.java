// Stand-in for the AppLovin SDK (ad services are not rebuilt): start-up completes at once.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Logs the line the tests count and reports success on the next main-looper turn, with no
     * setup or network.
     */
    public void initializeSdk(SdkInitializationListener listener) {
        Log.i("AppLovinSdk", "AppLovin MAX starting");
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration() {
        }));
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
