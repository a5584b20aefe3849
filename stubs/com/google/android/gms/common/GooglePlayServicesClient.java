// Stand-in for Google Play services (not Google's library): a Unity project supplies the real one.
package com.google.android.gms.common;

import android.os.Bundle;

/** A client of a Google Play service, connected to the device's signed-in account. */
public interface GooglePlayServicesClient {
  void connect();

  void disconnect();

  boolean isConnected();

  interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);
  }

  interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
  }
}
