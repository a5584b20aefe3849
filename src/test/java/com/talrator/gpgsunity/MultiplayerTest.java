/*
 * Checks rooms, invitations and real-time messages after a games-only sign-in. A test drives the
 * plug-in's statics, answers a UI that the plug-in started, or calls the plug-in instance's
 * listener methods directly with built Room, Participant and Invitation objects. It then reads the
 * JSON of the last Unity message.
 */
package com.talrator.gpgsunity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.StandInClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** Rooms, invitations and real-time messages. */
public class MultiplayerTest extends PluginTest {
  /** Signs in and starts a quick game; the OnRoomCreated JSON. */
  private JsonObject quickGame() {
    signIn(false);
    UnityAndroidInterface.StartQuickGame(1, 3);
    return lastJson("OnRoomCreated");
  }

  @Test
  public void quickGameCreatesARoom() {
    JsonObject room = quickGame();
    assertEquals("room_1", room.get("roomId").getAsString());
    JsonArray participants = room.getAsJsonArray("participants");
    assertEquals(1, participants.size());
    // The new room holds just the player, and myId names that participant.
    assertEquals(room.get("myId"), participants.get(0).getAsJsonObject().get("participantId"));
  }

  @Test
  public void selectedPlayersAreInvitedToANewRoom() {
    signIn(false);
    UnityAndroidInterface.ShowInvitePlayers(1, 3);
    answer(UnityAndroidInterface.RC_SELECT_PLAYERS, Activity.RESULT_CANCELED, null);
    // A cancelled select-players UI sends Unity nothing, so the last message is still signIn's
    // OnSignInSucceeded.
    last("OnSignInSucceeded");

    UnityAndroidInterface.ShowInvitePlayers(1, 3);
    // The result carries the chosen player ids under "players", plus automatch bounds.
    answer(UnityAndroidInterface.RC_SELECT_PLAYERS, Activity.RESULT_OK, new Intent()
        .putStringArrayListExtra("players", new ArrayList<String>(Arrays.asList("friend_a", "friend_b")))
        .putExtra("min_automatch_players", 1).putExtra("max_automatch_players", 1));
    JsonArray participants = lastJson("OnRoomCreated").getAsJsonArray("participants");
    // Three participants, including both invitees; the one at index 2 is friend_b, still
    // STATUS_INVITED.
    assertEquals(3, participants.size());
    JsonObject invitee = participants.get(2).getAsJsonObject();
    assertEquals("friend_b", invitee.get("displayName").getAsString());
    assertEquals(Participant.STATUS_INVITED, invitee.get("statusCode").getAsInt());
  }

  @Test
  public void invitationsAreReceivedAndAccepted() {
    signIn(false);
    // Called as the games client would be on a new invitation; Unity gets only the id as text.
    UnityAndroidInterface.getInstance().onInvitationReceived(new Invitation("inv_1"));
    assertEquals("inv_1", last("OnInvitationReceived"));
    UnityAndroidInterface.ShowInvitationInbox();
    answer(UnityAndroidInterface.RC_INVITATION_INBOX, Activity.RESULT_OK,
        new Intent().putExtra(GamesClient.EXTRA_INVITATION, new Invitation("inv_1")));
    // Accepting from the inbox or by id joins a room named room_ plus the invitation id.
    assertEquals("room_inv_1", lastJson("OnJoinedRoom").get("roomId").getAsString());
    UnityAndroidInterface.AcceptInviteToRoom("inv_2");
    assertEquals("room_inv_2", lastJson("OnJoinedRoom").get("roomId").getAsString());
  }

  @Test
  public void gameLaunchedFromAnInvitationJoinsItsRoomOnSignIn() {
    // Relaunches the activity with an invitation on its intent, replacing PluginTest's activity
    // and clearing the log.
    launch(new Intent().putExtra(GamesClient.EXTRA_INVITATION, new Invitation("inv_3")));
    // Set before StartConnections, so the quiet connection succeeds without the sign-in screen.
    StandInClient.signedIn = true;
    UnityAndroidInterface.StartPlay(false);
    UnityAndroidInterface.StartConnections();
    assertEquals("inv_3", UnityAndroidInterface.GetInvitationId());
    // The room is joined on connection, with no AcceptInviteToRoom from Unity.
    assertEquals("room_inv_3", lastJson("OnJoinedRoom").get("roomId").getAsString());
  }

  @Test
  public void messagesAreSentAndReceivedOnlyWithinTheRoom() {
    JsonObject room = quickGame();
    String roomId = room.get("roomId").getAsString();
    String myId = room.get("myId").getAsString();
    UnityAndroidInterface.SendReliableRealTimeMessage("hello", roomId, myId);
    // Sent to the player's own id: the echo arrives before the send report, hence one back from
    // the last.
    assertEquals("{\"describeContents\":0,\"isReliable\":true,\"messageData\":\"hello\",\"senderParticipantId\":\""
        + myId + "\"}", received(1, "OnRealTimeMessageReceived"));
    // tokenId is 1 for this first reliable send.
    assertEquals("{\"statusCode\":0,\"tokenId\":1,\"recipientParticipantId\":\"" + myId + "\"}",
        last("OnRealTimeMessageSent"));

    UnityAndroidInterface.SendUnreliableRealTimeMessage("quick", roomId, myId);
    // An unreliable send gives no OnRealTimeMessageSent, so the received message is last.
    assertEquals("{\"describeContents\":0,\"isReliable\":false,\"messageData\":\"quick\",\"senderParticipantId\":\""
        + myId + "\"}", last("OnRealTimeMessageReceived"));

    UnityAndroidInterface.SendReliableRealTimeMessage("hello", roomId, "p_stranger");
    // p_stranger is not in the room, so the send report fails.
    assertEquals(GamesClient.STATUS_REAL_TIME_MESSAGE_SEND_FAILED,
        lastJson("OnRealTimeMessageSent").get("statusCode").getAsInt());
  }

  @Test
  public void roomEventsAndLeavingReachUnity() {
    String roomId = quickGame().get("roomId").getAsString();
    ArrayList<Participant> participants = new ArrayList<Participant>();
    // p_1 is the entry with StandInClient.PLAYER_ID, and OnPeerJoined names p_1 as myId.
    participants.add(new Participant("p_1", StandInClient.PLAYER_ID, Participant.STATUS_JOINED));
    participants.add(new Participant("p_2", "friend_a", Participant.STATUS_JOINED));
    // The id list names only the newcomer, while participants lists both.
    UnityAndroidInterface.getInstance().onPeerJoined(new Room(roomId, participants), Arrays.asList("p_2"));
    JsonObject joined = lastJson("OnPeerJoined");
    assertEquals("p_2", joined.getAsJsonArray("participantIds").get(0).getAsString());
    assertEquals("p_1", joined.get("myId").getAsString());
    assertEquals(2, joined.getAsJsonArray("participants").size());

    UnityAndroidInterface.LeaveRoom(roomId);
    assertEquals("{\"roomId\":\"" + roomId + "\",\"statusCode\":0}", last("OnLeftRoom"));
  }
}
