/*
 * Robolectric tests of the app's entry points as the manifest declares them. They check which
 * screen the launcher forwards to when online and when offline, and which service receives FCM
 * events. launch() is shared with WebActivityTest, which builds its activity from the intent
 * launch() returns.
 */
package ir.daltador.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  /**
   * The forwarded intent must carry both flags, so the launcher's task is cleared and Back cannot
   * return to it; other flags may also be set.
   */
  static final int NEW_TASK = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
  final Context context = RuntimeEnvironment.getApplication();

  // Starts the app as the launcher does; returns the intent of the screen that it opens.
  static Intent launch() throws ClassNotFoundException {
    Context context = RuntimeEnvironment.getApplication();
    Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    // Finds the launcher activity through the manifest and runs it through create, start and
    // resume.
    Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
    // Takes the last start the application recorded; if the launcher started nothing, this is null
    // and the check below fails.
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(NEW_TASK, next.getFlags() & NEW_TASK);
    return next;
  }

  @Test
  public void launcherOpensWebActivityWhenConnected() throws Exception {
    assertEquals(WebActivity.class.getName(), launch().getComponent().getClassName());
  }

  @Test
  public void offlineLaunchShowsNoInternetScreen() throws Exception {
    // A null active network makes the device look offline; the test above relies on Robolectric
    // reporting a connected network by default.
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    Intent next = launch();
    assertEquals(NetworkActivity.class.getName(), next.getComponent().getClassName());
    TextView text = Robolectric.buildActivity(NetworkActivity.class, next).setup().get().findViewById(R.id.textView);
    assertEquals(context.getString(R.string.no_internet), text.getText().toString());
  }

  @Test
  public void pushServiceReceivesFcmMessages() {
    Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
    assertEquals(PushNotificationService.class.getName(),
        context.getPackageManager().resolveService(event, 0).serviceInfo.name);
  }
}
