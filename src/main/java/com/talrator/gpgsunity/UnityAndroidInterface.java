/*
 * Bridges a Unity game to Google Play Games services on Android through one eagerly created
 * instance: Unity calls the static methods, which forward to the GameHelper and its games and
 * app-state clients, often by posting work to the activity's UI thread. Results come back
 * asynchronously through the listener callbacks this class implements; each one is turned into a
 * plain string or a Gson JSON object and passed to Unity by SendMessage. StartPlay must run before
 * anything that reads mHelper, and Unity must forward activity results to OnActivityResult. The
 * static activity, the instance and the conflict-resolution flag are shared by all calls.
 */
package com.talrator.gpgsunity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.plus.PlusClient;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 *  Plugin class for Unity Integration.
 */

public class UnityAndroidInterface implements GameHelper.GameHelperListener, OnStateLoadedListener,
    RoomUpdateListener, RealTimeMessageReceivedListener, RoomStatusUpdateListener,
    OnInvitationReceivedListener, RealTimeReliableMessageSentListener,
    OnScoreSubmittedListener, OnAchievementUpdatedListener
{
  /**
   * Client mask passed to GameHelper.setup when StartPlay is asked for the games client only.
   */
  public static final int CLIENT_GAMES = 1;


  // Request codes for the UIs that we show with startActivityForResult:
  final static int RC_SELECT_PLAYERS = 10000;
  final static int RC_INVITATION_INBOX = 10001;
  final static int RC_WAITING_ROOM = 10002;

  final static int RC_RESOLVE = 5000;
  final static int RC_UNUSED = 5001; // Request code used when invoking Leaderboards and Achievements.

  /**
   * Tag for the warnings logged when a players or inbox UI is cancelled; those warnings are logged
   * even when debug logging is off.
   */
  private static final String TAG = "GPGSUnityPlugin";
  /**
   * Name of the Unity GameObject that receives every callback; SendMessage's first argument names
   * the method invoked on it, such as OnError or OnRoomConnected.
   */
  private static final String UnityGameObjectReceiver = "UnityGameObjectReceiver";
  /**
   * Read by onStateConflict to choose between resolving with server data and handing both versions
   * to Unity; LoadFromCloud overwrites it, so the flag from the most recent load applies to any
   * conflict reported after it.
   */
  private static boolean resolveFromServer = true;
  /**
   * Created when the class loads, so getInstance never returns null, but its mHelper stays null
   * until StartPlay runs.
   */
  private static UnityAndroidInterface _instance = new UnityAndroidInterface();
  /**
   * Used to post work to the UI thread and launch the games UIs; if SetActivity was never called,
   * StartPlay fills it from GPGSActivity.
   */
  private static Activity activity = null;


  // debug flag
  static boolean mDebugLog = false;
  static String mDebugTag = "UnityAndroidInterface";


  /**
   * Singleton accessor.
   * */
  public static UnityAndroidInterface getInstance ()
  {
    return _instance;
  }


  private UnityAndroidInterface()
  {

  }

  /**
   * Optional; calling it before StartPlay makes the helper use this activity instead of the
   * GPGSActivity fallback.
   */
  public static void SetActivity (Activity act)
  {
    activity = act;
  }

  /**
   * Sets the flag for this class's debugLog and passes it on to GameHelper, so both log or stay
   * quiet together.
   */
  public static void EnableDebugLog(boolean enabled) {
      mDebugLog = enabled;
      GameHelper.EnableDebugLog(enabled);
  }

  /**
   * Must be the first call: it builds a new GameHelper bound to the activity and registers this
   * instance as its listener, replacing any helper from an earlier call. Any failure, such as
   * having no activity at all, is reported as OnError rather than thrown to Unity.
   */
  public static void StartPlay (boolean allclients)
  {
    debugLog("StartPlay");
    try
    {
      // Only filled in when no activity was set, so an explicit SetActivity always wins.
      if (activity == null)
      {
        activity = GPGSActivity.getInstance();
      }
      getInstance().mHelper = new GameHelper(activity);
      if (allclients) {
        // The mask this line passes is the one its trailing comment labels as all clients; the
        // else branch requests only CLIENT_GAMES.
        getInstance().mHelper.setup(getInstance(), 7); // all clients
      }else
      {
        getInstance().mHelper.setup(getInstance(), CLIENT_GAMES);
      }
    }
    catch (Exception e)
    {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());
    }

  }

  /**
   * Posts the helper's connection start to the UI thread. The catch only covers posting the
   * runnable; the runnable itself runs later on the UI thread, outside this try.
   */
  public static void StartConnections()
  {
    try {
        // start the process of connecting to the server
            activity.runOnUiThread(new Runnable() {
                public void run() {
            getInstance().mHelper.startConnections();
            }
        });
        }
        catch (Exception e)
        {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());
    }
  }

  public static void BeginUserInitiatedSignIn()
  {
    try {
      // start the asynchronous sign in flow
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    getInstance().mHelper.beginUserInitiatedSignIn();
                }
            });
        }
        catch (Exception e)
        {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());
    }
  }

  public static void SignOut ()
  {
    try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    getInstance().mHelper.signOut();
                }
            });
        }
        catch (Exception e)
        {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());
    }

  }

  /**
   * Posts the helper's onStop to the UI thread; like StartConnections, only failures while posting
   * are turned into OnError.
   */
  public static void StopPlay()
  {
    try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    getInstance().mHelper.onStop();
                }
            });
        }
        catch (Exception e)
        {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());
    }
  }

    // the send result is reported through onRealTimeMessageSent below.
    public static void SendReliableRealTimeMessage(String messageData, String roomId, String recipientParticipantId) {
      try {
          // The text is encoded with the platform default charset, and passing this instance as
          // the listener makes the outcome arrive through onRealTimeMessageSent.
          getInstance().getGamesClient().sendReliableRealTimeMessage(getInstance(), messageData.getBytes(), roomId, recipientParticipantId);
      } catch (Exception e) {
          getInstance().SendMessage("OnError", e.getLocalizedMessage());
      }
    }

    @Override
    // Called when a reliable real-time message send has completed.
    // send to unity side as json string.data classes are defined in this class.
    public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
      // Packs the callback's three values into an RTMSInfo so Unity gets them as one JSON object,
      // for example {"statusCode":0,"tokenId":3,"recipientParticipantId":"p_2"}.
      Gson gson = new Gson();

      RTMSInfo rtmsInfo = new RTMSInfo();
      rtmsInfo.statusCode = statusCode;
      rtmsInfo.tokenId = tokenId;
      rtmsInfo.recipientParticipantId = recipientParticipantId;
      String jsondata = gson.toJson(rtmsInfo, RTMSInfo.class);
      SendMessage("OnRealTimeMessageSent", jsondata);
    }

    // data class for sending rtm sent result to unity as Json
    public class RTMSInfo {
      public int statusCode;
      public int tokenId;
      public String recipientParticipantId;
    }


    public static void SendUnreliableRealTimeMessage(String messageData, String roomId, String recipientParticipantId) {
      try {
          // No listener is passed for unreliable sends, so Unity gets no completion callback for
          // them, only OnError if the call itself throws.
          getInstance().getGamesClient().sendUnreliableRealTimeMessage(messageData.getBytes(), roomId, recipientParticipantId);
      } catch (Exception e) {
          getInstance().SendMessage("OnError", e.getLocalizedMessage());
      }
    }

    @Override
    //  we've received a message from another participant.
    // exceptions are caught here and reported to unity
    // instead of being raised to the GPG library.
    public void onRealTimeMessageReceived(RealTimeMessage message) {
      try {
        Gson gson = new Gson();
        RTMInfo rtmInfo = new RTMInfo();
        // Copied from the message's Parcelable describeContents value so Unity sees it in the
        // JSON.
        rtmInfo.describeContents = message.describeContents();
        rtmInfo.isReliable = message.isReliable();

        // messageData will be turned into a string.
        // so only use these messages to send strings
        rtmInfo.messageData = new String(message.getMessageData());
        // The payload was decoded above with the platform default charset, matching how both send
        // methods encode their text.
        rtmInfo.senderParticipantId = message.getSenderParticipantId();
        String jsondata = gson.toJson(rtmInfo, RTMInfo.class);
        SendMessage("OnRealTimeMessageReceived", jsondata);
      }
      catch(Exception e)
      {
        SendMessage("OnError", e.getLocalizedMessage());
      }
    }


    public class RTMInfo {
      public int describeContents;
        public boolean isReliable;
        public String messageData;
        public String senderParticipantId;
    }

    /**
     * Joins the room through acceptInviteToRoom; the result reaches Unity later through
     * onJoinedRoom and the room status callbacks.
     */
    public static void AcceptInviteToRoom (String invId)
    {
      try {
        getInstance().acceptInviteToRoom(invId);
      } catch (Exception e) {
            getInstance().SendMessage("OnError", e.getLocalizedMessage());
        }
    }


    // if there was an invitation waiting for us,
    // returns the invite id string. accept it using AcceptInviteToRoom
    public static String GetInvitationId ()
    {
      String invId;
      try {
        // May be null when the helper holds no invitation; only a thrown exception makes this
        // method return the empty string.
        invId = getInstance().mHelper.getInvitationId();
        debugLog("GetInvitationId: " + invId);
      } catch (Exception e) {
        getInstance().SendMessage("OnError", e.getLocalizedMessage());
        invId = "";
      }
      return invId;
    }

    public static void StartQuickGame (int minOpponents, int maxOpponents)
    {
      try {
          // quick-start a game with randomly selected opponents
          // The third argument 0 is the exclusive-bit mask, so no role-based matching is applied.
          Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minOpponents,
                  maxOpponents, 0);
          // This instance acts as the room update listener, so onRoomCreated, onJoinedRoom,
          // onRoomConnected and onLeftRoom all report back to Unity.
          RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(getInstance());
          rtmConfigBuilder.setMessageReceivedListener(getInstance());
          rtmConfigBuilder.setRoomStatusUpdateListener(getInstance());
          rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
          // Returns at once; whether the room was made is reported through onRoomCreated with its
          // status code.
          getInstance().getGamesClient().createRoom(rtmConfigBuilder.build());
      } catch (Exception e) {
        getInstance().SendMessage("OnError", e.getLocalizedMessage());
      }

    }

    public static void LeaveRoom(String roomId)
    {
      try {
        // Passing this instance makes onLeftRoom send Unity the room id and status code once the
        // leave completes.
        getInstance().getGamesClient().leaveRoom(getInstance(), roomId);
        } catch (Exception e) {
          getInstance().SendMessage("OnError", e.getLocalizedMessage());
      }

    }


  public static void SetSignInMessages (String signingInMessage, String signingOutMessage)
  {
    try {
      // Throws and reports OnError if StartPlay has not created the helper yet.
      getInstance().mHelper.setSigningInMessage(signingInMessage);
      getInstance().mHelper.setSigningOutMessage(signingOutMessage);
    } catch (Exception e) {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());
    }
  }

  /**
   * Posts the unlock to the UI thread with no listener, so Unity gets no OnAchievementUpdated for
   * it; the Immediate variant below is the one that reports back.
   */
  public static void UnlockAchievement(final String id) {
    try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
            try {
            // ignore requests made while the activity is finishing
                if (!activity.isFinishing()) {
                getInstance().getGamesClient().unlockAchievement(id);
            }
            } catch (Exception e) {
                getInstance().SendMessage("OnError", e.getLocalizedMessage());
            }

                }
            });
        }
        catch (Exception e) {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());
        }
  }

  public static void UnlockAchievementImmediate(final String id) {
      try {
        activity.runOnUiThread(new Runnable() {
          public void run() {
            try {
              // ignore requests made while the activity is finishing
              if (!activity.isFinishing()) {
                // Passing this instance as listener routes the result to onAchievementUpdated.
                getInstance().getGamesClient().unlockAchievementImmediate(getInstance(),id);
              }
            } catch (Exception e) {
              getInstance().SendMessage("OnError", e.getLocalizedMessage());
            }
          }
        });
      }catch (Exception e)
      {
        getInstance().SendMessage("OnError", e.getLocalizedMessage());
      }
  }


  /**
   * Increments by numSteps with no listener; as with UnlockAchievement, only exceptions reach
   * Unity.
   */
  public static void IncrementAchievement(final String id, final int numSteps) {
    try {
        activity.runOnUiThread(new Runnable() {
            public void run() {
        try {
            // ignore requests made while the activity is finishing
            if (!activity.isFinishing()) {
            getInstance().getGamesClient().incrementAchievement(id, numSteps);
        }
        } catch (Exception e) {
            getInstance().SendMessage("OnError", e.getLocalizedMessage());
        }

            }
        });
    }
    catch (Exception e) {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());

    }
  }

  public static void IncrementAchievementImmediate(final String id,
                                                   final int numSteps) {
    try {
      activity.runOnUiThread(new Runnable() {
        public void run() {
          try {
            // ignore requests made while the activity is finishing
            if (!activity.isFinishing()) {
              // The listener argument sends the result to onAchievementUpdated with the
              // achievement id.
              getInstance().getGamesClient().incrementAchievementImmediate(getInstance(), id,
                  numSteps);
            }
          } catch (Exception e) {
            getInstance().SendMessage("OnError", e.getLocalizedMessage());
          }

        }
      });
    }
    catch (Exception e) {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());
    }
  }

  /**
   * Submits on the UI thread without a listener, so no OnScoreSubmitted follows; use
   * SubmitScoreImmediate to get the leaderboard and player ids back.
   */
  public static void SubmitScore(final String id, final long score) {
    try {
        activity.runOnUiThread(new Runnable() {
            public void run() {
		        try {
                        // ignore requests made while the activity is finishing
			if (!activity.isFinishing()) {
			    getInstance().getGamesClient().submitScore(id, score);
			}
		        } catch (Exception e) {
			    getInstance().SendMessage("OnError", e.getLocalizedMessage());
			}

            }
        });
    }
    catch (Exception e) {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());
    }
  }

  public static void SubmitScoreImmediate(final String id, final long score) {
    try {
      activity.runOnUiThread(new Runnable() {
        public void run() {
          try {
            // ignore requests made while the activity is finishing
            if (!activity.isFinishing()) {
              // This instance receives onScoreSubmitted, which forwards status, leaderboard id and
              // player id as JSON.
              getInstance().getGamesClient().submitScoreImmediate(getInstance(), id, score);
            }
          } catch (Exception e) {
            getInstance().SendMessage("OnError", e.getLocalizedMessage());
          }

        }
      });
    }
    catch (Exception e) {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());
    }
  }

  public static void ShowAchievements (){
    try {
      // Checked on the calling thread before anything is posted, so a signed-out user gets the
      // fixed "Not signed in!" error instead of an empty UI.
      if (!IsSignedIn()) {
        getInstance().SendMessage("OnError", "Not signed in!");
      }
      else
        {
            // Unlike the leaderboard, inbox and player pickers below, this UI is launched from a
            // runnable on the UI thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
            try {
                if (!activity.isFinishing()) {
                activity.startActivityForResult(getInstance().getGamesClient().getAchievementsIntent(),
                                                RC_UNUSED);
            }
            } catch (Exception e) {
                getInstance().SendMessage("OnError", e.getLocalizedMessage());
            }

                }
            });
        }
    }
    catch (Exception e) {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());
    }
  }

  public static void ShowLeaderboards ()
  {
    try {
      if (!IsSignedIn()) {
        getInstance().SendMessage("OnError", "Not signed in!");
      }
      else
      {

        // RC_UNUSED is not matched by onActivityResult's switch, so the result of this screen only
        // goes on to the helper.
        activity.startActivityForResult(getInstance().getGamesClient().getAllLeaderboardsIntent(), RC_UNUSED);
      }
    }
    catch (Exception e) {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());
    }
  }

  public static void ShowInvitationInbox ()
  {
    try {
      if (!IsSignedIn()) {
        getInstance().SendMessage("OnError", "Not signed in!");
      }
      else
      {
        // RC_INVITATION_INBOX makes onActivityResult call handleInvitationInboxResult, which
        // accepts the chosen invitation.
        activity.startActivityForResult(getInstance().getGamesClient().getInvitationInboxIntent(), RC_INVITATION_INBOX);
      }
    }
    catch (Exception e) {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());
    }
  }

  public static void ShowInvitePlayers(int minOpponents, int maxOpponents)
  {
    try {
        if (!IsSignedIn()) {
            getInstance().SendMessage("OnError", "Not signed in!");
        }
        else
        {
            // The picker's result comes back as RC_SELECT_PLAYERS and is turned into a new room by
            // handleSelectPlayersResult.
            activity.startActivityForResult(getInstance().getGamesClient().getSelectPlayersIntent(minOpponents, maxOpponents),
                                            RC_SELECT_PLAYERS);
        }
    }
    catch (Exception e) {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());
    }

  }
  public static boolean IsSignedIn ()
  {
    // Stays false when the helper call throws, so before StartPlay this reports OnError and
    // returns false.
    boolean signedIn = false;
    try {
      signedIn = getInstance().mHelper.isSignedIn();
    }
    catch (Exception e) {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());

    }
    return signedIn;
  }

  public static void OnActivityResult(int request,int response,Intent data)
  {
    try {
      debugLog("onActivityResult." + response);
      // Unity's activity must call this for every result; the instance method dispatches by
      // request code and then hands the result to the helper.
      getInstance().onActivityResult(request, response, data);
    } catch (Exception e) {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());
    }
  }

  /**
   * Game helper object. This class is mainly responsible for
   * handling the authentication flow.
   * */
  protected GameHelper mHelper;

  /**
   * The clients requested by default.
   */
  protected int mRequestedClients = CLIENT_GAMES;


  /**
   * Each accessor reads through mHelper, so all three require StartPlay to have run.
   */
  protected GamesClient getGamesClient() {
    return mHelper.getGamesClient();
  }


  protected AppStateClient getAppStateClient() {
    return mHelper.getAppStateClient();
  }


  protected PlusClient getPlusClient() {
    return mHelper.getPlusClient();
  }

  /** Handles the Select Players UI code. */
  private void handleSelectPlayersResult(int response, Intent data) {
    // A cancelled or failed picker ends here with a log warning only; Unity is not notified.
    if (response != Activity.RESULT_OK) {
      Log.w(TAG, "*** select players UI cancelled, " + response);
      return;
    }

    debugLog("Select players UI succeeded.");

    // get the invitee list
    ArrayList<String> invitees = data.getStringArrayListExtra("players");
    // Invitees come from the picker's "players" extra and are all added to the new room below.
    debugLog("Invitee count: " + invitees.size());

    // get the automatch criteria
    Bundle autoMatchCriteria = null;
    int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
    int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);
    // Auto-match is only requested when the picker asked for it; for example min 0 and max 2
    // creates criteria for up to two random players, while 0 and 0 leaves the room to invitees
    // alone.
    if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
      autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
          minAutoMatchPlayers, maxAutoMatchPlayers, 0);
      debugLog("Automatch criteria: " + autoMatchCriteria);
    }

    // create the room
    debugLog("Creating room...");
    RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
    // The room config uses this instance for room updates, messages and status, the same three
    // roles as StartQuickGame.
    rtmConfigBuilder.addPlayersToInvite(invitees);
    rtmConfigBuilder.setMessageReceivedListener(this);
    rtmConfigBuilder.setRoomStatusUpdateListener(this);
    if (autoMatchCriteria != null) {
      rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
    }
    getGamesClient().createRoom(rtmConfigBuilder.build());
    debugLog("Room created, waiting for it to be ready...");
  }

  /** Handles the Invitation Inbox UI code (dealing with incoming invitations). */
  private void handleInvitationInboxResult(int response, Intent data) {
    if (response != Activity.RESULT_OK) {
      Log.w(TAG, "*** invitation inbox UI cancelled, " + response);
      return;
    }

    debugLog("Invitation inbox UI succeeded.");
    // The inbox returns the picked invitation as the "invitation" parcelable in the result extras;
    // its id is all that is needed to join.
    Invitation inv = data.getExtras().getParcelable("invitation");

    // accept invitation
    acceptInviteToRoom(inv.getInvitationId());
  }

  // Accept the given invitation.
  void acceptInviteToRoom(String invId) {
    // accept the invitation
    debugLog("Accepting invitation: " + invId);
    // The builder takes this instance as the room update listener, so the join result arrives
    // through onJoinedRoom.
    RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
    roomConfigBuilder.setInvitationIdToAccept(invId)
        .setMessageReceivedListener(this)
        .setRoomStatusUpdateListener(this);
    getGamesClient().joinRoom(roomConfigBuilder.build());
  }

  protected void onActivityResult(int requestCode, int responseCode,
      Intent intent) {
      debugLog("onActivityResult. requestCode: " + requestCode + "responseCode: " + responseCode);
    // Only the player picker and invitation inbox codes do work here; the waiting room branch just
    // logs, and any other code falls through.
    switch (requestCode) {
      case RC_SELECT_PLAYERS:
        handleSelectPlayersResult(responseCode, intent);
        break;
      case RC_INVITATION_INBOX:
        handleInvitationInboxResult(responseCode, intent);
        break;
      case RC_WAITING_ROOM:
        // we got the result from the "waiting room" UI.
        if (responseCode == Activity.RESULT_OK) {
          // ready to start playing
          debugLog("Starting game because user requested via waiting room UI.");

        }
        break;
    }
    // Runs for every request code, including those handled above, so the helper always sees the
    // result as well.
    mHelper.onActivityResult(requestCode, responseCode, intent);
  }

  @Override
  public void onSignInFailed() {
    debugLog("SignInFailed.");
      SendMessage("OnSignInFailed", "Sign In Failed.");
  }

  @Override
  public void onSignInSucceeded() {
    debugLog("SignInSucceeded!");
      // Unity is told about success first; the invitation listener and any pending invitation are
      // handled after that.
      SendMessage("OnSignInSucceeded", "Sign In Successful.");
      // register listener so we are notified if we receive an invitation to play
      // while we are in the game
      getGamesClient().registerInvitationListener(this);

      // if we received an invite via notification, accept it
      if (mHelper.getInvitationId() != null) {
        // An invitation that arrived while signed out is joined right after sign-in, and its room
        // callbacks follow OnSignInSucceeded.
        acceptInviteToRoom(mHelper.getInvitationId());
        return;
      }

  }


  void SendMessage(String callbackmethod, String message)
  {
    try{
        debugLog(callbackmethod + " : " + message);
        // Messages are dropped, apart from the debug log, while Unity has no current activity.
        if(UnityPlayer.currentActivity != null)
        {
            UnityPlayer.UnitySendMessage(UnityGameObjectReceiver,callbackmethod,message);
        }
    }
    catch(Exception e) {
        // Failures are only logged, never rethrown, so callers in catch blocks can report errors
        // without risking a second exception.
        debugLog(e.getLocalizedMessage());
    }
  }

  class SubmitScoreResultInfo
  {
    int statusCode;
    String leaderboardId;
    String playerId;
  }

  class AchievementResultInfo {
    int statusCode;
    String achievementId;
  }

    /**
     * Stores the string encoded with the platform default charset under stateKey; no listener is
     * passed, so Unity hears nothing on success.
     */
    public static void SaveToCloud (int stateKey, String data)
    {
        try
        {
          byte[] bytedata = data.getBytes();
          getInstance().getAppStateClient().updateState(stateKey, bytedata);
        }
        catch (Exception e) {
          getInstance().SendMessage("OnError", e.getLocalizedMessage());
        }

  }

    public static void  SaveToCloudImmediate (int stateKey, String data)
    {
        try
        {
          byte[] bytedata = data.getBytes();
          // This variant passes this instance as listener, so the outcome comes back through
          // onStateLoaded or onStateConflict.
          getInstance().getAppStateClient().updateStateImmediate(getInstance(), stateKey, bytedata);
        }
        catch (Exception e) {
          getInstance().SendMessage("OnError", e.getLocalizedMessage());
        }

  }

  public static void LoadFromCloud (int stateKey, boolean resolvefromserver){

    try {

      // Stored before the load starts because onStateConflict may be called later for this key and
      // reads the static flag then.
      resolveFromServer = resolvefromserver;
      getInstance().getAppStateClient().loadState(getInstance(), stateKey);
    }
    catch (Exception e) {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());
    }
  }

  public static void ResolveState (int stateKey, String versionId, String resolvedData)
  {
    try {
      byte[] resolvedDataBytes = resolvedData.getBytes();
      getInstance().getAppStateClient().resolveState(getInstance(), stateKey, versionId, resolvedDataBytes);

    }
    catch (Exception e) {
      getInstance().SendMessage("OnError", e.getLocalizedMessage());
    }
  }

  @Override
  public void onStateConflict(int stateKey, String versionId, byte[] localData, byte[] serverData) {
    // With the default flag of true the server copy wins on its own, and Unity only gets the fixed
    // "ResolveFromServer" notice.
    if (resolveFromServer)
    {
      SendMessage("OnStateConflict", "ResolveFromServer");
      // Resolving through this instance means the resolved state is reported back through the
      // app-state callbacks.
      getAppStateClient().resolveState(this, stateKey, versionId, serverData);
    }
    else {
      Gson gson = new Gson();

      ConflictInfo conflictInfo = new ConflictInfo();
      // Both versions are decoded with the platform default charset, matching how SaveToCloud
      // encodes its strings.
      conflictInfo.localData = new String(localData);
      conflictInfo.serverData = new String(serverData);
      String jsondata = gson.toJson(conflictInfo, ConflictInfo.class);
      SendMessage("OnStateConflict", jsondata);
    }
  }

  public class ConflictInfo {
    public String localData;
    public String serverData;


  }
  @Override
  public void onStateLoaded(int statusCode, int stateKey, byte[] localData) {
    // A null byte array stays null, and Gson leaves null fields out of the JSON by default, so
    // Unity then sees no localData key.
    String slocaldata = localData == null ? null : new String(localData);
    Gson gson = new Gson();
    StateLoadedInfo stateloadedinfo = new StateLoadedInfo();
    stateloadedinfo.statusCode = statusCode;
    stateloadedinfo.stateKey = stateKey;
    stateloadedinfo.localData = slocaldata;
    String jsondata = gson.toJson(stateloadedinfo, StateLoadedInfo.class);
    SendMessage("OnStateLoaded", jsondata);
  }

  public class StateLoadedInfo {
    int statusCode;
    int stateKey;
    String localData;
  }

  @Override
  public void onJoinedRoom(int statusCode, Room room) {
    // Joins, connections and room creation all send the full room JSON with the callback's status
    // code.
    SendMessage("OnJoinedRoom", RoomToJson(room, statusCode));
  }

  @Override
  public void onLeftRoom(int statusCode, String roomId) {
    Gson gson = new Gson();
    RoomInfo roomInfo = new RoomInfo();
    roomInfo.roomId = roomId;
    roomInfo.statusCode = statusCode;

    // Only roomId and statusCode are set; the other RoomInfo fields stay null and are omitted from
    // the JSON.
    String jsondata = gson.toJson(roomInfo, RoomInfo.class);
      SendMessage("OnLeftRoom", jsondata);
  }

  @Override
  public void onRoomConnected(int statusCode, Room room) {
    SendMessage("OnRoomConnected", RoomToJson(room, statusCode));
  }

  @Override
  public void onRoomCreated(int statusCode, Room room) {
    SendMessage("OnRoomCreated", RoomToJson(room, statusCode));
  }

  @Override
  public void onConnectedToRoom(Room room) {
    SendMessage("OnConnectedToRoom", RoomToJson(room));
  }

  @Override
  public void onDisconnectedFromRoom(Room room) {
    SendMessage("OnDisconnectedFromRoom", RoomToJson(room));
  }

  @Override
  public void onPeerDeclined(Room room, List<String> participantIds) {
    SendMessage("OnPeerDeclined", RoomToJson(room, participantIds));
  }

  @Override
  public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
    SendMessage("OnPeerInvitedToRoom", RoomToJson(room, participantIds));
  }

  @Override
  public void onPeerJoined(Room room, List<String> participantIds) {
    SendMessage("OnPeerJoined", RoomToJson(room, participantIds));
  }

  @Override
  public void onPeerLeft(Room room, List<String> participantIds) {
    SendMessage("OnPeerLeft", RoomToJson(room, participantIds));
  }

  @Override
  public void onPeersConnected(Room room, List<String> participantIds) {
    SendMessage("OnPeersConnected", RoomToJson(room, participantIds));
  }

  @Override
  public void onPeersDisconnected(Room room, List<String> participantIds) {
    SendMessage("OnPeersDisconnected", RoomToJson(room, participantIds));
  }

  @Override
  public void onRoomAutoMatching(Room room) {
    SendMessage("OnRoomAutoMatching", RoomToJson(room));
  }

  @Override
  public void onRoomConnecting(Room room) {
    SendMessage("OnRoomConnecting", RoomToJson(room));
  }

  // send 0 as status code if not already present in function call
  public String RoomToJson (Room room) {
    // The short overloads fill in status 0 and no participant id list, so room-only events still
    // share one JSON shape.
    return RoomToJson(room, 0, null);
  }

  public String RoomToJson (Room room, int statusCode) {
    return RoomToJson(room, statusCode, null);
  }

  public String RoomToJson (Room room, List<String>participantIds) {
    return RoomToJson(room, 0, participantIds);
  }

  public String RoomToJson (Room room, int statusCode, List<String>participantIds) {
      try {
        // serialize the room to json format here so we can send to unity side easily.
          Gson gson = new Gson();
          RoomInfo roomInfo = new RoomInfo();
          roomInfo.roomId = room.getRoomId();
          // The local player's participant id inside this room, found from the current player id.
          roomInfo.myId = room
              .getParticipantId(getGamesClient().getCurrentPlayerId());

      // get all participants here.
      ArrayList<Participant> participants = room.getParticipants();
      ArrayList<ParticipantInfo> pinfos = new ArrayList<ParticipantInfo>();
      for (Participant p : participants) {
        ParticipantInfo pinfo = new ParticipantInfo();
        pinfo.participantId = p.getParticipantId();
        pinfo.displayName = p.getDisplayName();
        // Image URIs are optional on a participant; absent ones stay null and drop out of the
        // JSON.
        if (p.getHiResImageUri () != null) {
          pinfo.hiResImageUri = p.getHiResImageUri().toString();
        }
        if (p.getIconImageUri() != null) {
          pinfo.iconImageUri = p.getIconImageUri().toString();
        }
        pinfo.statusCode = p.getStatus();
        pinfos.add(pinfo);
      }
          // Only the peer callbacks pass a list, for example the ids that just joined; other
          // events leave the field null and absent.
          if (participantIds !=null)
          {
            roomInfo.participantIds = participantIds;
          }

            roomInfo.participants = pinfos;
            roomInfo.statusCode = statusCode;

            String jsondata = gson.toJson(roomInfo, RoomInfo.class);
            return jsondata;

      } catch (Exception e) {
          debugLog(e.getLocalizedMessage());
      }
      // Reached only when serialization throws; Unity then receives an empty string as the
      // callback's message.
      return "";

  }

  public class ParticipantInfo
  {
    public String participantId;
      public String displayName;
      public String hiResImageUri;
    public String iconImageUri;
      public int statusCode;

  }

  /**
   * Gson serializes these fields by reflection, so the package-private lists are included just
   * like the public ones.
   */
  public class RoomInfo {
    public String roomId;

    public String myId;

      List<ParticipantInfo> participants;
    List<String> participantIds;

      public int statusCode;
  }

  @Override
  public void onInvitationReceived(Invitation invitation) {
    // Only the invitation id is sent, which Unity can pass to AcceptInviteToRoom.
    SendMessage("OnInvitationReceived", invitation.getInvitationId());
  }

  static void debugLog(String message) {
    // Off by default; EnableDebugLog turns it on, and every SendMessage call is logged through
    // here too.
    if (mDebugLog) {
        Log.d(mDebugTag, message);

    }
  }

    @Override
    public void onScoreSubmitted(int statusCode, SubmitScoreResult result) {
	// A failure while reading the result is sent to Unity as OnError instead of reaching the games
	// library.
	try {

	    Gson gson = new Gson();

	    SubmitScoreResultInfo submitScoreResultInfo = new SubmitScoreResultInfo();
	    submitScoreResultInfo.statusCode = statusCode;
	    submitScoreResultInfo.leaderboardId = result.getLeaderboardId();
	    submitScoreResultInfo.playerId = result.getPlayerId();
	    String jsondata = gson.toJson(submitScoreResultInfo, SubmitScoreResultInfo.class);
	    SendMessage("OnScoreSubmitted", jsondata);
	}
	catch(Exception e) {
	    SendMessage("OnError", e.getLocalizedMessage());
	}

    }

    @Override
    public void onAchievementUpdated(int statusCode, String achievementId) {
	// Both reached-by-callback fields go out as JSON, for example
	// {"statusCode":0,"achievementId":"a1"}.
	try {

	    Gson gson = new Gson();

	    AchievementResultInfo achievementResultInfo = new AchievementResultInfo();
	    achievementResultInfo.statusCode = statusCode;
	    achievementResultInfo.achievementId = achievementId;
	    String jsondata = gson.toJson(achievementResultInfo, AchievementResultInfo.class);
	    SendMessage("OnAchievementUpdated", jsondata);
	}
	catch(Exception e) {
	    SendMessage("OnError", e.getLocalizedMessage());
	}

    }

}
