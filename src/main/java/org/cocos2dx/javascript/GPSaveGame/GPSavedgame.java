package org.cocos2dx.javascript.GPSaveGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bubble.shooter.bear.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import j.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * All state is static and shared by the load, save and list flows, so only one flow should be in
 * progress at a time. init must run before any other method.
 */
public class GPSavedgame {
	private static final String TAG = "GPSavedgame";
	private final static int RC_SIGN_IN = 9001, RC_LIST_SAVED_GAMES = 9002, RC_SELECT_SNAPSHOT = 9003,
			RC_SAVE_SNAPSHOT = 9004, RC_LOAD_SNAPSHOT = 9005, RC_REQUEST_PERMISSION = 9006;
	private static Activity mActivity = null;
	private static Context mContext = null;
	private static ProgressDialog mLoadingDialog = null;

	public static void init(Context ctx) {
		mContext = ctx;
		// ctx must be an Activity, otherwise this cast throws ClassCastException.
		mActivity = (Activity) ctx;
		LogUtil.d(TAG, "GPSavedgame init()");
	}

	/**
	 * Called when the activity is to be shutdown.
	 *
	 */
	public static void onStop() {
		LogUtil.d(TAG, "GPSavedgame onStop()");
		closeProgressDialog();
	}

	/**
	 * Signs in if needed and loads the saved game from Google Play.
	 *
	 */
	public static void loadFromGooglePlay() {
		actionType = 0;
		LogUtil.d(TAG, "loadFromGooglePlayFunc()");
		GoogleSignInOptions signInOption = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
				.requestScopes(Drive.SCOPE_APPFOLDER).build();
		// The client is rebuilt on every call so the sign-in intent asks for the scope this action
		// needs.
		mGoogleSignInClient = GoogleSignIn.getClient(mActivity, signInOption);
		if (isSignedIn()) {
			LogUtil.d(TAG, "loadFromGooglePlayFunc(): is signed in");
			startLoad();
		} else {
			LogUtil.d(TAG, "saveToGooglePlay(): need sign");
			Intent intent = mGoogleSignInClient.getSignInIntent();
			// The outcome arrives in onActivityResult as RC_SIGN_IN. From there onConnected
			// resumes the pending action.
			mActivity.startActivityForResult(intent, RC_SIGN_IN);
		}
	}

