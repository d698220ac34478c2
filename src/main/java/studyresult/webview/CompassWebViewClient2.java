/*
 * Forwards Compass web view callbacks to a result view given at construction and may be null.
 * Before forwarding, it unwraps each ICompassWebView into its WebView, passing null when the
 * wrapper is null. Requests go through two interceptors in turn. The result view is never
 * reassigned after construction, so a null one makes every forwarding step a no-op while the super
 * calls still run.
 */
package studyresult.webview;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.webview.CompassWebViewClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.alrivik.feature.study.result.study.framework.webview.AbsStudyResultWebView;
import com.alrivik.feature.study.result.study.framework.webview.CompassResultWebView;

import bandwidth.BandwidthManager;

import app.image3.BrivanixCacheInterceptor;

import org.jetbrains.annotations.Nullable;

public final class CompassWebViewClient2 extends CompassWebViewClient {
   @Nullable
   private CompassResultWebView resultView;

   /**
    * super runs first, then the result view handles the finished page.
    */
   public void onPageFinished(@Nullable ICompassWebView webView, @Nullable String url) {
      super.onPageFinished(webView, url);
      AbsStudyResultWebView target = this.resultView;
      if (target != null) {
         WebView view = null;
         if (webView != null) {
            view = webView.getWebView();
         }

         target.handlePageFinished(view, url);
      }

   }

   /**
    * The error is reported to the base client before the result view sees it.
    */
   public void onReceivedError(@Nullable ICompassWebView webView, int errorCode, @Nullable String description, @Nullable String failingUrl) {
      super.onReceivedError(webView, errorCode, description, failingUrl);
      AbsStudyResultWebView target = this.resultView;
      if (target != null) {
         WebView view = null;
         if (webView != null) {
            view = webView.getWebView();
         }

         target.onReceivedError(view, errorCode, description, failingUrl);
      }

   }

   /**
    * The raw event is forwarded first, then codes 5 to 8 also trigger a specific notification: 5
    * first page finished, 6 start, 7 commit, 8 stop. Other codes get only the raw forward.
    */
   public void onWebViewEvent(@Nullable ICompassWebView webView, int msg, @Nullable Object ext) {
      super.onWebViewEvent(webView, msg, ext);
      AbsStudyResultWebView target = this.resultView;
      if (target != null) {
         WebView view = null;
         if (webView != null) {
            view = webView.getWebView();
         }

         target.onWebViewEvent(view, msg, ext);
      }

      switch(msg) {
      case 5:
         // Re-reads the field rather than reusing the local from the forward above.
         target = this.resultView;
         if (target != null) {
            target.onFirstPageFinished();
         }
         break;
      case 6:
         target = this.resultView;
         if (target != null) {
            target.notifyPageStart();
         }
         break;
      case 7:
         target = this.resultView;
         if (target != null) {
            target.notifyPageCommit();
         }
         break;
      case 8:
         target = this.resultView;
         if (target != null) {
            target.notifyPageStop();
         }
      }

   }

   @Nullable
   public WebResourceResponse shouldInterceptRequest(@Nullable ICompassWebView webView, @Nullable WebResourceRequest request) {
      // BandwidthManager gets the first chance, and BrivanixCacheInterceptor is asked only when it
      // returns null; null from both is returned as is.
      WebResourceResponse webResponse = BandwidthManager.interceptRequest(request);
      WebResourceResponse response = webResponse;
      if (webResponse == null) {
         response = BrivanixCacheInterceptor.interceptRequest(request);
      }

      return response;
   }

   public CompassWebViewClient2(@Nullable CompassResultWebView resultView) {
      this.resultView = resultView;
   }
}
