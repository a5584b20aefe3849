// Stand-in for Google Play services' plus client (not Google's library): a Unity project supplies the
// real one. The plug-in only connects it.
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.StandInClient;

public class PlusClient extends StandInClient {
  private PlusClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
    super(context, callbacks, failedListener);
  }

  public static final class Builder {
    private final PlusClient client;

    public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
      client = new PlusClient(context, callbacks, failedListener);
    }

    public PlusClient build() {
      return client;
    }
  }
}
