/*
 * Robolectric tests of the ad path through SdkManager. They launch the app, drive the JS-facing ad
 * calls, and check the JS callbacks evaluated on the bridge and the SDK logs. One case runs AdMob
 * after consent. Another uses a remote config file setting is_user_russian, which starts AppLovin
 * and skips consent. A third has no network set up at all.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class AdsTest extends AppCase {
    private static final String P = "cc.vv.PlatformSdk.";

    @After
    public void publishDefaults() {
        // The remote config file path comes from a system property, so clearing it after each test
        // keeps the next one on defaults.
        System.clearProperty("remoteconfig.file");
    }

    private void playAds() {
        SdkManager.showAdmobInterstitial();
        settle();
        SdkManager.LoadAdmobInterstitial();
        settle();
        SdkManager.showAdmobInterstitial();
        settle();
        SdkManager.showAdmobRewardedVideo();
        settle();
        // Expected order: the video loaded at launch; the first show has nothing loaded and closes
        // false; after a load the show opens and closes true; the rewarded video opens and closes
        // with its reward.
        assertEquals(Arrays.asList(P + "videoLoadCB();", P + "popCloseCB(false);", P + "popLoadCB();", P + "popOpenCB();",
                P + "popCloseCB(true);", P + "videoOpenCB();", P + "videoCloseCB(true);"), js());
    }

    @Test
    public void admobAfterConsentLoadsShowsAndRewards() {
        launch();
        assertEquals(1, logs("MobileAds").size());
        playAds();
    }

    @Test
    public void applovinWhenThePublishedFlagIsTrue() throws Exception {
        File published = File.createTempFile("remote", ".properties");
        Files.write(published.toPath(), "is_user_russian=true\n".getBytes());
        System.setProperty("remoteconfig.file", published.getPath());
        launch();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_user_russian", false));
        assertTrue(logs("UserMessagingPlatform").isEmpty());
        assertEquals(1, logs("AppLovinSdk").size());
        playAds();
    }

    @Test
    public void showsBeforeTheNetworkIsUpCloseAtOnce() throws Exception {
        for (String name : new String[] {"mAdManager", "isInitSuccess"}) {
            Field field = SdkManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // Resets SdkManager's static state by reflection, so no ad manager exists and init
            // counts as not done.
            field.set(null, name.equals("mAdManager") ? null : false);
        }
        SdkManager.LoadAdmobInterstitial();
        SdkManager.showAdmobInterstitial();
        SdkManager.showAdmobRewardedVideo();
        settle();
        assertEquals(Arrays.asList(P + "popCloseCB(false);", P + "videoCloseCB(false);"), js());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerHeightIs50dpAtTheScreensDensity() {
        launch();
        // 50 dp at xhdpi (density 2) is 100 px.
        assertEquals(100, SdkManager.getBannerHeight());
    }
}
