// Stand-in for Google Play services (not Google's library): a Unity project supplies the real one.
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {
  void onInvitationReceived(Invitation invitation);
}
