/*
 * Checks the start-up path that decides which ad network starts, using a remote flag cached in
 * default shared preferences under is_user_russian: false leads to a consent request and then
 * AdMob, and true leads to AppLovin. It also checks the FirebaseManage analytics-event helpers and
 * the A/B-test lookup. Tests see what reached each SDK by counting logged lines per tag, and they
 * use the whole log's text to check call order.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import j.LogUtil;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class FirebaseTest extends AppCase {
    @Test
    public void firstLaunchCachesThePublishedFlagAndStartsAdmobAfterConsent() {
        launch();
        assertEquals(1, logs("FirebaseRemoteConfig").size());
        // The default of true makes this fail unless false was actually stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_user_russian", true));
        String order = ShadowLog.getLogs().toString();
        // The consent request must come before AdMob starts in the combined log.
        assertTrue(order.indexOf("consent update requested") < order.indexOf("AdMob starting"));
        assertEquals(1, logs("MobileAds").size());
        assertTrue(logs("AppLovinSdk").isEmpty());
    }

    @Test
    public void laterLaunchTakesTheCachedFlagAndFetchesNothing() {
        // Committed synchronously before launch, as a returning user would already have it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_user_russian", true).commit();
        launch();
        // With a cached flag there is no remote fetch and no consent request, and AppLovin starts
        // instead of AdMob.
        assertTrue(logs("FirebaseRemoteConfig").isEmpty());
        assertTrue(logs("UserMessagingPlatform").isEmpty());
        assertEquals(1, logs("AppLovinSdk").size());
    }

    @Test
    public void eventFormsReachAnalyticsWithTheirParamsAndNoneInDebugMode() {
        launch();
        FirebaseManage.logEventCustom("level_start");
        // A single value goes under the key mark, while a key and value pair goes under its own
        // key.
        FirebaseManage.logEventCustom("level_end", "hard");
        FirebaseManage.logEventCustom("level_end", "lvl", "3");
        // Debug mode is switched on and init runs again, so the two events after this must not
        // reach analytics.
        LogUtil.setDebug(true);
        FirebaseManage.init(activity);
        FirebaseManage.logEventCustom("debug_only");
        FirebaseManage.logEventCustomJson("debug_only", "{\"lvl\":3}");
        assertEquals(Arrays.asList("event level_start {}", "event level_end {mark=hard}", "event level_end {lvl=3}"),
                logs("FirebaseAnalytics"));
    }

    @Test
    public void jsonEventsSendIntParamsAndDropNonIntOrEmptyOnes() {
        launch();
        // "2" is a string that parses as an int, so it is sent as 2; the "x" value and the empty
        // object each drop the whole event, leaving one event logged.
        FirebaseManage.logEventCustomJson("level_win", "{\"lvl\":3,\"stars\":\"2\"}");
        FirebaseManage.logEventCustomJson("level_win", "{\"lvl\":3,\"name\":\"x\"}");
        FirebaseManage.logEventCustomJson("level_win", "{}");
        assertEquals(Collections.singletonList("event level_win {lvl=3, stars=2}"), logs("FirebaseAnalytics"));
    }

    @Test
    public void abTestLevelsAreThePublishedValueOrEmpty() {
        launch();
        // A published key gives its value as text, and an unpublished one gives the empty string,
        // not null.
        assertEquals("1,2,3,5,8,13", FirebaseManage.getFirebaseABTestLevels("level_v282_ab"));
        assertEquals("", FirebaseManage.getFirebaseABTestLevels("not_published"));
    }
}
