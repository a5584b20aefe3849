// Stand-in for the Unity engine's UnityPlayer (not Unity's code): a Unity project supplies the real one.
// It only keeps the running activity and logs each message sent to the game's scripts.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
  /** Tag of the lines that carry the messages the game's scripts receive. */
  public static final String TAG = "UnityPlayer";

  public static Activity currentActivity;

  public static void UnitySendMessage(String gameObject, String method, String message) {
    Log.i(TAG, gameObject + "." + method + ": " + message);
  }
}
