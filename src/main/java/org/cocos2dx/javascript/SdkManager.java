/*
 * Owns the single AdManager behind the JavaScript ad calls and turns its AdsListener events into
 * cc.vv.PlatformSdk.* script calls on the GL thread. init picks ApplovinManager when isRussian is
 * true and AdmobManager otherwise, and it registers the listener. Until onInitSuccess sets
 * isInitSuccess, load requests from JS are ignored, and show requests are answered at once with a
 * false close callback. Manager close events and early show requests share the same popCloseCB and
 * videoCloseCB helpers.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import j.LogUtil;

import org.cocos2dx.javascript.ads.AdManager;
import org.cocos2dx.javascript.ads.AdmobManager;
import org.cocos2dx.javascript.ads.AdsListener;
import org.cocos2dx.javascript.ads.ApplovinManager;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SdkManager {
    public static String TAG = "SdkManager";
    public static Activity mActivity;
    public static AdManager mAdManager;
    public static boolean isInitInsert = false;
    public static boolean isInitBanner = false;
    /**
     * Set only by onInitSuccess and never reset. It gates the load and show methods for the rest
     * of the process.
     */
    private static boolean isInitSuccess = false;

    static public void init(Activity activity, boolean isRussian) {
        mActivity = activity;
        if (isRussian) {
            mAdManager = new ApplovinManager(mActivity);
        } else {
            mAdManager = new AdmobManager(mActivity);
        }
        mAdManager.setListener(new AdsListener() {
            @Override
            public void onInitSuccess() {
                // Marks the manager usable, then preloads a rewarded video at once. Interstitials
                // load only when JS calls LoadAdmobInterstitial.
                isInitSuccess = true;
                mAdManager.loadVideoAd();
            }

            // Both banner load outcomes reach JS, through different callbacks. For pop and video
            // loads, a failure is not forwarded.
            @Override
            public void onBannerLoaded(boolean isSuccess) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "bannerAdLoadCallback: " + (isSuccess ? "true" : "false"));
                        if (isSuccess) {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.vv.PlatformSdk.nativeLoadBannerCB();");
                        } else {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.vv.PlatformSdk.bannerLoadFailedCallback();");
                        }
                    }
                });
            }

            @Override
            public void onPopLoaded(boolean isSuccess) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "popAdLoadCallback: " + (isSuccess ? "true" : "false"));
                        if (isSuccess) {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.vv.PlatformSdk.popLoadCB();");
                        }
                    }
                });
            }

            @Override
            public void onVideoLoaded(boolean isSuccess) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "videoAdLoadCallback");
                        if (isSuccess) {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.vv.PlatformSdk.videoLoadCB();");
                        }
                    }
                });
            }

            // Open events, and banner close events, are forwarded only when isSuccess is true; a
            // false value sends nothing to JS.
            @Override
            public void onBannerOpened(boolean isSuccess) {
                if (isSuccess) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "bannerAdOpenCallback");
                            Cocos2dxJavascriptJavaBridge.evalString("cc.vv.PlatformSdk.bannerOpenCallback();");
                        }
                    });
                }
            }

            @Override
            public void onPopOpened(boolean isSuccess) {
                if (isSuccess) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "popAdOpenedCallback ");

                            Cocos2dxJavascriptJavaBridge.evalString("cc.vv.PlatformSdk.popOpenCB();");
                        }
                    });
                }
            }

            @Override
            public void onVideoOpened(boolean isSuccess) {
                if (isSuccess) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "popAdOpenedCallback ");

                            Cocos2dxJavascriptJavaBridge.evalString("cc.vv.PlatformSdk.videoOpenCB();");

                        }
                    });
                }
            }

            @Override
            public void onBannerClicked() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "bannerAdClickCallback");
                        Cocos2dxJavascriptJavaBridge.evalString("cc.vv.PlatformSdk.bannerClickCallback();");
                    }
                });
            }

            @Override
            public void onBannerClosed(boolean isSuccess) {
                if (isSuccess) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "bannerAdCloseCallback");
                            Cocos2dxJavascriptJavaBridge.evalString("cc.vv.PlatformSdk.bannerCloseCallback();");
                        }
                    });
                }
            }

            // Interstitial and video closes reuse the helpers that early show requests use,
            // passing the manager's flag straight through as the JS boolean.
            @Override
            public void onPopClosed(boolean isSuccess) {
                showAdmobInterstitialCB(isSuccess);
            }

            @Override
            public void onVideoClosed(boolean isSuccess) {
                showAdmobRewardedVideoCB(isSuccess);
            }
        });
    }

    /**
     * Reads from the manager without the checks the other methods make, so init must have run
     * first.
     */
    public static int getBannerHeight() {
        return mAdManager.getBannerHeight();
    }

    public static void LoadAdmobInterstitial() {
        if (mAdManager != null && isInitSuccess) {
            mAdManager.loadPopAd();
        }
    }

    public static void initInterstitial() {
        isInitInsert = true;
    }

    /**
     * If the SDK has not reported ready, JS gets popCloseCB(false) instead of an ad, so its close
     * handling still runs.
     */
    public static void showAdmobInterstitial() {
        if (mAdManager != null && isInitSuccess) {
            mAdManager.showPopAd();
        } else {
            showAdmobInterstitialCB(false);
        }
    }

    /**
     * The boolean is joined into the script as the literal true or false, for example
     * cc.vv.PlatformSdk.popCloseCB(false);.
     */
    private static void showAdmobInterstitialCB(final boolean isSucess) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "showAdmobInterstitial failed: admob init failed");
                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.PlatformSdk.popCloseCB(" + isSucess + ");");
            }
        });
    }

    public static void LoadAdmobRwardVideo() {
        if (mAdManager != null && isInitSuccess) {
            mAdManager.loadVideoAd();
        }
    }

    /**
     * Same gating as showAdmobInterstitial, ending in videoCloseCB(false) when the manager is
     * missing or not ready.
     */
    public static void showAdmobRewardedVideo() {
        if (mAdManager != null && isInitSuccess) {
            mAdManager.showVideoAd();
        } else {
            showAdmobRewardedVideoCB(false);
        }
    }

    /**
     * Public, unlike the interstitial helper, so code outside this class can report a video close
     * to JS directly.
     */
    public static void showAdmobRewardedVideoCB(final boolean isSuccess) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "showAdmobRewardedVideo failed: admob init failed");
                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.PlatformSdk.videoCloseCB(" + isSuccess + ");");
            }
        });
    }

    public static void initBanner() {

    }

    public static void showAdmobBanner() {
    }

    public static void hideAdmobBanner() {
    }

}
