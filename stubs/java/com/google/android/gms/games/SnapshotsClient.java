// Stand-in for Play Games saved games (the game's server is not rebuilt): the device account's
// snapshots are kept by name in the app's preferences; an open with create makes an empty one, a
// commit stores the bytes and the time, and no conflicts arise.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;

public class SnapshotsClient {
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";
    public static final String ACTION_SELECT_SNAPSHOT = "com.google.android.gms.games.SHOW_SELECT_SNAPSHOT";
    public static final String EXTRA_SNAPSHOTS = "snapshots";
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;
    private static final int STATUS_SNAPSHOT_NOT_FOUND = 26570;
    private static final int STATUS_SNAPSHOT_CONFLICT_MISSING = 26576;
    private static final String DATA = "data:", TIME = "time:";
    private final SharedPreferences saves;

    SnapshotsClient(Context context) {
        saves = context.getSharedPreferences("gms_snapshots", Context.MODE_PRIVATE);
    }

    /**
     * conflictPolicy is ignored because no conflict is ever returned; the real client uses it to
     * settle conflicting saves.
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        TaskCompletionSource<DataOrConflict<Snapshot>> done = new TaskCompletionSource<>();
        String data = saves.getString(DATA + fileName, null);
        if (data == null && !createIfNotFound) {
            done.setException(new ApiException(STATUS_SNAPSHOT_NOT_FOUND, "snapshot not found: " + fileName));
        } else {
            byte[] bytes = data == null ? new byte[0] : Base64.decode(data, Base64.NO_WRAP);
            SnapshotMetadata metadata = new SnapshotMetadata(fileName, saves.getLong(TIME + fileName, 0));
            done.setResult(new DataOrConflict<>(new Snapshot(metadata, new SnapshotContents(bytes)), null));
        }
        return done.getTask();
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        return open(fileName, createIfNotFound, RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
        return open(metadata.getUniqueName(), false);
    }

    /**
     * The metadata change is ignored, so a description set on it is lost; the real client applies
     * such changes to the save's metadata.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        String name = snapshot.getMetadata().getUniqueName();
        long now = System.currentTimeMillis();
        String data = Base64.encodeToString(snapshot.getSnapshotContents().bytes(), Base64.NO_WRAP);
        saves.edit().putString(DATA + name, data).putLong(TIME + name, now).commit();
        TaskCompletionSource<SnapshotMetadata> done = new TaskCompletionSource<>();
        done.setResult(new SnapshotMetadata(name, now));
        return done.getTask();
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        done.setResult(null);
        return done.getTask();
    }

    /** No conflicts arise here, so there is none of that id to resolve. */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        TaskCompletionSource<DataOrConflict<Snapshot>> done = new TaskCompletionSource<>();
        done.setException(new ApiException(STATUS_SNAPSHOT_CONFLICT_MISSING, "no conflict " + conflictId));
        return done.getTask();
    }

    /** The saved-games list screen: the saves, at most max of them, in EXTRA_SNAPSHOTS. */
    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        // Here the title and both flags are only copied as extras, and the saves come in the
        // preferences map's unspecified order, cut at maxSnapshots; the real client returns its
        // own selection screen.
        ArrayList<SnapshotMetadata> listed = new ArrayList<>();
        for (String key : saves.getAll().keySet()) {
            if (key.startsWith(DATA) && listed.size() < maxSnapshots) {
                String name = key.substring(DATA.length());
                listed.add(new SnapshotMetadata(name, saves.getLong(TIME + name, 0)));
            }
        }
        Intent screen = new Intent(ACTION_SELECT_SNAPSHOT).putExtra("title", title)
                .putExtra("allowAdd", allowAddButton).putExtra("allowDelete", allowDelete)
                .putParcelableArrayListExtra(EXTRA_SNAPSHOTS, listed);
        TaskCompletionSource<Intent> done = new TaskCompletionSource<>();
        done.setResult(screen);
        return done.getTask();
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public T getData() {
            return data;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }
}
