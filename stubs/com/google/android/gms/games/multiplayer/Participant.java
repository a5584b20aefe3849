// Stand-in for Google Play services (not Google's library): a Unity project supplies the real one.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

/** A player's place in a room. */
public class Participant {
  public static final int STATUS_INVITED = 1;
  public static final int STATUS_JOINED = 2;

  private final String participantId;
  private final String playerId;
  private final int status;

  public Participant(String participantId, String playerId, int status) {
    this.participantId = participantId;
    this.playerId = playerId;
    this.status = status;
  }

  public String getParticipantId() {
    return participantId;
  }

  /** The player's id stands for the name: the stand-in has no profiles. */
  public String getDisplayName() {
    return playerId;
  }

  public String getPlayerId() {
    return playerId;
  }

  /** No profile images here. */
  public Uri getHiResImageUri() {
    return null;
  }

  public Uri getIconImageUri() {
    return null;
  }

  public int getStatus() {
    return status;
  }
}
