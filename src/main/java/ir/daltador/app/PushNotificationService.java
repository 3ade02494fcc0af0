/*
 * Receives Firebase Cloud Messaging messages and only passes each one on to the base service, with
 * no handling of its own.
 */
package ir.daltador.app;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushNotificationService extends FirebaseMessagingService {
  @Override
  public void onMessageReceived(@NonNull RemoteMessage message) {
    super.onMessageReceived(message);
  }
}
