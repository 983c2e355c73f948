// Stand-in for the push service's Unity activity; the engine's activity is all it adds here.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
