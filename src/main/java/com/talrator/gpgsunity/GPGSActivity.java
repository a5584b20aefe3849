package com.talrator.gpgsunity;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 *  The game's launcher activity: Unity's player, handing every activity result (the sign-in screen,
 *  the select-players UI, the invitation inbox) to the plug-in.
 */
public class GPGSActivity extends UnityPlayerActivity {
  private static GPGSActivity instance = null;

  /** The running instance, which StartPlay falls back to. */
  public static GPGSActivity getInstance() {
    return instance;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set after super.onCreate, so it stays null until an activity has been created; each newer
    // activity replaces it.
    instance = this;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Unity's player sees every result first; then the plug-in gets every request code.
    UnityAndroidInterface.OnActivityResult(requestCode, resultCode, data);
  }
}
