// The launcher's device, a stand-in for the phone and the game's scripts: boots the app as Android
// does, prints Logcat, then runs the game's calls from standard input, one a line:
//   Class.method arg ...        a public static method of org.cocos2dx.javascript (or GPSaveGame)
// A screen that the app starts for a result is printed, and the next line may answer it:
//   signin | cancel | pick <save name> | new
package org.cocos2dx.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Deque;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Device {
    private final Deque<ShadowActivity.IntentForResult> screens = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        settle(app.get());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (!answer(app.get(), line)) {
                call(line);
            }
            settle(app.get());
        }
        app.pause().stop().destroy();
        settle(app.get());
    }

    /** Runs the main looper until idle, delayed posts included, and shows the screens started. */
    private void settle(Activity activity) {
        do {
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        } while (!shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        for (ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                started != null; started = shadowOf(activity).getNextStartedActivityForResult()) {
            screens.add(started);
            System.out.println("screen (request " + started.requestCode + "): " + started.intent.getAction() + " "
                    + started.intent.getExtras() + "; answer signin, pick <name>, new or cancel");
        }
    }

    /** Answers the oldest screen still open, when the line is an answer and one is open. */
    private boolean answer(Activity activity, String line) {
        String[] words = line.split("\\s+", 2);
        ShadowActivity.IntentForResult screen = screens.peek();
        if (screen == null || !words[0].matches("signin|cancel|pick|new")) {
            return false;
        }
        screens.poll();
        Intent data = null;
        if (words[0].equals("signin")) {
            data = screen.intent;
        } else if (words[0].equals("new")) {
            data = new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW, true);
        } else if (words[0].equals("pick")) {
            for (SnapshotMetadata save : screen.intent.<SnapshotMetadata>getParcelableArrayListExtra(SnapshotsClient.EXTRA_SNAPSHOTS)) {
                if (words.length > 1 && save.getUniqueName().equals(words[1])) {
                    data = new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA, save);
                }
            }
        }
        shadowOf(activity).receiveResult(screen.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        return true;
    }

    /** Calls the public static method as the engine's reflection bridge does, and prints what it returns. */
    private static void call(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        int dot = words[0].lastIndexOf('.');
        Class<?> owner;
        try {
            owner = Class.forName("org.cocos2dx.javascript." + words[0].substring(0, dot));
        } catch (ClassNotFoundException e) {
            owner = Class.forName("org.cocos2dx.javascript.GPSaveGame." + words[0].substring(0, dot));
        }
        String[] args = words.length > 1 ? words[1].split("\\s+") : new String[0];
        for (Method method : owner.getMethods()) {
            if (method.getName().equals(words[0].substring(dot + 1)) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    values[i] = type == int.class ? Integer.valueOf(args[i])
                            : type == boolean.class ? Boolean.valueOf(args[i]) : args[i];
                }
                Object result = method.invoke(null, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("returned: " + result);
                }
                return;
            }
        }
        System.out.println("no public static method " + line);
    }
}
