/*
 * Drives the Google Play saved-games bridge in GPSavedgame through its sign-in and snapshot-picker
 * screens under Robolectric, checking the JavaScript callback each call ends with. Each test
 * launches the activity, makes a bridge call and calls settle. It then answers the screen the app
 * started for a result, by request code: 9001 for sign-in and 9002 for the snapshot list. Tests
 * that load or pick a snapshot first run signedInSave, because they read back the snapshot it
 * writes. The last test exercises SnapshotCoordinator directly, without the bridge.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.cocos2dx.javascript.GPSaveGame.GPSavedgame;
import org.cocos2dx.javascript.GPSaveGame.SnapshotCoordinator;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class CloudSaveTest extends AppCase {
    /**
     * The saved text holds an apostrophe and two backslashes, the characters that must be escaped
     * inside a single-quoted JavaScript string.
     */
    private static final String DATA = "{\"name\":\"it's a\\\\b\"}";
    /**
     * The data sits inside single quotes, with the apostrophe written as \' and the two
     * backslashes doubled to four, so JavaScript reads back exactly DATA.
     */
    private static final String LOADED = "SavedGames.nativeGPLoadCB(true,'{\"name\":\"it\\'s a\\\\\\\\b\"}');";

    /** Answers the screen that the app started with this request code: OK with data, or cancelled. */
    private Intent answer(int requestCode, boolean ok, Intent data) {
        // Removes the next screen started for a result from Robolectric's record; if none was
        // started this is null, and the next line then throws.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, screen.requestCode);
        // An OK answer with no data given returns the started intent itself as the result data;
        // otherwise the given data is used, which is null for these cancels.
        shadowOf(activity).receiveResult(screen.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                ok && data == null ? screen.intent : data);
        settle();
        // Returned so a caller can read extras the app put on the started screen, such as the
        // snapshot list.
        return screen.intent;
    }

    /**
     * Passes only if the save asked for sign-in and then reported success with a positive whole
     * number with no leading zero: '1700' matches, but '0', the value sent on failure, does not.
     */
    private void signedInSave() {
        launch();
        GPSavedgame.saveToGooglePlay(DATA);
        settle();
        answer(9001, true, null);
        assertTrue(lastJs().matches("SavedGames\\.nativeGPSaveCB\\(true,'[1-9][0-9]*'\\);"));
    }

    @Test
    public void saveAfterSignInThenLoadGivesTheDataBack() {
        signedInSave();
        // Already signed in, so the load opens no screen and the callback is checked straight
        // away.
        GPSavedgame.loadFromGooglePlay();
        settle();
        assertEquals(LOADED, lastJs());
    }

    @Test
    public void cancelledSignInFailsTheLoadAndTheSave() {
        launch();
        GPSavedgame.loadFromGooglePlay();
        settle();
        answer(9001, false, null);
        assertEquals("SavedGames.nativeGPLoadCB(false,'');", lastJs());
        // The cancelled sign-in is asked again by the save; a failed load reports '' and a failed
        // save reports '0'.
        GPSavedgame.saveToGooglePlay(DATA);
        settle();
        answer(9001, false, null);
        assertEquals("SavedGames.nativeGPSaveCB(false,'0');", lastJs());
    }

    @Test
    public void savedGamesListLoadsAPickSavesANewOneAndCancels() {
        signedInSave();
        GPSavedgame.showGoogleSnapshots(true, true);
        settle();
        // Cancelling the picker still gives back the intent the app started, whose snapshot list
        // holds the snapshot saved above.
        ArrayList<SnapshotMetadata> listed = answer(9002, false, null).getParcelableArrayListExtra(SnapshotsClient.EXTRA_SNAPSHOTS);
        GPSavedgame.showGoogleSnapshots(true, true);
        settle();
        // Picking that snapshot loads it, giving the same callback as a direct load.
        answer(9002, true, new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA, listed.get(0)));
        assertEquals(LOADED, lastJs());
        GPSavedgame.showGoogleSnapshots(true, true);
        settle();
        // Choosing a new snapshot saves again, so a second snapshot exists for the count below.
        answer(9002, true, new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW, true));
        assertTrue(lastJs().startsWith("SavedGames.nativeGPSaveCB(true,"));
        GPSavedgame.showGoogleSnapshots(true, true);
        settle();
        // Two snapshots are listed now, the first save and the new one, and cancelling the picker
        // is reported as a failed save.
        assertEquals(2, answer(9002, false, null).getParcelableArrayListExtra(SnapshotsClient.EXTRA_SNAPSHOTS).size());
        assertEquals("SavedGames.nativeGPSaveCB(false,'0');", lastJs());
    }

    @Test
    public void listAskedBeforeSignInShowsOnceSignedInAndSavesANewOneBeforeAnyData() throws Exception {
        // Clears the saved data by reflection so the new-snapshot save runs before any data
        // exists; the null receiver on set works because the field is static.
        Field data = GPSavedgame.class.getDeclaredField("mSaveGameData");
        data.setAccessible(true);
        data.set(null, null);
        launch();
        GPSavedgame.showGoogleSnapshots(true, false);
        settle();
        // The picker opens only after sign-in succeeds, so the two answers must come in this
        // order.
        answer(9001, true, null);
        answer(9002, true, new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW, true));
        assertTrue(lastJs().startsWith("SavedGames.nativeGPSaveCB(true,"));
    }

    @Test
    public void loadSnapshotResultLoadsThatSnapshot() {
        signedInSave();
        // Reads the snapshot list straight from the snapshots client to get the metadata of the
        // snapshot the save wrote.
        Intent list = Games.getSnapshotsClient(activity, null).getSelectSnapshotIntent("", false, false, 1).getResult();
        SnapshotMetadata saved = list.<SnapshotMetadata>getParcelableArrayListExtra(SnapshotsClient.EXTRA_SNAPSHOTS).get(0);
        // Hands request code 9005, with the metadata under the key snapshotmeta, straight to
        // onActivityResult, with no screen started.
        activity.onActivityResult(9005, Activity.RESULT_OK, new Intent().putExtra("snapshotmeta", saved));
        settle();
        assertEquals(LOADED, lastJs());
    }

    @Test
    public void waitForClosedWaitsForACommitUnderWayOnTheSameName() {
        launch();
        SnapshotsClient client = Games.getSnapshotsClient(activity, null);
        SnapshotCoordinator coordinator = SnapshotCoordinator.getInstance();
        // Opening 'slot' keeps that name busy until it is committed and closed.
        Task<SnapshotsClient.DataOrConflict<Snapshot>> open = coordinator.open(client, "slot", true);
        settle();
        Task<Result> sameName = coordinator.waitForClosed("slot");
        Task<Result> otherName = coordinator.waitForClosed("other");
        settle();
        // The wait on the open name stays unfinished, while a wait on a name that was never opened
        // completes at once.
        assertFalse(sameName.isSuccessful());
        assertTrue(otherName.isSuccessful());
        // Committing and closing the snapshot frees the name, which completes the earlier wait.
        coordinator.commitAndClose(client, open.getResult().getData(), new SnapshotMetadataChange.Builder().build());
        settle();
        assertTrue(sameName.isSuccessful());
    }
}
