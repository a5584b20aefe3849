/*
 * Checks achievements, leaderboards and the games UIs. Fire-and-forget calls are seen in what the
 * games client logs, the Immediate variants in the JSON that Unity receives, and the UIs in the
 * activities started for result on the test activity.
 */
package com.talrator.gpgsunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.common.StandInClient;
import com.google.android.gms.games.GamesClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Achievements, leaderboards and the games UIs. */
public class GamesTest extends PluginTest {
  /**
   * True when an entry logged under the GamesClient tag equals the call text exactly: the method
   * name and its arguments, separated by spaces.
   */
  private static boolean gamesClientGot(String call) {
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GamesClient")) {
      if (item.msg.equals(call)) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void achievementsAreUpdated() {
    signIn(false);
    UnityAndroidInterface.UnlockAchievement("ach_first");
    UnityAndroidInterface.IncrementAchievement("ach_steps", 3);
    // These calls send Unity nothing, so only the client log shows them.
    assertTrue(gamesClientGot("unlockAchievement ach_first") && gamesClientGot("incrementAchievement ach_steps 3"));
    UnityAndroidInterface.UnlockAchievementImmediate("ach_first");
    assertEquals("{\"statusCode\":0,\"achievementId\":\"ach_first\"}", last("OnAchievementUpdated"));
    UnityAndroidInterface.IncrementAchievementImmediate("ach_steps", 2);
    assertEquals("{\"statusCode\":0,\"achievementId\":\"ach_steps\"}", last("OnAchievementUpdated"));
  }

  @Test
  public void achievementBeforeSignInGivesOnError() {
    // Clients are set up but no sign-in happens, so Immediate calls give OnError.
    UnityAndroidInterface.StartPlay(false);
    UnityAndroidInterface.UnlockAchievementImmediate("ach_first");
    last("OnError");
  }

  @Test
  public void scoreIsSubmitted() {
    signIn(false);
    UnityAndroidInterface.SubmitScore("board", 42);
    assertTrue(gamesClientGot("submitScore board 42"));
    UnityAndroidInterface.SubmitScoreImmediate("board", 99);
    // playerId comes back as StandInClient.PLAYER_ID.
    assertEquals("{\"statusCode\":0,\"leaderboardId\":\"board\",\"playerId\":\"" + StandInClient.PLAYER_ID + "\"}",
        last("OnScoreSubmitted"));
  }

  @Test
  public void gamesUisStartWhenSignedIn() {
    signIn(false);
    UnityAndroidInterface.ShowAchievements();
    // started takes the next started activity and checks its request code; both boards use
    // RC_UNUSED.
    started(UnityAndroidInterface.RC_UNUSED);
    UnityAndroidInterface.ShowLeaderboards();
    started(UnityAndroidInterface.RC_UNUSED);
    UnityAndroidInterface.ShowInvitationInbox();
    started(UnityAndroidInterface.RC_INVITATION_INBOX);
    UnityAndroidInterface.ShowInvitePlayers(1, 3);
    // The maximum of 3 reaches the select-players intent as EXTRA_MAX_PLAYERS; the default 0 would
    // mean it was missing.
    assertEquals(3, started(UnityAndroidInterface.RC_SELECT_PLAYERS).intent.getIntExtra(GamesClient.EXTRA_MAX_PLAYERS, 0));
  }

  @Test
  public void gamesUisGiveNotSignedInWhenSignedOut() {
    UnityAndroidInterface.StartPlay(false);
    UnityAndroidInterface.ShowAchievements();
    assertEquals("Not signed in!", last("OnError"));
    UnityAndroidInterface.ShowLeaderboards();
    assertEquals("Not signed in!", last("OnError"));
    UnityAndroidInterface.ShowInvitationInbox();
    assertEquals("Not signed in!", last("OnError"));
    UnityAndroidInterface.ShowInvitePlayers(1, 3);
    assertEquals("Not signed in!", last("OnError"));
    // None of the four calls started a UI.
    assertNull(shadowOf(activity).getNextStartedActivityForResult());
  }
}
