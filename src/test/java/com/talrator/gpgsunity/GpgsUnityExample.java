/*
 * Runs one scripted session against GPGSActivity and prints each call, followed by the Unity
 * messages it produced. The session covers a quiet connection, sign-in through the screen, an
 * achievement, a score, a cloud save and load, a quick game and sign-out.
 */
package com.talrator.gpgsunity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The example: does Unity's part. It launches GPGSActivity, calls the plug-in's statics as a game's
 * scripts would and prints each message that Unity receives. Run it with: mvn test -Dtest=GpgsUnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class GpgsUnityExample {
  /**
   * Index of the next unprinted entry in the UnityPlayer log; it carries over between steps, so
   * each message prints once.
   */
  private int printed = 0;

  private void step(String call) {
    System.out.println("> " + call);
    // Read anew on each step, since the log grows with every call.
    List<ShadowLog.LogItem> received = ShadowLog.getLogsForTag(UnityPlayer.TAG);
    for (; printed < received.size(); printed++) {
      System.out.println("  Unity received " + received.get(printed).msg);
    }
  }

  @Test
  public void play() {
    GPGSActivity activity = Robolectric.buildActivity(GPGSActivity.class).setup().get();
    // All clients, so the cloud calls below have an app-state client.
    UnityAndroidInterface.StartPlay(true);
    step("StartPlay(true)");
    UnityAndroidInterface.StartConnections();
    step("StartConnections()");
    UnityAndroidInterface.SetSignInMessages("Signing in...", "Signing out...");
    UnityAndroidInterface.BeginUserInitiatedSignIn();
    step("BeginUserInitiatedSignIn()");
    ShadowActivity.IntentForResult signInScreen = shadowOf(activity).getNextStartedActivityForResult();
    // The sign-in screen is taken from the activity's queue and answered OK; the result reaches
    // the plug-in through GPGSActivity.onActivityResult.
    shadowOf(activity).receiveResult(signInScreen.intent, Activity.RESULT_OK, null);
    step("the player picks an account on the sign-in screen (request " + signInScreen.requestCode + ")");
    UnityAndroidInterface.UnlockAchievementImmediate("achievement_first_win");
    step("UnlockAchievementImmediate(\"achievement_first_win\")");
    UnityAndroidInterface.SubmitScoreImmediate("leaderboard_high_scores", 1200);
    step("SubmitScoreImmediate(\"leaderboard_high_scores\", 1200)");
    UnityAndroidInterface.SaveToCloud(0, "level 3, coins 250");
    step("SaveToCloud(0, \"level 3, coins 250\")");
    UnityAndroidInterface.LoadFromCloud(0, true);
    step("LoadFromCloud(0, true)");
    UnityAndroidInterface.StartQuickGame(1, 1);
    step("StartQuickGame(1, 1)");
    UnityAndroidInterface.SignOut();
    step("SignOut()");
    // Read after SignOut, so it prints false.
    System.out.println("IsSignedIn() = " + UnityAndroidInterface.IsSignedIn());
  }
}
