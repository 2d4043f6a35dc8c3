/*
 * Drives AdMob interstitial (pop) and rewarded (video) ads and reports each stage to the
 * AdsListener set on the base class. Loads and shows are posted to the UI thread. A loaded ad is
 * kept in a field until the next show takes it, so each loaded ad is shown at most once, and a
 * second show without a new load reports a close with false. Video closes report true only when
 * the reward callback fired during that showing. SDK initialisation starts in the constructor and
 * reports onInitSuccess when it finishes.
 */
package org.cocos2dx.javascript.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import j.LogUtil;

/**
 * Interstitials and rewarded videos on AdMob. The SDK is called on the UI thread.
 */
public class AdmobManager extends AdManager {
    private static final String TAG = "AdmobManager";
    private static final String POP_AD_UNIT = "ca-app-pub-3940256099942544/1033173712";
    private static final String VIDEO_AD_UNIT = "ca-app-pub-3940256099942544/5224354917";
    private final Activity mActivity;
    private InterstitialAd mPopAd;
    private RewardedAd mVideoAd;
    /**
     * Set by the reward callback of the current showing and read when the video is dismissed;
     * reset before each show.
     */
    private boolean mRewarded;

    public AdmobManager(Activity activity) {
        mActivity = activity;
        // The listener is read when initialisation finishes, so setListener has to have been
        // called by then.
        MobileAds.initialize(activity, status -> mListener.onInitSuccess());
    }

    @Override
    public void loadPopAd() {
        mActivity.runOnUiThread(() -> InterstitialAd.load(mActivity, POP_AD_UNIT, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        mPopAd = ad;
                        mListener.onPopLoaded(true);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        LogUtil.d(TAG, "pop ad failed to load: " + error.getMessage());
                        // A failed load also drops any earlier ad, so the next show reports
                        // closed(false).
                        mPopAd = null;
                        mListener.onPopLoaded(false);
                    }
                }));
    }

    @Override
    public void showPopAd() {
        mActivity.runOnUiThread(() -> {
            InterstitialAd ad = mPopAd;
            // Cleared before showing, so the same ad object is never shown twice and each show
            // needs a new load.
            mPopAd = null;
            if (ad == null) {
                // Nothing loaded: reported at once as a failed close, with no open event.
                mListener.onPopClosed(false);
                return;
            }
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    mListener.onPopOpened(true);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    mListener.onPopClosed(true);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                    LogUtil.d(TAG, "pop ad failed to show: " + error.getMessage());
                    mListener.onPopClosed(false);
                }
            });
            ad.show(mActivity);
        });
    }

    @Override
    public void loadVideoAd() {
        mActivity.runOnUiThread(() -> RewardedAd.load(mActivity, VIDEO_AD_UNIT, new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        mVideoAd = ad;
                        mListener.onVideoLoaded(true);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        LogUtil.d(TAG, "video ad failed to load: " + error.getMessage());
                        mVideoAd = null;
                        mListener.onVideoLoaded(false);
                    }
                }));
    }

    @Override
    public void showVideoAd() {
        mActivity.runOnUiThread(() -> {
            RewardedAd ad = mVideoAd;
            mVideoAd = null;
            if (ad == null) {
                mListener.onVideoClosed(false);
                return;
            }
            mRewarded = false;
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    mListener.onVideoOpened(true);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Dismissal reports whether the reward fired; a video closed early gives
                    // false.
                    mListener.onVideoClosed(mRewarded);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                    LogUtil.d(TAG, "video ad failed to show: " + error.getMessage());
                    mListener.onVideoClosed(false);
                }
            });
            // The reward callback only sets the flag; the listener hears of the reward through the
            // close event.
            ad.show(mActivity, reward -> mRewarded = true);
        });
    }

    @Override
    public int getBannerHeight() {
        // The standard 320x50 dp banner height, converted to pixels for this activity's screen
        // density.
        return AdSize.BANNER.getHeightInPixels(mActivity);
    }
}
