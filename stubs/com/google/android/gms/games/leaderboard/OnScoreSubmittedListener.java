// Stand-in for Google Play services (not Google's library): a Unity project supplies the real one.
package com.google.android.gms.games.leaderboard;

public interface OnScoreSubmittedListener {
  void onScoreSubmitted(int statusCode, SubmitScoreResult result);
}
