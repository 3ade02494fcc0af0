/*
 * Robolectric tests of WebActivity's behaviour, seen through ShadowWebView. Each test builds the
 * activity from the intent the launcher forwards, then drives the WebView's registered clients and
 * listeners directly. The checks cover loading and settings, pull-to-refresh, the page-facing
 * interfaces, camera permissions, file picking, downloads, long-press and Back. Started activities
 * are read off a queue, so each opened() call consumes one start.
 */
package ir.daltador.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
  /**
   * Tests build other portal URLs by appending paths or fragments to this.
   */
  static final String HOME = "https://app.webportal.example/";
  WebActivity activity;
  WebView web;
  ShadowWebView page;
  WebChromeClient chrome;
  ShadowLooper looper;

  @Before
  public void startFromLauncher() throws Exception {
    activity = Robolectric.buildActivity(WebActivity.class, AppTest.launch()).setup().get();
    web = activity.findViewById(R.id.web_view);
    page = shadowOf(web);
    chrome = page.getWebChromeClient();
    looper = shadowOf(Looper.getMainLooper());
    // Runs main-thread work queued during setup, so every test starts from a settled activity.
    looper.idle();
  }

  // The URL opened with ACTION_VIEW, or null.
  String opened() {
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    // Any activity started here must be a VIEW intent; a start of any other kind fails the test.
    assertTrue(next == null || Intent.ACTION_VIEW.equals(next.getAction()));
    return next == null ? null : next.getDataString();
  }

  void assertReloaded() {
    // All three clears and exactly one reload must happen for each refresh path.
    assertTrue(page.wasClearCacheCalled() && page.wasClearFormDataCalled() && page.wasClearHistoryCalled());
    assertEquals(1, page.getReloadInvocations());
  }

  @Test
  public void loadsPortalHomeWithItsSettings() {
    assertEquals(HOME, page.getLastLoadedUrl());
    assertTrue(web.getParent() instanceof SwipeRefreshLayout);
    WebSettings settings = web.getSettings();
    assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled() && settings.getAllowFileAccess());
    assertFalse(settings.getMediaPlaybackRequiresUserGesture());
  }

  @Test
  public void pullToRefreshReloadsAndStopsSpinnerAfterTwoSeconds() throws Exception {
    SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
    // SwipeRefreshLayout has no public way to fire its listener without a gesture, so the private
    // field is read; renaming it in androidx breaks this test.
    Field onPull = SwipeRefreshLayout.class.getDeclaredField("mListener");
    onPull.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) onPull.get(swipe)).onRefresh();
    assertReloaded();
    // The spinner stays on at 1999 ms and is off at 2000 ms, so the activity must stop it exactly
    // two seconds after the refresh.
    looper.idleFor(Duration.ofMillis(1999));
    assertTrue(swipe.isRefreshing());
    looper.idleFor(Duration.ofMillis(1));
    assertFalse(swipe.isRefreshing());
  }

  @Test
  public void pageClearCacheReloads() throws Exception {
    Object js = page.getJavascriptInterface("WebActivity");
    Method clearCache = js.getClass().getMethod("clearCache");
    // Needed when the interface object's class is not public, for example an anonymous class.
    clearCache.setAccessible(true);
    clearCache.invoke(js);
    assertReloaded();
  }

  @Test
  public void pageReadsPushToken() {
    String token = ((JSHelper) page.getJavascriptInterface("JSHelper")).getFcmToken();
    // Passes only after the success listener from JSHelper.generateFcmToken has stored a token.
    assertFalse(token == null || token.isEmpty());
  }

  // What a camera request from origin is granted; null when denied.
  String[] permissionFor(String origin) {
    // The "unanswered" marker tells silence apart from deny(), which stores null, so a client that
    // never answers fails the checks below.
    String[][] granted = {{"unanswered"}};
    // The answer is read right after this call returns, so the client must grant or deny
    // synchronously.
    chrome.onPermissionRequest(new PermissionRequest() {
      @Override public Uri getOrigin() { return Uri.parse(origin); }
      @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
      @Override public void grant(String[] resources) { granted[0] = resources; }
      @Override public void deny() { granted[0] = null; }
    });
    return granted[0];
  }

  @Test
  public void grantsPermissionsToPortalOnly() {
    String[] camera = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
    // Only the exact https origin of the portal is granted; another host is denied, and so is the
    // same host over http.
    assertArrayEquals(camera, permissionFor("https://app.webportal.example"));
    assertNull(permissionFor("https://elsewhere.example"));
    assertNull(permissionFor("http://app.webportal.example"));
  }

  @Test
  public void fileChooserAnswersThePageWithPickedFileOrNull() {
    List<Uri[]> first = new ArrayList<>();
    List<Uri[]> second = new ArrayList<>();
    chrome.onShowFileChooser(web, first::add, null);
    // The chooser must be started for a result.
    Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
    Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(Intent.ACTION_GET_CONTENT + " */*", content.getAction() + " " + content.getType());
    assertTrue(content.hasCategory(Intent.CATEGORY_OPENABLE));

    Uri file = Uri.parse("content://media/doc/7");
    shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
    assertArrayEquals(new Uri[]{file}, first.get(0));

    // Opening a second chooser while the first is pending must answer the first callback with
    // null.
    chrome.onShowFileChooser(web, first::add, null);
    chrome.onShowFileChooser(web, second::add, null);
    assertNull(first.get(1));
    shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
    // The cancelled pick answers the second callback exactly once, with null.
    assertArrayEquals(new Object[]{null}, second.toArray());
    // A further result with no pending callback and no data must not throw.
    shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
  }

  @Test
  public void downloadOpensUrlWithoutBlobPrefix() {
    // The blob: prefix is stripped, so a VIEW intent opens the plain URL.
    page.getDownloadListener().onDownloadStart("blob:" + HOME + "f/1", "", "", "application/pdf", 10);
    assertEquals(HOME + "f/1", opened());
    // From here on, starting an activity that nothing handles throws, so the data: download below
    // must not let that exception escape.
    shadowOf(activity.getApplication()).checkActivities(true);
    page.getDownloadListener().onDownloadStart("data:,1", "", "", "", 1);
  }

  @Test
  public void longPressOpensLinkAndNothingWithoutOne() {
    page.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, HOME + "#/news"));
    // Returning true consumes the long-press.
    assertTrue(page.getOnLongClickListener().onLongClick(web));
    assertEquals(HOME + "#/news", opened());

    // With no link under the finger, nothing opens.
    page.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
    page.getOnLongClickListener().onLongClick(web);
    assertNull(opened());
  }

  boolean back() {
    return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
  }

  void visit(String url) {
    // The shadow's history follows pushed entries only, so pushing here lets goBack-related state
    // reflect the visit.
    page.pushEntryToHistory(url);
    web.loadUrl(url);
  }

  @Test
  public void backGoesBackInHistoryButClosesOnExitPages() {
    visit(HOME);
    visit(HOME + "#/orders");
    assertTrue(back());
    assertEquals(1, page.getGoBackInvocations());
    assertFalse(activity.isFinishing());

    visit(HOME + "#/panel");
    // The back-navigation count stays at 1, so on #/panel Back closes the activity instead of
    // going back in history.
    assertTrue(back());
    assertEquals(1, page.getGoBackInvocations());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void backClosesWithoutHistory() {
    // With only the home page that setup loaded, Back finishes the activity without calling
    // goBack.
    assertTrue(back());
    assertEquals(0, page.getGoBackInvocations());
    assertTrue(activity.isFinishing());
  }
}
