// Stand-in for Google Play services (not Google's library): a Unity project supplies the real one.
package com.google.android.gms.games.leaderboard;

/** The leaderboard and the player that a submitted score went to. */
public class SubmitScoreResult {
  private final String leaderboardId;
  private final String playerId;

  public SubmitScoreResult(String leaderboardId, String playerId) {
    this.leaderboardId = leaderboardId;
    this.playerId = playerId;
  }

  public String getLeaderboardId() {
    return leaderboardId;
  }

  public String getPlayerId() {
    return playerId;
  }
}
