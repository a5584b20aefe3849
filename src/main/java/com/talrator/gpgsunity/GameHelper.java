package com.talrator.gpgsunity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.plus.PlusClient;

import java.util.ArrayList;
import java.util.List;

/**
 *  Connects the Google Play services clients that the game asks for and signs the player in:
 *  quietly while the account is signed in, or through the sign-in screen when the player asks.
 */
public class GameHelper implements GooglePlayServicesClient.ConnectionCallbacks,
    GooglePlayServicesClient.OnConnectionFailedListener {

  /** Told how each sign-in ends. */
  public interface GameHelperListener {
    void onSignInFailed();

    void onSignInSucceeded();
  }

  // Client flags for setup; 7 asks for all three.
  public static final int CLIENT_GAMES = 1;
  public static final int CLIENT_PLUS = 2;
  public static final int CLIENT_APPSTATE = 4;

  private static final String TAG = "GameHelper";
  /**
   * Static, so one switch covers every helper.
   */
  static boolean mDebugLog = false;

  private final Activity mActivity;
  private GameHelperListener mListener;
  private GamesClient mGamesClient;
  private PlusClient mPlusClient;
  private AppStateClient mAppStateClient;

  /** The last connection failure, resolved if the player asks to sign in. */
  private ConnectionResult mConnectionResult;
  /** Whether the player asked to sign in, so that a failure is resolved instead of reported. */
  private boolean mUserInitiatedSignIn = false;
  private String mSigningInMessage = "Signing in...";
  private String mSigningOutMessage = "Signing out...";
  private ProgressDialog mProgressDialog;
  private String mInvitationId;

  public GameHelper(Activity activity) {
    mActivity = activity;
  }

  public static void EnableDebugLog(boolean enabled) {
    mDebugLog = enabled;
  }

  /** Builds the requested clients (CLIENT_* flags), with this helper as their callbacks. */
  public void setup(GameHelperListener listener, int clients) {
    // A flag left out leaves that field as it was: null on a new helper, or a client from an
    // earlier setup call.
    mListener = listener;
    if ((clients & CLIENT_GAMES) != 0) {
      // Every client reports to this one helper, so onConnected and onConnectionFailed cannot tell
      // which client answered. The chain in connectNextClient relies on only one client connecting
      // at a time.
      mGamesClient = new GamesClient.Builder(mActivity, this, this).create();
    }
    if ((clients & CLIENT_PLUS) != 0) {
      mPlusClient = new PlusClient.Builder(mActivity, this, this).build();
    }
    if ((clients & CLIENT_APPSTATE) != 0) {
      mAppStateClient = new AppStateClient.Builder(mActivity, this, this).create();
    }
  }

  public GamesClient getGamesClient() {
    return mGamesClient;
  }

  public AppStateClient getAppStateClient() {
    return mAppStateClient;
  }

  public PlusClient getPlusClient() {
    return mPlusClient;
  }

  public void setSigningInMessage(String message) {
    mSigningInMessage = message;
  }

  public void setSigningOutMessage(String message) {
    mSigningOutMessage = message;
  }

  /** Connects quietly; a failure is reported and kept for a later sign-in that the player asks for. */
  public void startConnections() {
    debugLog("startConnections");
    connectNextClient();
  }

  public void beginUserInitiatedSignIn() {
    debugLog("beginUserInitiatedSignIn");
    // Already connected: success is reported at once, with no dialog and no connect.
    if (isSignedIn()) {
      mListener.onSignInSucceeded();
      return;
    }
    mUserInitiatedSignIn = true;
    showProgressDialog(mSigningInMessage);
    // A failure kept from startConnections is resolved at once instead of connecting again.
    if (mConnectionResult != null) {
      resolveConnectionResult();
    } else {
      connectNextClient();
    }
  }

  public void signOut() {
    debugLog("signOut");
    showProgressDialog(mSigningOutMessage);
    // Only the games client signs the account out; the other clients are only disconnected.
    if (mGamesClient != null && mGamesClient.isConnected()) {
      mGamesClient.signOut();
    }
    disconnectClients();
    dismissProgressDialog();
  }

  /** Disconnects without signing out, so that a later startConnections signs in quietly. */
  public void onStop() {
    debugLog("onStop");
    dismissProgressDialog();
    disconnectClients();
  }

  public boolean isSignedIn() {
    // With no clients set up there is nothing to check, and the answer is true.
    for (GooglePlayServicesClient client : clients()) {
      if (!client.isConnected()) {
        return false;
      }
    }
    return true;
  }

  /** The id of the invitation that the game was launched with, or null. */
  public String getInvitationId() {
    return mInvitationId;
  }

  /** Finishes a sign-in that the sign-in screen (request RC_RESOLVE) answered. */
  public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    // Other request codes belong to the plug-in.
    if (requestCode != UnityAndroidInterface.RC_RESOLVE) {
      return;
    }
    debugLog("sign-in screen answered " + responseCode);
    mConnectionResult = null;
    // Cleared before reconnecting, so a failure after an OK is reported instead of opening the
    // sign-in screen again.
    mUserInitiatedSignIn = false;
    if (responseCode == Activity.RESULT_OK) {
      connectNextClient();
    } else {
      signInFailed();
    }
  }

  @Override
  public void onConnected(Bundle connectionHint) {
    // The hint may be null. A stored invitation id is never cleared, so it outlives later
    // connections.
    if (connectionHint != null) {
      Invitation invitation = connectionHint.getParcelable(GamesClient.EXTRA_INVITATION);
      if (invitation != null) {
        mInvitationId = invitation.getInvitationId();
        debugLog("invitation in connection hint: " + mInvitationId);
      }
    }
    // This client is done; the next one connects, in the order of clients().
    connectNextClient();
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    debugLog("connection failed: " + result.getErrorCode());
    mConnectionResult = result;
    // Only a sign-in the player asked for opens the sign-in screen. A quiet failure is reported
    // and kept in mConnectionResult.
    if (mUserInitiatedSignIn) {
      resolveConnectionResult();
    } else {
      signInFailed();
    }
  }

  /** Connects the first requested client that is not connected; with none left, sign-in succeeded. */
  private void connectNextClient() {
    // Connects one client per call. Each onConnected calls back here, and the chain ends once
    // every client is connected, or at once when there are none.
    for (GooglePlayServicesClient client : clients()) {
      if (!client.isConnected()) {
        client.connect();
        return;
      }
    }
    // Reset so that a later quiet failure is not resolved and an old result is not reused.
    mUserInitiatedSignIn = false;
    mConnectionResult = null;
    dismissProgressDialog();
    mListener.onSignInSucceeded();
  }

  private void resolveConnectionResult() {
    // Callers set mConnectionResult first, so it is never null here.
    if (!mConnectionResult.hasResolution()) {
      signInFailed();
      return;
    }
    try {
      // The screen's answer comes back through onActivityResult with RC_RESOLVE. The progress
      // dialog stays up until then.
      mConnectionResult.startResolutionForResult(mActivity, UnityAndroidInterface.RC_RESOLVE);
    } catch (IntentSender.SendIntentException e) {
      debugLog("sign-in screen not started: " + e.getMessage());
      signInFailed();
    }
  }

  private void signInFailed() {
    // mConnectionResult is kept, so a later beginUserInitiatedSignIn resolves it instead of
    // reconnecting.
    mUserInitiatedSignIn = false;
    dismissProgressDialog();
    mListener.onSignInFailed();
  }

  private List<GooglePlayServicesClient> clients() {
    // Built anew on each call, always in the order games, plus, app state.
    List<GooglePlayServicesClient> clients = new ArrayList<GooglePlayServicesClient>();
    if (mGamesClient != null) {
      clients.add(mGamesClient);
    }
    if (mPlusClient != null) {
      clients.add(mPlusClient);
    }
    if (mAppStateClient != null) {
      clients.add(mAppStateClient);
    }
    return clients;
  }

  private void disconnectClients() {
    for (GooglePlayServicesClient client : clients()) {
      client.disconnect();
    }
  }

  private void showProgressDialog(String message) {
    // One dialog, created on first use and reused for both messages.
    if (mProgressDialog == null) {
      mProgressDialog = new ProgressDialog(mActivity);
    }
    mProgressDialog.setMessage(message);
    mProgressDialog.show();
  }

  private void dismissProgressDialog() {
    // Before the first show there is no dialog to dismiss.
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
    }
  }

  void debugLog(String message) {
    if (mDebugLog) {
      Log.d(TAG, message);
    }
  }
}
