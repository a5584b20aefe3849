// Stand-in for Google Play services (not Google's library): a Unity project supplies the real one.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/** Why a connection failed; a sign-in that is required is resolved by the sign-in screen. */
public class ConnectionResult {
  public static final int SIGN_IN_REQUIRED = 4;
  /** Action of the intent that starts the stand-in's sign-in screen. */
  public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

  private final int errorCode;

  public ConnectionResult(int errorCode) {
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public boolean hasResolution() {
    return errorCode == SIGN_IN_REQUIRED;
  }

  /** Starts the sign-in screen, where the player chooses the device's account; the host answers it. */
  public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    if (!hasResolution()) {
      throw new IntentSender.SendIntentException("No resolution for error " + errorCode);
    }
    activity.startActivityForResult(new Intent(ACTION_SIGN_IN), requestCode);
    // Signs in at once; the real class only starts the screen.
    StandInClient.signedIn = true;
  }
}
