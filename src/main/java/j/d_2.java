package j;

import android.util.Log;

/**
 * Log switch: lines are written to Logcat only while debug mode is on.
 */
public class d_2 {
    private static boolean debug = true;

    public static void a(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean a() {
        return debug;
    }

    public static void a(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void c(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}
