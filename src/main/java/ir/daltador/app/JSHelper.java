/*
 * Fetches the push token into a shared static field that page JavaScript reads; the page gets null
 * until that fetch succeeds.
 */
package ir.daltador.app;

import android.webkit.JavascriptInterface;

import com.google.firebase.messaging.FirebaseMessaging;

public class JSHelper {
  private static String fcmToken;

  public static void generateFcmToken() {
    FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> fcmToken = token);
  }

  @JavascriptInterface
  public String getFcmToken() {
    return fcmToken;
  }
}
