// Stand-in for Google Play services (not Google's library): a Unity project supplies the real one.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/** An invitation to a room; the invitation inbox hands it back as a parcelable. */
public class Invitation implements Parcelable {
  private final String invitationId;

  public Invitation(String invitationId) {
    this.invitationId = invitationId;
  }

  public String getInvitationId() {
    return invitationId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(invitationId);
  }
}
