// Stand-in for the push service's message: what the server sent, given to its constructor.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
  private final Map<String, String> data;
  private final Notification notification;
  private final long sentTime;

  /**
   * The real class is built from a Bundle. This constructor belongs to this stub alone.
   */
  public RemoteMessage(Map<String, String> data, Notification notification, long sentTime) {
    this.data = data;
    this.notification = notification;
    this.sentTime = sentTime;
  }

  public Map<String, String> getData() {
    return data;
  }

  /** @return null for a data-only message */
  public Notification getNotification() {
    return notification;
  }

  public long getSentTime() {
    return sentTime;
  }

  public static class Notification {
    private final String title;
    private final String body;

    public Notification(String title, String body) {
      this.title = title;
      this.body = body;
    }

    public String getTitle() {
      return title;
    }

    public String getBody() {
      return body;
    }
  }
}
