// Stand-in for Firebase Remote Config's settings, under the name the code calls.
package com.google.firebase.remoteconfig;

public class r {
    public static class b {
        /** The minimum fetch interval in seconds: no limit applies to the stand-in's local file. */
        public b a(long minimumFetchIntervalSeconds) {
            return this;
        }

        public r a() {
            return new r();
        }
    }
}
