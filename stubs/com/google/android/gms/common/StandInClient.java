// Stand-in for Google Play services (not Google's library): what its games, app-state and plus
// clients share here. The device has one account; a client connects only while it is signed in.
package com.google.android.gms.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public abstract class StandInClient implements GooglePlayServicesClient {
  /** Whether the device's one account is signed in; the sign-in screen signs it in. */
  public static boolean signedIn;
  /** The player id of the device's account. */
  public static final String PLAYER_ID = "player_device";

  protected final Context context;
  private final ConnectionCallbacks callbacks;
  private final OnConnectionFailedListener failedListener;
  private boolean connected;

  protected StandInClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
    this.context = context;
    this.callbacks = callbacks;
    this.failedListener = failedListener;
  }

  @Override
  public void connect() {
    log("connect");
    if (signedIn) {
      connected = true;
      // The callback runs before connect returns, unlike Play services, which connects in the
      // background and calls back later.
      callbacks.onConnected(connectionHint());
    } else {
      failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
    }
  }

  @Override
  public void disconnect() {
    log("disconnect");
    connected = false;
  }

  @Override
  public boolean isConnected() {
    return connected;
  }

  /** What onConnected hands on; null when there is nothing. */
  protected Bundle connectionHint() {
    return null;
  }

  /** Logs a call and refuses it when the client is not connected. */
  protected void call(String what) {
    log(what);
    if (!connected) {
      throw new IllegalStateException(getClass().getSimpleName() + " is not connected: " + what);
    }
  }

  private void log(String what) {
    Log.d(getClass().getSimpleName(), what);
  }
}
