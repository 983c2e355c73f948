// Stand-in for the push service's native (C++) listener bridge: the native side is not part of
// this project, so each callback does nothing more.
package com.google.firebase.messaging.cpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.messaging.RemoteMessage;

public class ListenerService extends Service {
  public void onMessageReceived(RemoteMessage message) {
  }

  public void onDeletedMessages() {
  }

  public void onMessageSent(String messageId) {
  }

  public void onSendError(String messageId, Exception exception) {
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
