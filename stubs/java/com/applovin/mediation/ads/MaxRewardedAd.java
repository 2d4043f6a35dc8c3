// Stand-in for AppLovin MAX: a rewarded ad, shown as an interstitial is, earning its reward.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxInterstitialAd {
    private MaxRewardedAdListener rewardedListener;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    /**
     * Builds a new ad on each call here; MAX returns one shared instance per ad unit id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        rewardedListener = listener;
        super.setListener(listener);
    }

    @Override
    void reward(MaxAd shown) {
        rewardedListener.onUserRewarded(shown, new MaxReward() {
        });
    }
}
