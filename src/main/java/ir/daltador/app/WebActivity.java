/*
 * Hosts the web portal in a WebView that starts at the home address, and bridges the page to the
 * device. onCreate wires everything before the first load: settings, two JavaScript bridges,
 * pull-to-refresh, permission and file-chooser handling, and the download and long-press handlers
 * that hand addresses to outside apps. A file pick spans two calls: onShowFileChooser stores the
 * pending callback, and onActivityResult answers it once. The back key walks the page history
 * except on the listed exit pages.
 */
package ir.daltador.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Arrays;

public class WebActivity extends AppCompatActivity {
  WebView browser;
  SwipeRefreshLayout swipe = null;

  /**
   * Held between onShowFileChooser and onActivityResult; it is null whenever no pick is
   * outstanding.
   */
  private ValueCallback<Uri[]> fileChooserCallback;
  /**
   * Used for the first load and for the permission check, which compares only its scheme and host.
   */
  Uri home = Uri.parse("https://app.webportal.example/");
  // Pages on which the back key closes the activity instead of navigating back
  String[] exit_url = {
      "https://app.webportal.example/#/auth",
      "https://app.webportal.example/#/panel"
  };

  @SuppressLint("AddJavascriptInterface")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web);

    JSHelper.generateFcmToken();
    browser = findViewById(R.id.web_view);
    swipe = findViewById(R.id.swipe);
    browser.setLayoutParams(
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    );

    WebSettings settings = browser.getSettings();
    settings.setAllowFileAccess(true);
    settings.setDatabaseEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setJavaScriptEnabled(true);
    settings.setAllowContentAccess(true);
    settings.setLoadsImagesAutomatically(true);
    settings.setMediaPlaybackRequiresUserGesture(false);

    browser.addJavascriptInterface(new JSHelper(), "JSHelper");
    // Page scripts see this as WebActivity.clearCache(). Bridge calls arrive off the UI thread and
    // WebView methods must run on it, so the reload is posted there.
    browser.addJavascriptInterface(new Object() {
      @JavascriptInterface
      public void clearCache() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            reloadWebview();
          }
        });
      }
    }, "WebActivity");

    swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        swipe.setRefreshing(true);
        try {
          reloadWebview();
        } catch (Exception ignored) {
        }

        // The spinner is hidden after a fixed 2000 ms, not when the page finishes loading.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
          @Override
          public void run() {
            swipe.setRefreshing(false);
          }
        }, 2000);
      }
    });

    browser.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onPermissionRequest(final PermissionRequest request) {
        Uri origin = request.getOrigin();
        // Grants every requested resource only when the origin's scheme and host match home,
        // ignoring case and port. For example, a request from the same host over http fails the
        // scheme test and is denied.
        if (origin != null
            && home.getScheme() != null
            && home.getScheme().equalsIgnoreCase(origin.getScheme())
            && home.getHost() != null
            && home.getHost().equalsIgnoreCase(origin.getHost())) {
          request.grant(request.getResources());
        } else {
          request.deny();
        }
      }

      @Override
      public boolean onShowFileChooser(
          WebView webView,
          ValueCallback<Uri[]> filePathCallback,
          FileChooserParams fileChooserParams
      ) {
        // A new chooser replaces any unanswered one, and the old callback is first answered with
        // null so it is not left waiting.
        if (fileChooserCallback != null) {
          fileChooserCallback.onReceiveValue(null);
        }
        fileChooserCallback = filePathCallback;

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        startActivityForResult(chooserIntent, 0);
        return true;
      }
    });

    browser.setDownloadListener((uri, userAgent, contentDisposition, mimeType, contentLength) -> {
      handleURI(uri);
    });

    browser.setOnLongClickListener(view -> {
      // getExtra gives the address of the pressed link or image, or null when there is none, and
      // handleURI ignores null. Returning true consumes the long press.
      WebView.HitTestResult result = ((WebView)view).getHitTestResult();
      String data = result.getExtra();

      handleURI(data);
      return true;
    });

    browser.loadUrl(home.toString());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    try {
      // When the pick is cancelled, data is null and this line throws, so the catch answers null
      // instead. Only the single data Uri is passed on.
      fileChooserCallback.onReceiveValue(new Uri[]{Uri.parse(data.getDataString())});
      fileChooserCallback = null;
    } catch (Exception e) {
      if (fileChooserCallback != null) {
        fileChooserCallback.onReceiveValue(null);
      }
      fileChooserCallback = null;
    }
  }

  private void handleURI(String data) {
    if (data != null) {
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse(data.replaceFirst("^blob:", "")));
      try {
        startActivity(i);
      } catch (Exception ignored) {
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
      // Back closes the activity when there is no history or when the current URL exactly equals
      // an exit page.
      if (browser.canGoBack() && !(Arrays.asList(exit_url).contains(browser.getUrl()))) {
        browser.goBack();
      } else {
        finish();
      }
      return true;
    }
    return false;
  }

  /**
   * Shared by the refresh gesture and the page bridge. Because the history is cleared, the next
   * back press finishes the activity.
   */
  public void reloadWebview() {
    browser.clearCache(true);
    browser.clearFormData();
    browser.clearHistory();
    browser.reload();
  }
}
