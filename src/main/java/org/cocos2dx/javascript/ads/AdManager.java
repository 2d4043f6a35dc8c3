package org.cocos2dx.javascript.ads;

/**
 * One ad network: holds the listener given to setListener; loading, showing and the banner height
 * are each network's.
 */
public abstract class AdManager {
    protected AdsListener mListener;

    public void setListener(AdsListener listener) {
        mListener = listener;
    }

    public abstract void loadPopAd();

    public abstract void showPopAd();

    public abstract void loadVideoAd();

    public abstract void showVideoAd();

    public abstract int getBannerHeight();
}
