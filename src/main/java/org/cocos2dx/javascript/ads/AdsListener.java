/*
 * Callbacks an AdManager uses to report ad lifecycle events. isSuccess says whether the step
 * worked; for video closes it says whether a reward was earned.
 */
package org.cocos2dx.javascript.ads;

/**
 * Ad events that a network's manager reports.
 */
public interface AdsListener {
    void onInitSuccess();

    void onBannerLoaded(boolean isSuccess);

    void onPopLoaded(boolean isSuccess);

    void onVideoLoaded(boolean isSuccess);

    void onBannerOpened(boolean isSuccess);

    void onPopOpened(boolean isSuccess);

    void onVideoOpened(boolean isSuccess);

    void onBannerClicked();

    void onBannerClosed(boolean isSuccess);

    void onPopClosed(boolean isSuccess);

    void onVideoClosed(boolean isSuccess);
}
