package com.talrator.gpgsunity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.StandInClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Launches GPGSActivity as Unity's player does, on a device whose account is signed out. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
  protected GPGSActivity activity;

  @Before
  public void launch() {
    // These statics outlive each test, so they are reset before each one.
    StandInClient.signedIn = false;
    AppStateClient.cloud.clear();
    // Drops the previous test's activity, so StartPlay falls back to GPGSActivity.getInstance().
    UnityAndroidInterface.SetActivity(null);
    UnityAndroidInterface.EnableDebugLog(false);
    launch(new Intent());
  }

  protected void launch(Intent intent) {
    activity = Robolectric.buildActivity(GPGSActivity.class, intent).setup().get();
    // Clears the launch's log lines, so messages() holds only what the test caused.
    ShadowLog.reset();
  }

  /** The messages Unity received, as "Method: text". */
  protected static List<String> messages() {
    List<String> messages = new ArrayList<String>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
      // Drops everything up to the first dot. With no dot, indexOf gives -1 and the whole line is
      // kept.
      messages.add(item.msg.substring(item.msg.indexOf('.') + 1));
    }
    return messages;
  }

  /** The text of a message Unity received, counted back from the last, which must be for the given method. */
  protected static String received(int back, String method) {
    List<String> messages = messages();
    // back 0 is the last message; a back past the first message throws.
    String message = messages.get(messages.size() - 1 - back);
    assertEquals(method, message.substring(0, message.indexOf(':')));
    // Skips the method name and ": ".
    return message.substring(method.length() + 2);
  }

  protected static String last(String method) {
    return received(0, method);
  }

  protected static JsonObject json(String text) {
    return JsonParser.parseString(text).getAsJsonObject();
  }

  protected static JsonObject lastJson(String method) {
    return json(last(method));
  }

  /** The UI that the plug-in started last, which must be for the given request code. */
  protected ShadowActivity.IntentForResult started(int requestCode) {
    // Each call takes the started UI off the queue; with none started, the result is null and the
    // next line throws.
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(requestCode, started.requestCode);
    return started;
  }

  /** The player answers the UI that was started for the request code. */
  protected void answer(int requestCode, int resultCode, Intent data) {
    shadowOf(activity).receiveResult(started(requestCode).intent, resultCode, data);
  }

  /** Sign-in through the sign-in screen, answered OK. */
  protected void signIn(boolean allClients) {
    UnityAndroidInterface.StartPlay(allClients);
    UnityAndroidInterface.BeginUserInitiatedSignIn();
    // The sign-in screen already signed the account in; OK reconnects the clients.
    answer(UnityAndroidInterface.RC_RESOLVE, Activity.RESULT_OK, null);
    last("OnSignInSucceeded");
  }
}
