// Stand-in for Google Play services' app-state client (not Google's library): a Unity project supplies
// the real one. The cloud is a map in memory, shared by every client of the process; it makes no
// conflicts: the server reports them, and it is not here.
package com.google.android.gms.appstate;

import android.content.Context;

import com.google.android.gms.common.StandInClient;

import java.util.HashMap;
import java.util.Map;

public class AppStateClient extends StandInClient {
  public static final int STATUS_OK = 0;
  public static final int STATUS_STATE_KEY_NOT_FOUND = 2002;

  /** The cloud: state key to the bytes saved under it. */
  public static final Map<Integer, byte[]> cloud = new HashMap<Integer, byte[]>();

  private AppStateClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
    super(context, callbacks, failedListener);
  }

  public static final class Builder {
    private final AppStateClient client;

    public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
      client = new AppStateClient(context, callbacks, failedListener);
    }

    public AppStateClient create() {
      return client;
    }
  }

  public void updateState(int stateKey, byte[] data) {
    call("updateState " + stateKey);
    cloud.put(stateKey, data);
  }

  public void updateStateImmediate(OnStateLoadedListener listener, int stateKey, byte[] data) {
    updateState(stateKey, data);
    listener.onStateLoaded(STATUS_OK, stateKey, data);
  }

  /** Answers the saved bytes, or a not-found status and null data for a key never saved. */
  public void loadState(OnStateLoadedListener listener, int stateKey) {
    call("loadState " + stateKey);
    byte[] data = cloud.get(stateKey);
    if (data == null) {
      listener.onStateLoaded(STATUS_STATE_KEY_NOT_FOUND, stateKey, null);
    } else {
      listener.onStateLoaded(STATUS_OK, stateKey, data);
    }
  }

  /**
   * resolvedVersion is ignored here; the real client checks it against the server's version.
   */
  public void resolveState(OnStateLoadedListener listener, int stateKey, String resolvedVersion, byte[] resolvedData) {
    updateState(stateKey, resolvedData);
    listener.onStateLoaded(STATUS_OK, stateKey, resolvedData);
  }
}
