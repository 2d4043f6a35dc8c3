/*
 * Both the success path and the error path of the consent update end in startAds. So a failed
 * update or form still lets ads start whenever the stored consent state permits ad requests.
 */
package org.cocos2dx.javascript.cmp;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import j.LogUtil;

import org.cocos2dx.javascript.SdkManager;

/**
 * Asks for the user's consent, showing the form when it is required, then starts AdMob once ads
 * may be requested.
 */
public class CmpUtility {
    private static final String TAG = "CmpUtility";

    public static void init(Activity activity) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // The form is loaded and shown only after the consent info has updated; its error, if any,
        // is only logged.
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    if (formError != null) {
                        LogUtil.d(TAG, "consent form: " + formError.getMessage());
                    }
                    startAds(activity, consentInformation);
                }),
                requestError -> {
                    LogUtil.d(TAG, "consent update: " + requestError.getMessage());
                    startAds(activity, consentInformation);
                });
    }

    private static void startAds(Activity activity, ConsentInformation consentInformation) {
        // When canRequestAds is false, SdkManager.init is never called from here, so no ad network
        // starts.
        if (consentInformation.canRequestAds()) {
            SdkManager.init(activity, false);
        }
    }
}
