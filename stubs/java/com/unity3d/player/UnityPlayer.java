// Stand-in for the Unity game engine's UnityPlayer: the engine itself is not part of this project.
// Messages to the game are written to the Android log under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
  public static Activity currentActivity;

  /**
   * Unity would call the method on the named GameObject, but this stub only logs the message.
   */
  public static void UnitySendMessage(String gameObject, String method, String message) {
    Log.i("Unity", gameObject + "." + method + ": " + message);
  }
}
