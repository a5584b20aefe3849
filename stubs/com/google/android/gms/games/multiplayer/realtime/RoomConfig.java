// Stand-in for Google Play services (not Google's library): a Unity project supplies the real one.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

/** What a room is created or joined with: its listeners, its invitees or the invitation to accept. */
public class RoomConfig {
  public static final String EXTRA_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
  public static final String EXTRA_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";
  public static final String EXTRA_EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

  private final Builder builder;

  private RoomConfig(Builder builder) {
    this.builder = builder;
  }

  public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
    Bundle criteria = new Bundle();
    criteria.putInt(EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
    criteria.putInt(EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
    criteria.putLong(EXTRA_EXCLUSIVE_BIT_MASK, exclusiveBitMask);
    return criteria;
  }

  public static Builder builder(RoomUpdateListener listener) {
    return new Builder(listener);
  }

  public RoomUpdateListener getRoomUpdateListener() {
    return builder.roomUpdateListener;
  }

  public RealTimeMessageReceivedListener getMessageReceivedListener() {
    return builder.messageReceivedListener;
  }

  public ArrayList<String> getInvitedPlayerIds() {
    return builder.invitedPlayerIds;
  }

  public String getInvitationId() {
    return builder.invitationId;
  }

  public static final class Builder {
    private final RoomUpdateListener roomUpdateListener;
    private final ArrayList<String> invitedPlayerIds = new ArrayList<String>();
    private RealTimeMessageReceivedListener messageReceivedListener;
    private String invitationId;

    private Builder(RoomUpdateListener listener) {
      this.roomUpdateListener = listener;
    }

    public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
      messageReceivedListener = listener;
      return this;
    }

    /** Room status changes come only from the server, which is not here: the listener is not kept. */
    public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
      return this;
    }

    /** Nor is automatching: the criteria are not kept. */
    public Builder setAutoMatchCriteria(Bundle criteria) {
      return this;
    }

    public Builder addPlayersToInvite(ArrayList<String> playerIds) {
      invitedPlayerIds.addAll(playerIds);
      return this;
    }

    public Builder setInvitationIdToAccept(String invitationId) {
      this.invitationId = invitationId;
      return this;
    }

    public RoomConfig build() {
      return new RoomConfig(this);
    }
  }
}
