/*
 * Drives AppLovin MAX interstitial (pop) and rewarded (video) ads with the same AdsListener events
 * as the AdMob manager. Each ad object is created and given its listener on the first load, then
 * reused, so later loads only call loadAd on it. Show calls go straight to the SDK without posting
 * to the UI thread. A show with nothing ready reports a false close at once. Video closes report
 * whether the reward callback fired since the last show.
 */
package org.cocos2dx.javascript.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import j.LogUtil;

/**
 * Interstitials and rewarded videos on AppLovin MAX.
 */
public class ApplovinManager extends AdManager {
    private static final String TAG = "ApplovinManager";
    private static final String POP_AD_UNIT = "bss_android_interstitial";
    private static final String VIDEO_AD_UNIT = "bss_android_rewarded";
    /**
     * Banner height in dp; getBannerHeight scales it by the screen density.
     */
    private static final int BANNER_HEIGHT_DP = 50;
    private final Activity mActivity;
    private MaxInterstitialAd mPopAd;
    private MaxRewardedAd mVideoAd;
    private boolean mRewarded;

    public ApplovinManager(Activity activity) {
        mActivity = activity;
        // mListener is read when initialisation completes, so a listener must be set by then.
        AppLovinSdk.getInstance(activity).initializeSdk(configuration -> mListener.onInitSuccess());
    }

    @Override
    public void loadPopAd() {
        // Created once so the listener is attached a single time; repeat loads reuse the same ad
        // object.
        if (mPopAd == null) {
            mPopAd = new MaxInterstitialAd(POP_AD_UNIT, mActivity);
            mPopAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    mListener.onPopLoaded(true);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    LogUtil.d(TAG, "pop ad failed to load: " + error.getMessage());
                    mListener.onPopLoaded(false);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    mListener.onPopOpened(true);
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    mListener.onPopClosed(true);
                }

                // Clicks are not reported to the AdsListener.
                @Override
                public void onAdClicked(MaxAd ad) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    LogUtil.d(TAG, "pop ad failed to show: " + error.getMessage());
                    mListener.onPopClosed(false);
                }
            });
        }
        mPopAd.loadAd();
    }

    @Override
    public void showPopAd() {
        // Before any load, or after a failed one, this gives a close with false and no open event.
        if (mPopAd != null && mPopAd.isReady()) {
            mPopAd.showAd();
        } else {
            mListener.onPopClosed(false);
        }
    }

    @Override
    public void loadVideoAd() {
        if (mVideoAd == null) {
            // Kept in the field after the first load, so its listener is set only once.
            mVideoAd = MaxRewardedAd.getInstance(VIDEO_AD_UNIT, mActivity);
            mVideoAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    mRewarded = true;
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    mListener.onVideoLoaded(true);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    LogUtil.d(TAG, "video ad failed to load: " + error.getMessage());
                    mListener.onVideoLoaded(false);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    mListener.onVideoOpened(true);
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    mListener.onVideoClosed(mRewarded);
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    LogUtil.d(TAG, "video ad failed to show: " + error.getMessage());
                    mListener.onVideoClosed(false);
                }
            });
        }
        mVideoAd.loadAd();
    }

    @Override
    public void showVideoAd() {
        if (mVideoAd != null && mVideoAd.isReady()) {
            // Reset before each show so a reward from an earlier showing cannot carry over into
            // this close.
            mRewarded = false;
            mVideoAd.showAd();
        } else {
            mListener.onVideoClosed(false);
        }
    }

    @Override
    public int getBannerHeight() {
        // At xhdpi the density is 2.0, so 50 dp becomes 100 px. Math.round handles fractional
        // densities: 1.5 gives 75 px, and 2.625 gives 131.25, rounded to 131.
        return Math.round(BANNER_HEIGHT_DP * mActivity.getResources().getDisplayMetrics().density);
    }
}
