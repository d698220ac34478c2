/*
 * Callback contract for a result web view. It covers page load start and cancel, fullscreen enter
 * and exit, overscroll, errors, raw events, refresh and finish. The web view and string arguments
 * may be null.
 */
package studyresult.webview;

import com.uc.webview.export.WebView;

import org.jetbrains.annotations.Nullable;

public interface ResultWebViewListener {
   void onPageLoadStarted();

   void onPageLoadCancelled();

   void onFullscreenEntered();

   void onFullscreenExited();

   void didOverscroll(int dx, int dy);

   void onReceivedError(@Nullable WebView webView, int errorCode, @Nullable String description, @Nullable String failingUrl);

   /**
    * event is the raw numeric code, passed along with its optional extra object.
    */
   void onWebViewEvent(@Nullable WebView webView, int event, @Nullable Object extra);

   void onPageRefresh();

   void onPageFinished(@Nullable WebView webView, @Nullable String url);
}
