// Stand-in for Google Play services' games client (not Google's library): a Unity project supplies the
// real one. A game's server can't be had here: achievements and scores are only logged, rooms live in
// this client, and a message reaches a room's listener only when it is sent to the local player.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.StandInClient;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each open room and the config it was opened with in two maps keyed by room id, filled by
 * createRoom and joinRoom and emptied by leaveRoom; every public call first passes through call(),
 * which throws unless connected.
 */
public class GamesClient extends StandInClient {
  public static final int STATUS_OK = 0;
  public static final int STATUS_REAL_TIME_MESSAGE_SEND_FAILED = 7001;
  public static final String EXTRA_INVITATION = "invitation";
  public static final String EXTRA_MIN_PLAYERS = "min_players";
  public static final String EXTRA_MAX_PLAYERS = "max_players";
  public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
  public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
  public static final String ACTION_SHOW_INVITATIONS = "com.google.android.gms.games.SHOW_INVITATIONS";
  public static final String ACTION_SELECT_PLAYERS = "com.google.android.gms.games.SELECT_PLAYERS";

  private final Map<String, Room> rooms = new HashMap<String, Room>();
  private final Map<String, RoomConfig> roomConfigs = new HashMap<String, RoomConfig>();
  private int roomCount;
  private int tokenCount;

  private GamesClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
    super(context, callbacks, failedListener);
  }

  public static final class Builder {
    private final GamesClient client;

    public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
      client = new GamesClient(context, callbacks, failedListener);
    }

    public GamesClient create() {
      return client;
    }
  }

  /** Carries the invitation that launched the activity (a tapped invitation notification), if any. */
  @Override
  protected Bundle connectionHint() {
    Invitation invitation = ((Activity) context).getIntent().getParcelableExtra(EXTRA_INVITATION);
    if (invitation == null) {
      return null;
    }
    Bundle hint = new Bundle();
    hint.putParcelable(EXTRA_INVITATION, invitation);
    return hint;
  }

  public void signOut() {
    call("signOut");
    signedIn = false;
  }

  public String getCurrentPlayerId() {
    call("getCurrentPlayerId");
    // A fixed id, unlike Google's client, which returns the signed-in player's own id.
    return PLAYER_ID;
  }

  public void unlockAchievement(String id) {
    call("unlockAchievement " + id);
  }

  public void unlockAchievementImmediate(OnAchievementUpdatedListener listener, String id) {
    call("unlockAchievementImmediate " + id);
    // The listener runs at once, inside this call, with STATUS_OK, while Google's client reports
    // later, after its server answers.
    listener.onAchievementUpdated(STATUS_OK, id);
  }

  public void incrementAchievement(String id, int numSteps) {
    call("incrementAchievement " + id + " " + numSteps);
  }

  public void incrementAchievementImmediate(OnAchievementUpdatedListener listener, String id, int numSteps) {
    call("incrementAchievementImmediate " + id + " " + numSteps);
    listener.onAchievementUpdated(STATUS_OK, id);
  }

  public void submitScore(String leaderboardId, long score) {
    call("submitScore " + leaderboardId + " " + score);
  }

  public void submitScoreImmediate(OnScoreSubmittedListener listener, String leaderboardId, long score) {
    call("submitScoreImmediate " + leaderboardId + " " + score);
    listener.onScoreSubmitted(STATUS_OK, new SubmitScoreResult(leaderboardId, PLAYER_ID));
  }

  public Intent getAchievementsIntent() {
    call("getAchievementsIntent");
    return new Intent(ACTION_SHOW_ACHIEVEMENTS);
  }

  public Intent getAllLeaderboardsIntent() {
    call("getAllLeaderboardsIntent");
    return new Intent(ACTION_SHOW_LEADERBOARDS);
  }

  public Intent getInvitationInboxIntent() {
    call("getInvitationInboxIntent");
    return new Intent(ACTION_SHOW_INVITATIONS);
  }

  public Intent getSelectPlayersIntent(int minPlayers, int maxPlayers) {
    call("getSelectPlayersIntent " + minPlayers + " " + maxPlayers);
    return new Intent(ACTION_SELECT_PLAYERS).putExtra(EXTRA_MIN_PLAYERS, minPlayers).putExtra(EXTRA_MAX_PLAYERS, maxPlayers);
  }

  /** Invitations arrive only from the server, which is not here: nothing calls the listener. */
  public void registerInvitationListener(OnInvitationReceivedListener listener) {
    call("registerInvitationListener");
  }

  /** A new room: the local player joined, each invitee invited. */
  public void createRoom(RoomConfig config) {
    call("createRoom");
    ArrayList<Participant> participants = localPlayerOnly();
    for (String playerId : config.getInvitedPlayerIds()) {
      participants.add(new Participant("p_" + (participants.size() + 1), playerId, Participant.STATUS_INVITED));
    }
    // onRoomCreated runs inside this call, where Google's client calls it later, and invitees stay
    // STATUS_INVITED; two invitees on the first room give room_1 with p_1, p_2 and p_3.
    config.getRoomUpdateListener().onRoomCreated(STATUS_OK, open("room_" + (++roomCount), participants, config));
  }

  /** The invitation's room, joined by the local player. */
  public void joinRoom(RoomConfig config) {
    call("joinRoom " + config.getInvitationId());
    config.getRoomUpdateListener().onJoinedRoom(STATUS_OK,
        open("room_" + config.getInvitationId(), localPlayerOnly(), config));
  }

  public void leaveRoom(RoomUpdateListener listener, String roomId) {
    call("leaveRoom " + roomId);
    rooms.remove(roomId);
    roomConfigs.remove(roomId);
    listener.onLeftRoom(STATUS_OK, roomId);
  }

  public int sendReliableRealTimeMessage(RealTimeReliableMessageSentListener listener, byte[] messageData,
      String roomId, String recipientParticipantId) {
    call("sendReliableRealTimeMessage " + roomId + " " + recipientParticipantId);
    int token = ++tokenCount;
    listener.onRealTimeMessageSent(send(messageData, roomId, recipientParticipantId, true), token,
        recipientParticipantId);
    return token;
  }

  public int sendUnreliableRealTimeMessage(byte[] messageData, String roomId, String recipientParticipantId) {
    call("sendUnreliableRealTimeMessage " + roomId + " " + recipientParticipantId);
    return send(messageData, roomId, recipientParticipantId, false);
  }

  private int send(byte[] messageData, String roomId, String recipientParticipantId, boolean reliable) {
    Room room = rooms.get(roomId);
    if (room == null || !room.getParticipantIds().contains(recipientParticipantId)) {
      return STATUS_REAL_TIME_MESSAGE_SEND_FAILED;
    }
    String myId = room.getParticipantId(PLAYER_ID);
    // A message to any other participant still returns STATUS_OK but reaches no one, while
    // Google's client sends it to that peer.
    if (recipientParticipantId.equals(myId)) {
      roomConfigs.get(roomId).getMessageReceivedListener()
          .onRealTimeMessageReceived(new RealTimeMessage(myId, messageData, reliable));
    }
    return STATUS_OK;
  }

  private static ArrayList<Participant> localPlayerOnly() {
    ArrayList<Participant> participants = new ArrayList<Participant>();
    participants.add(new Participant("p_1", PLAYER_ID, Participant.STATUS_JOINED));
    return participants;
  }

  private Room open(String roomId, ArrayList<Participant> participants, RoomConfig config) {
    Room room = new Room(roomId, participants);
    rooms.put(roomId, room);
    roomConfigs.put(roomId, config);
    return room;
  }
}
