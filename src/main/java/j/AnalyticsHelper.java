/*
 * Logs Firebase Analytics events through one instance fetched from the given context. The
 * overloads differ only in the parameters they send: none, a single "mark" string, any one key and
 * value, or a Bundle the caller built.
 */
package j;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics helper: each form logs one event, with its params.
 */
public class AnalyticsHelper {
    private final FirebaseAnalytics mAnalytics;

    public AnalyticsHelper(Context context) {
        mAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void logEvent(String id) {
        mAnalytics.logEvent(id, null);
    }

    public void logEvent(String id, String mark) {
        // Routes through the key-and-value form with the fixed key "mark".
        logEvent(id, "mark", mark);
    }

    public void logEvent(String id, String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        mAnalytics.logEvent(id, params);
    }

    public void logEvent(String id, Bundle params) {
        mAnalytics.logEvent(id, params);
    }
}
