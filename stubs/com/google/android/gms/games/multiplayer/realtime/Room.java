// Stand-in for Google Play services (not Google's library): a Unity project supplies the real one.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/** A room: its id and its participants. */
public class Room {
  private final String roomId;
  private final ArrayList<Participant> participants;

  public Room(String roomId, ArrayList<Participant> participants) {
    this.roomId = roomId;
    this.participants = participants;
  }

  public String getRoomId() {
    return roomId;
  }

  /** The participant id of the given player in this room, or null. */
  public String getParticipantId(String playerId) {
    for (Participant p : participants) {
      if (p.getPlayerId().equals(playerId)) {
        return p.getParticipantId();
      }
    }
    return null;
  }

  public ArrayList<String> getParticipantIds() {
    ArrayList<String> ids = new ArrayList<String>();
    for (Participant p : participants) {
      ids.add(p.getParticipantId());
    }
    return ids;
  }

  public ArrayList<Participant> getParticipants() {
    return participants;
  }
}