	private static void startLoad() {
		if (mGoogleSignInClient == null) {
			return;
		}
		// The listener is tied to the activity, so it is dropped if the activity stops before
		// sign-in finishes.
		mGoogleSignInClient.silentSignIn().addOnCompleteListener(mActivity, new OnCompleteListener<GoogleSignInAccount>() {
			@Override
			public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
				if (task.isSuccessful()) {
					// Sign in succeeded, load the snapshot
					LogUtil.d(TAG, "loadFromGooglePlayFunc(): success");
					// The snapshots client is rebuilt from the fresh account each time, so reads
					// never go through a client of an earlier account.
					mSnapshotsClient = Games.getSnapshotsClient(mContext, task.getResult());
					loadSnapshot();
				} else {
					LogUtil.d(TAG, "loadFromGooglePlayFunc(): failure " + task.getException().getMessage());
					onDisconnected();
				}
			}
		});
	}

	private static Task<byte[]> loadSnapshot() {
		LogUtil.d(TAG, "loadSnapshotFunc()");
		showProgressDialog();

		// With createIfNotFound set to true, a missing save is created empty instead of failing.
		// With the most-recently-modified policy, conflicts are resolved here rather than handed
		// back as a conflict.
		return mSnapshotsClient.open(currentSaveName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						Log.e(TAG, "loadSnapshotFunc() Error while opening Snapshot.", e);
						callJsLoadCB(false, "");
					}
				}).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
					@Override
					public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
						Snapshot snapshot = task.getResult().getData();

						// Opening the snapshot was a success and any conflicts have been resolved.
						try {
							// Extract the raw data from the snapshot.
							byte[] data = snapshot.getSnapshotContents().readFully();
							// new String(bytes) uses the platform default charset, the same one
							// writeSnapshot uses in getBytes(), so a save round-trips as long as
							// both ends keep matching. An empty snapshot reaches JS as ''.
							mSaveGameData = new String(data);
							LogUtil.d(TAG, "readSavedGame() 1");
							callJsLoadCB(true, mSaveGameData);
							return data;
						} catch (IOException e) {
							Log.e(TAG, "loadSnapshotFunc() Error while reading Snapshot.", e);
							callJsLoadCB(false, "");
							return null;
						} finally {
							mSnapshotsClient.discardAndClose(snapshot);
						}
					}
				}).addOnCompleteListener(new OnCompleteListener<byte[]>() {
					@Override
					public void onComplete(@NonNull Task<byte[]> task) {

						// Runs after both success and failure of the read.
						closeProgressDialog();
					}
				});
	}

	// Escapes a value so it can be placed inside a single-quoted JS string literal.
	private static String escapeJsString(String s) {
		if (s == null) {
			return null;
		}
		// Backslashes must be doubled first; otherwise the backslashes added for quotes and line
		// breaks would be doubled again. For example, it'll becomes it\'ll and a\b becomes a\\b.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a thread
	 * that has one, such as the main thread. After 100 ms the work moves to the GL thread, where
	 * the JS bridge is evaluated.
	 */
	public static void callJsLoadCB(final boolean suss, final String data) {
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						LogUtil.d(TAG, "callJsLoadCBFunc() mSaveGameData=" + data);
						Cocos2dxJavascriptJavaBridge.evalString(
								"SavedGames.nativeGPLoadCB(" + suss + ",'" + escapeJsString(data) + "');");
					}
				});
			}
		}, 100);
	}

	/**
	 * Rebuilds the snapshots client for the new account. Then actionType 0 resumes loading, 2 the
	 * snapshot list, and any other value saving.
	 */
	private static void onAccountChanged(@NonNull GoogleSignInAccount googleSignInAccount) {
		mSnapshotsClient = Games.getSnapshotsClient(mContext, googleSignInAccount);
		if (actionType == 0)
			startLoad();
		else if (actionType == 2)
			startShowSnapshots(listAllowCreate, listAllowDelete);
		else
			startSave();
	}

	/**
	 * Reads the same way as loadSnapshot and uses the same charset rule.
	 */
	private static void readSavedGame(@NonNull Snapshot snapshot) throws IOException {
		// Extract the raw data from the snapshot.
		byte[] data = snapshot.getSnapshotContents().readFully();
		mSaveGameData = new String(data);
		LogUtil.d(TAG, "readSavedGame() 1");
		callJsLoadCB(true, mSaveGameData);
	}

	private static String mSaveGameData;
	/**
	 * 0 is load, 1 is save and 2 is the snapshot list. Failure reports use the load callback only
	 * for 0. Save and list failures both use the save callback.
	 */
	private static int actionType;

	/**
	 * Will save the given game state to Google Play.
	 *
	 */
	public static void saveToGooglePlay(String dataJsonString) {
		actionType = 1;
		// Kept in a static field so the data survives the sign-in round trip through
		// onActivityResult. writeSnapshot reads it from here.
		mSaveGameData = dataJsonString;
		LogUtil.d(TAG, "saveToGooglePlay(): dataJsonString=" + dataJsonString);
		GoogleSignInOptions signInOption = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
				.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata")).build();
		mGoogleSignInClient = GoogleSignIn.getClient(mActivity, signInOption);

		if (isSignedIn()) {
			LogUtil.d(TAG, "saveToGooglePlay(): is signed in");
			startSave();
		} else {
			LogUtil.d(TAG, "saveToGooglePlay(): need sign");
			Intent intent = mGoogleSignInClient.getSignInIntent();
			mActivity.startActivityForResult(intent, RC_SIGN_IN);
		}
	}

	private static void startSave() {
		if (mGoogleSignInClient == null) {
			return;
		}
		showProgressDialog();
		mGoogleSignInClient.silentSignIn().addOnCompleteListener(mActivity, new OnCompleteListener<GoogleSignInAccount>() {
			@Override public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
				if (task.isSuccessful()) {
					// Sign in succeeded, save the snapshot
					LogUtil.d(TAG, "saveToGooglePlay(): success");
					mSnapshotsClient = Games.getSnapshotsClient(mContext, task.getResult());
					// Null metadata makes the open use currentSaveName, creating the snapshot if
					// needed.
					saveSnapshot(null);
				} else {
					LogUtil.d(TAG, "saveToGooglePlay(): failure " + task.getException().getMessage());
					onDisconnected();
				}
			}
		});
	}

	private static GoogleSignInAccount mSignedInAccount = null;

	/**
	 * onActivityResult Must be called from the activity in order for it to do any callbacks
	 *
	 * @param resultCode - the result code of the activity result
	 *
	 * @param data - the data of the activity result
	 *
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d(TAG, "onActivityResult(): requestCode=" + requestCode + ",resultCode=" + resultCode);
		// Only the sign-in intent reports back under this code. The permission request from
		// isSignedIn has its own, so a pending action resumes once.
		if (requestCode == RC_SIGN_IN) {
			LogUtil.d(TAG, "onActivityResult():  1");
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

			try {
				LogUtil.d(TAG, "onActivityResult():  2");
				// A cancelled or failed sign-in throws ApiException here. It is reported to JS as
				// a failure through onDisconnected.
				GoogleSignInAccount account = task.getResult(ApiException.class);
				LogUtil.d(TAG, "onActivityResult():  3");
				onConnected(account);
			} catch (ApiException apiException) {
				LogUtil.d(TAG, "onActivityResult():  4");
				onDisconnected();
			}
		}

		// RC_LIST_SAVED_GAMES
		else if (requestCode == RC_LIST_SAVED_GAMES) {

			// showSnapshots所点击的
			LogUtil.d(TAG, "onActivityResult():  5");
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					LogUtil.d(TAG, "onActivityResult():  6");
					if (data.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {

						LogUtil.d(TAG, "onActivityResult():  7");
						SnapshotMetadata snapshotMetadata = data.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA);
						// The chosen snapshot becomes currentSaveName, so later loads and saves
						// without metadata use it.
						currentSaveName = snapshotMetadata.getUniqueName();

						// Load the game data from the Snapshot
						loadFromSnapshot(snapshotMetadata);
					} else if (data.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW)) {
						LogUtil.d(TAG, "onActivityResult():  8");
						// 首次保存
						currentSaveName = "snapshotTemp-" + Long.toString(System.currentTimeMillis());

						saveSnapshot(null);
					}
				}
			} else {
				LogUtil.d(TAG, "onActivityResult():  list saved game cancel");
				// A cancelled list is always reported through the save callback, with timestamp 0.
				callJsSaveCompleted(false, null);
			}
		} else if (requestCode == RC_SELECT_SNAPSHOT) {
			LogUtil.d(TAG, "Selected a snapshot!");
			if (resultCode == Activity.RESULT_OK) {
				LogUtil.d(TAG, "onActivityResult():  9");
				if (data != null && data.hasExtra("snapshotmeta")) {
					LogUtil.d(TAG, "onActivityResult():  10");
					SnapshotMetadata snapshotMetadata = data.getParcelableExtra("snapshotmeta");
					currentSaveName = snapshotMetadata.getUniqueName();
					LogUtil.d(TAG, "ok - loading " + currentSaveName);

					loadFromSnapshot(snapshotMetadata);
				} else {
					Log.w(TAG, "Expected snapshot metadata but found none.");
				}
			}
		} // RC_LOAD_SNAPSHOT
		else if (requestCode == RC_LOAD_SNAPSHOT) {
			LogUtil.d(TAG, "Loading a snapshot resultCode = " + resultCode);
			if (resultCode == Activity.RESULT_OK) {
				LogUtil.d(TAG, "onActivityResult():  11");
				if (data != null && data.hasExtra("snapshotmeta")) {
					String conflictId = data.getStringExtra("conflictId");
					// When the extra is absent, the retry count defaults to 50.
					int retryCount = data.getIntExtra("retrycount", 50);

					SnapshotMetadata snapshotMetadata = data.getParcelableExtra("snapshotmeta");

					if (conflictId == null) {
						loadFromSnapshot(snapshotMetadata);
					} else {
						// there was a conflict
						LogUtil.d(TAG, "resolving " + snapshotMetadata);
						resolveSnapshotConflict(requestCode, conflictId, retryCount, snapshotMetadata);
					}
				}
			}
		} // RC_SAVE_SNAPSHOT
		else if (requestCode == RC_SAVE_SNAPSHOT) {
			LogUtil.d(TAG, "onActivityResult():  12");
			if (resultCode == Activity.RESULT_OK) {
				LogUtil.d(TAG, "onActivityResult():  13");
				if (data != null && data.hasExtra("snapshotmeta")) {
					String conflictId = data.getStringExtra("conflictId");
					int retryCount = data.getIntExtra("retrycount", 50);

					SnapshotMetadata snapshotMetadata = data.getParcelableExtra("snapshotmeta");
					if (conflictId == null) {
						LogUtil.d(TAG, "onActivityResult():  14");
						saveSnapshot(snapshotMetadata);
					} else {
						LogUtil.d(TAG, "resolving " + snapshotMetadata);
						resolveSnapshotConflict(requestCode, conflictId, retryCount, snapshotMetadata);
					}
				}
			}
		}
	}

	private static void onConnected(@NonNull GoogleSignInAccount googleSignInAccount) {
		LogUtil.d(TAG, "onConnected(): connected to Google APIs");
		// This compares references, so each new account object, even for the same user, resumes
		// the pending action through onAccountChanged.
		if (mSignedInAccount != googleSignInAccount) {

			mSignedInAccount = googleSignInAccount;

			onAccountChanged(googleSignInAccount);

		}
	}

	private static void onDisconnected() {
		LogUtil.d(TAG, "onDisconnected()");
		// Cleared so no later step reuses a client tied to an account that failed to sign in.
		mSnapshotsClient = null;
		closeProgressDialog();
		if (actionType == 0) {
			callJsLoadCB(false, "");
		} else {
			callJsSaveCompleted(false, null);
		}
	}

	private static Task<SnapshotsClient.DataOrConflict<Snapshot>> resolveSnapshotConflict(final int requestCode, final String conflictId,
			final int retryCount, SnapshotMetadata snapshotMetadata) {

		LogUtil.i(TAG, "Resolving conflict retry count = " + retryCount + " conflictid = " + conflictId);

		// open the saved game
		return waitForClosedAndOpen(snapshotMetadata).continueWithTask(
				new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
					@Override
					public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(
							@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
						SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();

						Snapshot snapshot = result.getData();
						// The snapshot reopened above is passed as the chosen resolution for this
						// conflict id.
						return SnapshotCoordinator.getInstance()
								.resolveConflict(mSnapshotsClient, conflictId, snapshot)
								.addOnCompleteListener(
										new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
											@Override
											public void onComplete(
													@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
												if (!task.isSuccessful()) {
													Exception e = task.getException();
													handleException(e,
															"There was a problem opening a file for resolving the conflict!");
													return;
												}
												LogUtil.d(TAG, "resolved snapshot conflict - snapshot is "
														+ processOpenDataOrConflict(requestCode, task.getResult(),
																retryCount));
											}
										});
					}
				});
	}

	/**
	 * Returns the snapshot only when there was no conflict, otherwise null. The only caller logs
	 * the result.
	 */
	private static Snapshot processOpenDataOrConflict(int requestCode,
			SnapshotsClient.DataOrConflict<Snapshot> result, int retryCount) {

		if (!result.isConflict()) {

			// There was no conflict, return the result.
			return result.getData();
		} else {
			// Conflicts are not resolved here; the conflicting snapshots are collected and null is returned.
			LogUtil.i(TAG, "Open resulted in a conflict!");

			SnapshotsClient.SnapshotConflict conflict = result.getConflict();
			final Snapshot snapshot = conflict.getSnapshot();
			final Snapshot conflictSnapshot = conflict.getConflictingSnapshot();

			List<Snapshot> snapshotList = new ArrayList<>(2);
			snapshotList.add(snapshot);
			snapshotList.add(conflictSnapshot);

			return null;
		}
	}

	/**
	 * The handleException method logs the exception together with its status code and reports the failure of the
	 * current load or save to the JS side.
	 *
	 * @param e - the exception to handle
	 *
	 * @param details - the Strings.
	 */
	private static void handleException(@Nullable Exception e, String details) {
		// Stays 0 for anything that is not an ApiException, including a null exception.
		int status = 0;
		if (e instanceof ApiException) {
			ApiException apiException = (ApiException) e;
			status = apiException.getStatusCode();
		}

		// The format arguments are details, status and e, in that order, matching the placeholders
		// of status_exception_error.
		String message = mContext.getString(R.string.status_exception_error, details, status, e);

		LogUtil.i(TAG, "handleException = " + message);

		// However, note that even if we know that there was a failure, we must be careful
		// what we do with the snapshot --- as it may or may not have been closed.
		// 26570: snapshot not found, 26572: contents unavailable, 26575: folder unavailable
		if (status == 26570) {
			LogUtil.i(TAG, "Error: Snapshot not found");
		} else if (status == 26572) {
			LogUtil.i(TAG, "Error: Snapshot contents unavailable");
		} else if (status == 26575) {
			LogUtil.i(TAG, "Error: Snapshot folder unavailable");
		}
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						LogUtil.d(TAG, "handleException() call js");
						if (actionType == 0)
							Cocos2dxJavascriptJavaBridge.evalString("SavedGames.nativeGPLoadCB(false,'');");
						else
							Cocos2dxJavascriptJavaBridge.evalString("SavedGames.nativeGPSaveCB(false,'');");
					}
				});
			}
		}, 100);
	}

	/**
	 * The loadFromSnapshot() method loads the game data from a Snapshot.
	 *
	 * @param snapshotMetadata - the metadata that was selected.
	 *
	 */

	private static void loadFromSnapshot(final SnapshotMetadata snapshotMetadata) {
		// Display a progress dialog
		showProgressDialog();

		// Load the game data from the Snapshot
		waitForClosedAndOpen(snapshotMetadata)
				.addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
					@Override
					public void onSuccess(@NonNull SnapshotsClient.DataOrConflict<Snapshot> result) {
						Snapshot snapshot = result.getData();

						// Null data means the open returned an unresolved conflict. No JS load
						// callback is sent in this case.
						if (snapshot == null) {
							Log.w(TAG, "Conflict was not resolved automatically, waiting for user to resolve.");
						} else {
							// Opening the snapshot was a success and any conflicts have been resolved.
							try {
								// Extract the raw data from the snapshot.
								readSavedGame(snapshot);
								LogUtil.i(TAG, "Snapshot loaded.");
							} catch (IOException e) {
								Log.e(TAG, "Error while reading snapshot contents: " + e.getMessage());
								callJsLoadCB(false, "");
							}
						}

						// Close the snapshot and release resources.
						SnapshotCoordinator.getInstance().discardAndClose(mSnapshotsClient, snapshot).addOnFailureListener(
								new OnFailureListener() {
									@Override
									public void onFailure(@NonNull Exception e) {
										handleException(e, "There was a problem discarding the snapshot!");
									}
								});

						closeProgressDialog();
					}
				});
	}

	/**
	 * The saveSnapshot() method will save the game state to a snapshot.
	 *
	 * @param metadata -
	 *            the SnapshotMetadata of the snapshot that was selected. It will be null if a new snapshot was created.
	 *
	 */
	private static void saveSnapshot(SnapshotMetadata metadata) {
		LogUtil.d(TAG, "saveSnapshotFun()");
		waitForClosedAndOpen(metadata)
				.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
					@Override
					public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
						LogUtil.d(TAG, "saveSnapshotFun() 1");
						if (!task.isSuccessful()) {
							Exception e = task.getException();
							handleException(e, "SnapshotsClient DataOrConflict failed ");
							return;
						}

						Snapshot snapshotToWrite = task.getResult().getData();
						if (snapshotToWrite == null) {
							LogUtil.d(TAG, "saveSnapshotFun() 2");
							callJsSaveCompleted(false, null);
							return;
						}

						LogUtil.d(TAG, "Writing data to snapshot: " + snapshotToWrite.getMetadata().getUniqueName());
						writeSnapshot(snapshotToWrite).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {

							@Override
							public void onComplete(@NonNull Task<SnapshotMetadata> task) {
								LogUtil.d(TAG, "saveSnapshotFun() 3");
								// The dialog is closed before either outcome is reported to JS.
								closeProgressDialog();

								if (task.isSuccessful()) {
									LogUtil.i(TAG, "Snapshot saved!");
									callJsSaveCompleted(true, task.getResult());
								} else {
									LogUtil.d(TAG, "saveSnapshotFun() 4");
									callJsSaveCompleted(false, null);
								}
							}
						});
					}
				});
	}

	/**
	 * The waitForClosedAndOpen() method will wait for the snapshot to close and then after it has been completed already,
	 * it will open it.
	 *
	 * @param metadata - the metadata that contains the name of the snapshot to open.
	 * @return the Task to when it is complete, containing the Data or Conflict, that was opened/awaited.
	 */
	private static Task<SnapshotsClient.DataOrConflict<Snapshot>> waitForClosedAndOpen(final SnapshotMetadata metadata) {
		// Metadata without a unique name is treated as absent, and the file name falls back to
		// currentSaveName.
		final boolean hasMetadata = metadata != null && metadata.getUniqueName() != null;

		if (hasMetadata) {
			LogUtil.i(TAG, "Opening snapshot using metadata: " + metadata);
		} else {
			LogUtil.i(TAG, "Opening snapshot using currentSaveName: " + currentSaveName);
		}
		final String fileName = hasMetadata ? metadata.getUniqueName() : currentSaveName;
		// Opening waits until the coordinator reports that this file name is closed, so an open
		// never overlaps a pending commit or discard of the same snapshot.
		return SnapshotCoordinator.getInstance().waitForClosed(fileName)
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						handleException(e, "There was a problem waiting for the file to close!");
					}
				}).continueWithTask(new Continuation<Result, Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
					@Override
					public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(@NonNull Task<Result> task)
							throws Exception {
						return (hasMetadata ? SnapshotCoordinator.getInstance().open(mSnapshotsClient, metadata)
								: SnapshotCoordinator.getInstance().open(mSnapshotsClient, fileName, true))
										.addOnFailureListener(new OnFailureListener() {
											@Override
											public void onFailure(@NonNull Exception e) {
												handleException(e,
														hasMetadata
																? mContext
																		.getString(R.string.error_opening_metadata)
																: mContext.getString(R.string.error_opening_filename));
											}
										});
					}
				});
	}

	/**
	 * The writeSnapshot() method will write the snapshot to the cloud.
	 *
	 * @param snapshot - the snapshot to write to.
	 *
	 * @return the modified SnapshotMetadata
	 */
	private static Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot) {
		// Set the data payload for the snapshot
		// Before any load or save has set the data, a new snapshot is saved empty.
		snapshot.getSnapshotContents().writeBytes(mSaveGameData == null ? new byte[0] : mSaveGameData.getBytes());

		// Create the change operation
		SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
				.setDescription("Modified data at: " + Calendar.getInstance().getTime())
				.build();

		// Commit the operation
		return SnapshotCoordinator.getInstance().commitAndClose(mSnapshotsClient, snapshot, metadataChange);
	}

	/**
	 * Checks to see if a user is signed in into their Google account already.
	 *
	 * @return true if the user is signed in.
	 */
	private static boolean isSignedIn() {
		LogUtil.d(TAG, "isSignedIn() 1");
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
		if (account != null) {
			LogUtil.d(TAG, "isSignedIn() 2");
			// Only the app-folder scope is checked. An account without it counts as not signed in.
			if (GoogleSignIn.hasPermissions(account, Drive.SCOPE_APPFOLDER)) {
				LogUtil.d(TAG, "isSignedIn() 4");
				return true;
			}
			LogUtil.d(TAG, "isSignedIn() 3");
			// Only checks for permissions, so re-request for next time
			requestPermission(account, Drive.SCOPE_APPFOLDER, RC_REQUEST_PERMISSION);
		}
		LogUtil.d(TAG, "isSignedIn() 5");
		return false;
	}

	/**
	 * Called internally to send a request to Google to get permissions
	 */
	private static void requestPermission(@NonNull GoogleSignInAccount googleSignInAccount, Scope scope, int requestCode) {
		LogUtil.d(TAG, "requestPermission()");
		GoogleSignIn.requestPermissions(
				mActivity,
				requestCode,
				googleSignInAccount,
				scope);
	}

	/**
	 * This is the default snapshot name. Picking or creating a snapshot in the list replaces it
	 * for the rest of the process.
	 */
	private static String currentSaveName = "snapshotBSS";

	private static boolean listAllowCreate, listAllowDelete;

	public static void showGoogleSnapshots(boolean allowCreate, boolean allowDelete) {
		actionType = 2;
		listAllowCreate = allowCreate;
		listAllowDelete = allowDelete;
		GoogleSignInOptions signInOption = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
				.requestScopes(Drive.SCOPE_APPFOLDER)
				.build();
		mGoogleSignInClient = GoogleSignIn.getClient(mActivity, signInOption);
		if (isSignedIn()) {
			LogUtil.d(TAG, "showSnapshots: is signed in");
			startShowSnapshots(allowCreate, allowDelete);
		} else {
			LogUtil.d(TAG, "showSnapshots: need sign");
			Intent intent = mGoogleSignInClient.getSignInIntent();
			mActivity.startActivityForResult(intent, RC_SIGN_IN);
		}
	}

	public static void startShowSnapshots(boolean allowCreate, boolean allowDelete) {
		mGoogleSignInClient.silentSignIn().addOnCompleteListener(mActivity, new OnCompleteListener<GoogleSignInAccount>() {
			@Override
			public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
				if (task.isSuccessful()) {
					// Sign in succeeded, show snapshot selection UI
					LogUtil.d(TAG, "showGoogleSnapshots(): success");
					mSnapshotsClient = Games.getSnapshotsClient(mContext, task.getResult());
					showSnapshots(allowCreate, allowDelete);
				} else {
					LogUtil.d(TAG, "showGoogleSnapshots(): failure " + task.getException().getMessage());
					onDisconnected();
				}
			}
		});
	}

	public static void showSnapshots(boolean allowCreate, boolean allowDelete) {
		LogUtil.d(TAG, "showSnapshotsfun");
		Task<Intent> intentTask =
				SnapshotCoordinator.getInstance().getSelectSnapshotIntent(
						mSnapshotsClient, "My Saves",
						allowCreate,
						allowDelete,
						5);

		intentTask.addOnCompleteListener(new OnCompleteListener<Intent>() {
			@Override
			public void onComplete(@NonNull Task<Intent> task) {
				LogUtil.d(TAG, "showSnapshotsfun 1");
				if (task.isSuccessful()) {
					LogUtil.d(TAG, "showSnapshotsfun 2");
					// The user's choice returns through onActivityResult as RC_LIST_SAVED_GAMES.
					mActivity.startActivityForResult(task.getResult(), RC_LIST_SAVED_GAMES);
				} else {
					LogUtil.d(TAG, "showSnapshotsfun 3");
					callJsSaveCompleted(false, null);
				}
			}
		});
	}

	private static void showProgressDialog() {
	}

	private static void closeProgressDialog() {
	}

	private static void showErrorMessage(String s) {
		if (s == null || s.isEmpty()) {
			s = mContext.getString(R.string.signin_other_error);
		}
		LogUtil.d(TAG, "GPSavedgame showErrorMessage(): message=" + s);
		new AlertDialog.Builder(mContext)
				.setMessage(s)
				.setNeutralButton(android.R.string.ok, null)
				.show();
	}
	private static GoogleSignInClient mGoogleSignInClient;

	private static SnapshotsClient mSnapshotsClient = null;

	public static void callJsSaveCompleted(final boolean suss, final SnapshotMetadata result) {
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						// The timestamp is 0 when there is no metadata, which happens on failure
						// or cancel. Otherwise it is milliseconds since the epoch, sent to JS as
						// quoted decimal text.
						long time = 0;
						if (result != null) {
							time = result.getLastModifiedTimestamp();
						}
						LogUtil.d(TAG, "callJsSaveCompletedFunc() time=" + time);
						Cocos2dxJavascriptJavaBridge.evalString("SavedGames.nativeGPSaveCB(" + suss + ",'" + time
								+ "');");
					}
				});
			}
		}, 100);

	}
}
