/*
 * Tracks which Play Games snapshot names are open, so a caller can wait until a name is free
 * before using it again. open marks the name in use and frees it if the open fails.
 * commitAndClose, discardAndClose and resolveConflict free it when their task completes, success
 * or not. waitForClosed returns a task that completes when the name is freed, and release
 * completes every task waiting on that name. Nothing here blocks and open does not wait, so
 * callers chain it after waitForClosed.
 */
package org.cocos2dx.javascript.GPSaveGame;

import android.content.Intent;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the opens, commits and discards of one snapshot name from overlapping: a name is in use
 * from its open until its commit, discard or conflict resolution completes, or its open fails.
 */
public class SnapshotCoordinator {
    /**
     * Single shared instance, so every caller sees the same in-use names.
     */
    private static final SnapshotCoordinator INSTANCE = new SnapshotCoordinator();
    private final Set<String> inUse = new HashSet<>();
    private final Map<String, List<TaskCompletionSource<Result>>> waiting = new HashMap<>();

    public static SnapshotCoordinator getInstance() {
        return INSTANCE;
    }

    /** Completes once nothing is under way on the name: at once when nothing is. */
    public synchronized Task<Result> waitForClosed(String fileName) {
        TaskCompletionSource<Result> closed = new TaskCompletionSource<>();
        if (inUse.contains(fileName)) {
            // Several waiters on one name are kept together and all completed in one release.
            waiting.computeIfAbsent(fileName, name -> new ArrayList<>()).add(closed);
        } else {
            closed.setResult(null);
        }
        return closed.getTask();
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, SnapshotMetadata metadata) {
        return opened(metadata.getUniqueName(), client.open(metadata));
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, String fileName,
            boolean createIfNotFound) {
        return opened(fileName, client.open(fileName, createIfNotFound));
    }

    public Task<SnapshotMetadata> commitAndClose(SnapshotsClient client, Snapshot snapshot,
            SnapshotMetadataChange change) {
        return closedWhenDone(snapshot, client.commitAndClose(snapshot, change));
    }

    public Task<Void> discardAndClose(SnapshotsClient client, Snapshot snapshot) {
        return closedWhenDone(snapshot, client.discardAndClose(snapshot));
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> resolveConflict(SnapshotsClient client, String conflictId,
            Snapshot snapshot) {
        return closedWhenDone(snapshot, client.resolveConflict(conflictId, snapshot));
    }

    public Task<Intent> getSelectSnapshotIntent(SnapshotsClient client, String title, boolean allowAddButton,
            boolean allowDelete, int maxSnapshots) {
        return client.getSelectSnapshotIntent(title, allowAddButton, allowDelete, maxSnapshots);
    }

    private <T> Task<T> opened(String fileName, Task<T> open) {
        synchronized (this) {
            inUse.add(fileName);
        }
        // A successful open keeps the name in use until a close or conflict resolution on that
        // snapshot releases it.
        return open.addOnFailureListener(e -> release(fileName));
    }

    private <T> Task<T> closedWhenDone(Snapshot snapshot, Task<T> close) {
        // The name is read from the snapshot's metadata, so it must match the name the open used;
        // for metadata opens that is getUniqueName.
        String fileName = snapshot.getMetadata().getUniqueName();
        return close.addOnCompleteListener(task -> release(fileName));
    }

    private void release(String fileName) {
        List<TaskCompletionSource<Result>> released;
        // Removing under the lock and completing afterwards means listeners triggered by setResult
        // never run while this lock is held.
        synchronized (this) {
            inUse.remove(fileName);
            released = waiting.remove(fileName);
        }
        if (released != null) {
            for (TaskCompletionSource<Result> closed : released) {
                closed.setResult(null);
            }
        }
    }
}
