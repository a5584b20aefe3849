/*
 * Checks cloud saves, made through the plug-in's statics, against AppStateClient's in-memory
 * cloud. PluginTest empties that cloud before each test. Each check reads the last OnStateLoaded
 * or OnStateConflict message Unity received.
 */
package com.talrator.gpgsunity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CloudSaveTest extends PluginTest {
  /**
   * Expected text of a successful load; statusCode 0 is AppStateClient.STATUS_OK.
   */
  private static String loaded(int stateKey, String data) {
    return "{\"statusCode\":0,\"stateKey\":" + stateKey + ",\"localData\":\"" + data + "\"}";
  }

  @Test
  public void savedStateLoadsBackPerKey() {
    signIn(true);
    UnityAndroidInterface.SaveToCloud(1, "level 3");
    UnityAndroidInterface.SaveToCloudImmediate(2, "gold 10");
    // Only the immediate save answers Unity, so the last load message is key 2's.
    assertEquals(loaded(2, "gold 10"), last("OnStateLoaded"));

    UnityAndroidInterface.LoadFromCloud(1, true);
    assertEquals(loaded(1, "level 3"), last("OnStateLoaded"));
    UnityAndroidInterface.LoadFromCloud(2, true);
    assertEquals(loaded(2, "gold 10"), last("OnStateLoaded"));
    UnityAndroidInterface.LoadFromCloud(3, true);
    // Key 3 was never saved: status 2002 and no localData field.
    assertEquals("{\"statusCode\":2002,\"stateKey\":3}", last("OnStateLoaded"));
  }

  @Test
  public void conflictIsResolvedFromTheServerCopy() {
    signIn(true);
    UnityAndroidInterface.SaveToCloud(1, "mine");
    UnityAndroidInterface.LoadFromCloud(1, true);
    // Called directly, since AppStateClient itself never reports conflicts.
    UnityAndroidInterface.getInstance().onStateConflict(1, "v7", "mine".getBytes(), "theirs".getBytes());
    // Second-to-last message: with LoadFromCloud's flag true, Unity gets ResolveFromServer, then
    // the server bytes as a load.
    assertEquals("ResolveFromServer", received(1, "OnStateConflict"));
    assertEquals(loaded(1, "theirs"), last("OnStateLoaded"));

    UnityAndroidInterface.LoadFromCloud(1, true);
    assertEquals(loaded(1, "theirs"), last("OnStateLoaded"));
  }

  @Test
  public void conflictIsHandedToUnityToResolve() {
    signIn(true);
    UnityAndroidInterface.LoadFromCloud(1, false);
    UnityAndroidInterface.getInstance().onStateConflict(1, "v7", "mine".getBytes(), "theirs".getBytes());
    assertEquals("{\"localData\":\"mine\",\"serverData\":\"theirs\"}", last("OnStateConflict"));

    UnityAndroidInterface.ResolveState(1, "v7", "merged");
    assertEquals(loaded(1, "merged"), last("OnStateLoaded"));
  }

  @Test
  public void saveWithoutTheAppStateClientGivesOnError() {
    signIn(false);
    UnityAndroidInterface.SaveToCloud(1, "level 3");
    // last checks only the method name, so OnError's text goes unchecked.
    last("OnError");
  }
}
