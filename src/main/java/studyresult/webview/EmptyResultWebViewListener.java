/*
 * Implements every ResultWebViewListener method as a no-op, so an instance ignores all events and
 * a subclass needs to override only the callbacks it handles.
 */
package studyresult.webview;

import com.uc.webview.export.WebView;

import org.jetbrains.annotations.Nullable;

public class EmptyResultWebViewListener implements ResultWebViewListener {
   public void onPageLoadStarted() {
   }

   public void onPageLoadCancelled() {
   }

   public void onFullscreenEntered() {
   }

   public void onFullscreenExited() {
   }

   public void didOverscroll(int dx, int dy) {
   }

   public void onReceivedError(@Nullable WebView webView, int errorCode, @Nullable String description, @Nullable String failingUrl) {
   }

   public void onWebViewEvent(@Nullable WebView webView, int which, @Nullable Object extra) {
   }

   public void onPageRefresh() {
   }

   public void onPageFinished(@Nullable WebView webView, @Nullable String url) {
   }
}
