package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does and reads what it evaluates on the JS bridge and logs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected ActivityController<AppActivity> app;
    protected AppActivity activity;

    protected void launch() {
        app = Robolectric.buildActivity(AppActivity.class).setup();
        activity = app.get();
        settle();
    }

    /** Runs the main looper until nothing is left, delayed posts included. */
    protected static void settle() {
        do {
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        } while (!shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    protected static List<String> js() {
        return logs("evalString");
    }

    protected static String lastJs() {
        List<String> js = js();
        return js.get(js.size() - 1);
    }
}
