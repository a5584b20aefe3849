// Stand-in for Google Play services (not Google's library): a Unity project supplies the real one.
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener {
  void onRealTimeMessageReceived(RealTimeMessage message);
}
