/*
 * Records each page start in the owning PrivacyWebDialog and routes link navigation. Web and
 * script URLs load in the same view, dial and message schemes open external activities, and other
 * schemes are dropped.
 */
package app.privacy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.context2.AppContextHolder;

class LicenseWebViewClient extends WebViewClient {

  private final PrivacyWebDialog dialog;

  LicenseWebViewClient(final PrivacyWebDialog privacyWebDialog) {
    this.dialog = privacyWebDialog;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    if (dialog != null) {
      // The dialog compares this URL against its starting origin before serving its script bridge.
      dialog.currentPageUrl = url;
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    WebView.HitTestResult testResult = view.getHitTestResult();
    // With no hit test result, or a type of 0, the WebView handles the load itself.
    if (testResult == null || testResult.getType() == 0) {
      return false;
    }
    if (!TextUtils.isEmpty(url)) {
      String scheme = Uri.parse(url).getScheme();
      if (TextUtils.isEmpty(scheme) || "http".equalsIgnoreCase(scheme)
          || "https".equalsIgnoreCase(scheme) || url.startsWith("javascript:") || url.startsWith(
          "JAVASCRIPT:")) {
        view.loadUrl(url);
      } else if (url.startsWith("tel:")) {
        try {
          Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
          intent.addFlags(268435456);
          AppContextHolder.get().startActivity(intent);
        } catch (Throwable e) {
          // ignore
        }
      } else if (
          url.startsWith("mailto:")
              || url.startsWith("sms:")
              || url.startsWith("smsto:")
              || url.startsWith("mms:")
              || url.startsWith("mmsto:")) {
        try {
          Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
          intent.addFlags(268435456);
          AppContextHolder.get().startActivity(intent);
        } catch (Throwable e) {
          // ignore
        }
      }
    }
    // Returning true means the WebView does not load the URL itself, so unhandled schemes and
    // failed intents go nowhere; an empty URL is also swallowed.
    return true;
  }
}
