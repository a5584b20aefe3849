/*
 * Checks the sign-in lifecycle through the plug-in's statics. It covers which clients StartPlay
 * builds, quiet connection against StandInClient's static signed-in flag, the sign-in screen
 * answered OK or cancelled, the progress dialog's messages, SignOut against StopPlay, and the
 * debug-log switch.
 */
package com.talrator.gpgsunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.android.gms.common.StandInClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class SignInTest extends PluginTest {
  /**
   * Message of the latest dialog, cast to ProgressDialog; it can still be read after dismissal.
   */
  private static String dialogMessage() {
    return shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
  }

  @Test
  public void startPlaySetsUpTheRequestedClients() {
    UnityAndroidInterface.StartPlay(false);
    GameHelper helper = UnityAndroidInterface.getInstance().mHelper;
    assertNotNull(helper.getGamesClient());
    assertNull(helper.getPlusClient());
    assertNull(helper.getAppStateClient());
    // StartPlay with all clients adds the Plus and app-state clients; mHelper is read again
    // afterwards.
    UnityAndroidInterface.StartPlay(true);
    helper = UnityAndroidInterface.getInstance().mHelper;
    assertNotNull(helper.getPlusClient());
    assertNotNull(helper.getAppStateClient());
  }

  @Test
  public void quietSignInSucceedsOnlyForASignedInAccount() {
    UnityAndroidInterface.StartPlay(true);
    UnityAndroidInterface.StartConnections();
    // PluginTest leaves the account signed out, so the quiet attempt fails.
    last("OnSignInFailed");
    StandInClient.signedIn = true;
    UnityAndroidInterface.StartConnections();
    last("OnSignInSucceeded");
    assertTrue(UnityAndroidInterface.IsSignedIn());
  }

  @Test
  public void playerSignsInThroughTheSignInScreen() {
    UnityAndroidInterface.StartPlay(true);
    UnityAndroidInterface.SetSignInMessages("Welcome back", "Goodbye");
    // Starts the sign-in screen, showing the message set just before.
    UnityAndroidInterface.BeginUserInitiatedSignIn();
    assertEquals("Welcome back", dialogMessage());
    answer(UnityAndroidInterface.RC_RESOLVE, Activity.RESULT_OK, null);
    last("OnSignInSucceeded");
    assertTrue(UnityAndroidInterface.IsSignedIn());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void cancelledSignInScreenFails() {
    UnityAndroidInterface.StartPlay(false);
    // The quiet attempt fails first, so BeginUserInitiatedSignIn goes straight to the sign-in
    // screen.
    UnityAndroidInterface.StartConnections();
    UnityAndroidInterface.BeginUserInitiatedSignIn();
    answer(UnityAndroidInterface.RC_RESOLVE, Activity.RESULT_CANCELED, null);
    last("OnSignInFailed");
    // Cancelling leaves the clients unconnected and dismisses the dialog.
    assertFalse(UnityAndroidInterface.IsSignedIn());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void signOutSignsTheAccountOutButStopPlayOnlyDisconnects() {
    signIn(true);
    UnityAndroidInterface.SetSignInMessages("Welcome back", "Goodbye");
    UnityAndroidInterface.SignOut();
    assertEquals("Goodbye", dialogMessage());
    assertFalse(UnityAndroidInterface.IsSignedIn());
    // SignOut signed the account out, so a quiet reconnect fails.
    UnityAndroidInterface.StartConnections();
    last("OnSignInFailed");

    signIn(true);
    UnityAndroidInterface.StopPlay();
    assertFalse(UnityAndroidInterface.IsSignedIn());
    // StopPlay only disconnected, so a quiet reconnect succeeds.
    UnityAndroidInterface.StartConnections();
    last("OnSignInSucceeded");
  }

  @Test
  public void debugLogSwitchesThePluginAndHelperLogs() {
    UnityAndroidInterface.StartPlay(false);
    UnityAndroidInterface.StartConnections();
    // GameHelper's flag is static, and PluginTest turns it off before each test.
    assertTrue(ShadowLog.getLogsForTag("GameHelper").isEmpty());
    UnityAndroidInterface.EnableDebugLog(true);
    UnityAndroidInterface.StartConnections();
    assertFalse(ShadowLog.getLogsForTag("UnityAndroidInterface").isEmpty());
    assertFalse(ShadowLog.getLogsForTag("GameHelper").isEmpty());
  }

  @Test
  public void callBeforeStartPlayGivesOnError() {
    // Nothing here has called StartPlay, so StartConnections gives OnError.
    UnityAndroidInterface.StartConnections();
    last("OnError");
  }
}
