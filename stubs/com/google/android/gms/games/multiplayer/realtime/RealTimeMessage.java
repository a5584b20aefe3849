// Stand-in for Google Play services (not Google's library): a Unity project supplies the real one.
package com.google.android.gms.games.multiplayer.realtime;

/** A message that a participant of a room sent. */
public class RealTimeMessage {
  private final String senderParticipantId;
  private final byte[] messageData;
  private final boolean reliable;

  public RealTimeMessage(String senderParticipantId, byte[] messageData, boolean reliable) {
    this.senderParticipantId = senderParticipantId;
    this.messageData = messageData;
    this.reliable = reliable;
  }

  /** As a parcelable's: no special contents. */
  public int describeContents() {
    return 0;
  }

  public boolean isReliable() {
    return reliable;
  }

  public byte[] getMessageData() {
    return messageData;
  }

  public String getSenderParticipantId() {
    return senderParticipantId;
  }
}
