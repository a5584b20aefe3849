// Stand-in for Google Play services (not Google's library): a Unity project supplies the real one.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

/** Changes in a room that the server reports; the stand-in has no trigger for them. */
public interface RoomStatusUpdateListener {
  void onRoomConnecting(Room room);

  void onRoomAutoMatching(Room room);

  void onPeerInvitedToRoom(Room room, List<String> participantIds);

  void onPeerDeclined(Room room, List<String> participantIds);

  void onPeerJoined(Room room, List<String> participantIds);

  void onPeerLeft(Room room, List<String> participantIds);

  void onConnectedToRoom(Room room);

  void onDisconnectedFromRoom(Room room);

  void onPeersConnected(Room room, List<String> participantIds);

  void onPeersDisconnected(Room room, List<String> participantIds);
}
