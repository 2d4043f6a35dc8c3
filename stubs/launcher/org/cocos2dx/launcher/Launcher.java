// The launcher: stands in for the device and the game's scripts. It boots the app under
// Robolectric and feeds it the game's calls read from standard input (see Device).
package org.cocos2dx.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class Launcher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Device.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
