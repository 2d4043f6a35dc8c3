/*
 * Starts analytics and chooses which ad startup path runs, based on a boolean stored under
 * KEY_IS_RUSSIAN in the default SharedPreferences. init creates the AnalyticsHelper and reads the
 * debug flag. initLoaclData then either uses the stored flag at once or, when it is absent,
 * fetches Firebase Remote Config, saves the remote value and only then calls initAds. The
 * logEventCustom methods forward events to AnalyticsHelper but send nothing while LogUtil reports
 * debug mode.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import j.AnalyticsHelper;
import j.LogUtil;

import java.util.Iterator;

import org.cocos2dx.javascript.cmp.CmpUtility;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseManage {
    private static final String TAG = "FirebaseManage";
    private static AnalyticsHelper mFireBase;
    private static boolean isDebug;
    private static SharedPreferences mPreferences;
    private static String KEY_AB_TEST_LEVEL = "level_v282_ab";
    private static String KEY_IS_RUSSIAN = "is_user_russian";
    /**
     * Starts false, so initAds takes the CmpUtility path unless a stored or remote value of true
     * has been read.
     */
    private static Boolean mIsRussian = false;
    private static Activity mActivity;

    static public void init(Activity activity) {
        LogUtil.d(TAG, "init");
        mActivity = activity;
        mFireBase = new AnalyticsHelper(mActivity);
        isDebug = LogUtil.isDebug();
        initLoaclData();
    }

    /**
     * The remote fetch happens only while the preference key is absent. Once saveLocalData writes
     * the key, later launches reuse the stored value, and a changed remote value no longer reaches
     * that install.
     */
    private static void initLoaclData() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        if (mPreferences.contains(KEY_IS_RUSSIAN)) {
            mIsRussian = mPreferences.getBoolean(KEY_IS_RUSSIAN, false);
            LogUtil.d(TAG, "local data isRussian: " + (mIsRussian ? "true" : "false"));
            initAds();
        } else {
            // initAds waits for the fetch to finish, whether it succeeded or failed, so ads start
            // only after saveLocalData has tried to read the remote flag.
            initRemoteConfig(new RemoteCallBack() {
                @Override
                public void onResult() {
                    saveLocalData();
                    initAds();
                }
            });
        }
    }

    public static void initAds() {
        if (mIsRussian) {
            SdkManager.init(mActivity, mIsRussian);
        } else {
            CmpUtility.init(mActivity);
        }
    }

    static public void logEventCustom(String id) {
        LogUtil.d(TAG, "logEventCustom id=" + id);
        // In debug mode the event is only written to the log and never sent.
        if (isDebug) {
            return;
        }
        mFireBase.logEvent(id);
    }

    static public void logEventCustom(String id, String key) {
        LogUtil.d(TAG, "logEventCustom id=" + id + "," + "mark=" + key);
        if (isDebug) {
            return;
        }
        mFireBase.logEvent(id, key);
    }

    static public void logEventCustom(String id, String key, String value) {
        LogUtil.d(TAG, "logEventCustom id=" + id + ", param=" + key + ", value=" + value);
        if (isDebug) {
            return;
        }
        mFireBase.logEvent(id, key, value);
    }

    /**
     * Every value is read with getInt, which accepts numbers and numeric strings and truncates
     * decimals. Example: {"a":3,"b":"7","c":2.9} sends a=3, b=7, c=2. A value such as "x" throws
     * JSONException, and the catch drops the whole event, including keys already copied.
     */
    static public void logEventCustomJson(String id, String jsonStr) {
        LogUtil.d(TAG, "logEventCustomJson id=" + id + ", jsonStr=" + jsonStr);

        if (isDebug) {
            return;
        }

        try {
            Bundle params = new Bundle();
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Empty keys are skipped, and an object left with no usable keys sends no event.
                if (key != null && !key.isEmpty()) {
                    params.putInt(key, json.getInt(key));
                }
            }
            if (params.size() > 0) {
                mFireBase.logEvent(id, params);
                LogUtil.d(TAG, "params.toString() =" + params.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public interface RemoteCallBack {
        public void onResult();
    }

    /**
     * Allows a new fetch at most once a minute. The listener runs on completion whatever the
     * result, and it is tied to mActivity, so it is dropped if that activity stops first. An
     * IllegalStateException calls the callback directly, so startup still goes on.
     */
    public static void initRemoteConfig(RemoteCallBack callBack) {
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
            configSettings.setMinimumFetchIntervalInSeconds(60L);
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings.build());
            firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(mActivity, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    if (callBack != null) {
                        callBack.onResult();
                    }
                }
            });
        } catch (IllegalStateException e) {
            LogUtil.d(TAG, "initRemoteConfig IllegalStateException " + e.getMessage());
            if (callBack != null) {
                callBack.onResult();
            }
        }
    }

    /**
     * Returns the activated remote string for the key, or an empty string when Remote Config
     * cannot be obtained.
     */
    public static String getFirebaseABTestLevels(String abLevel) {
        try {
            String levels = FirebaseRemoteConfig.getInstance().getString(abLevel);
            LogUtil.d(TAG, "KEY_AB_TEST_LEVEL " + levels);
            return levels;
        } catch (IllegalStateException e) {
            LogUtil.d(TAG, "getFirebaseABTestLevels IllegalStateException " + e.getMessage());
            return "";
        }
    }

    /**
     * Copies the activated remote flag into mIsRussian and into preferences. commit writes
     * synchronously, so the key is on disk before initAds runs. Any exception is swallowed and the
     * key stays unwritten, so the next launch fetches again.
     */
    public static void saveLocalData() {
        try {
            if (mPreferences != null) {
                SharedPreferences.Editor editor = mPreferences.edit();
                mIsRussian = FirebaseRemoteConfig.getInstance().getBoolean(KEY_IS_RUSSIAN);
                editor.putBoolean(KEY_IS_RUSSIAN, mIsRussian);

                editor.commit();

                LogUtil.d(TAG, "Remote data isUserRussian: " + (mIsRussian ? "true" : "false"));
            }
        } catch (Exception e) {

        }
    }

}
