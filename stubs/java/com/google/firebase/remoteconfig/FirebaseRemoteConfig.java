// Stand-in for Firebase Remote Config (the console can't be had):
// the published values are read from a properties file, remote_config.properties on the class
// path or the file that the system property remoteconfig.file names, and are active after a fetch.
// The minimum fetch interval is taken and not needed: the published values are a local file.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        done.setResult(null);
        return done.getTask();
    }

    /** Fetches the published values and activates them; true when new values were activated. */
    public synchronized Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> done = new TaskCompletionSource<>();
        String file = System.getProperty("remoteconfig.file");
        Log.i("FirebaseRemoteConfig", "fetching " + (file != null ? file : "remote_config.properties"));
        try (InputStream in = file != null ? new FileInputStream(file)
                : FirebaseRemoteConfig.class.getResourceAsStream("/remote_config.properties")) {
            if (in == null) {
                throw new IOException("remote_config.properties is not on the class path");
            }
            Properties published = new Properties();
            published.load(in);
            boolean changed = !published.equals(active);
            active = published;
            done.setResult(changed);
        } catch (IOException e) {
            done.setException(e);
        }
        return done.getTask();
    }

    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }

    public synchronized boolean getBoolean(String key) {
        return Boolean.parseBoolean(active.getProperty(key, "false").trim());
    }
}
