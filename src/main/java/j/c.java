package j;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics helper: each form logs one event, with its params.
 */
public class c {
    private final FirebaseAnalytics mAnalytics;

    public c(Context context) {
        mAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void a(String id) {
        mAnalytics.logEvent(id, null);
    }

    public void a(String id, String mark) {
        a(id, "mark", mark);
    }

    public void a(String id, String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        mAnalytics.logEvent(id, params);
    }

    public void a(String id, Bundle params) {
        mAnalytics.logEvent(id, params);
    }
}
