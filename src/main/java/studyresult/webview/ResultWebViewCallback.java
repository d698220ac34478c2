/*
 * Supplies a UC client and a web view client for a result page. Their overrides call super and
 * then forward overscroll, raw events, page finish and errors to the held AbsStudyResultWebView.
 * Each callback reads the field again through getResultView at call time, so after clearResultView
 * the forwarding stops and only the super behaviour remains. Event codes 5 to 8 are mapped to
 * lifecycle notifications the same way as in CompassWebViewClient2.
 */
package studyresult.webview;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.study.result.study.framework.webview.AbsStudyResultWebView;
import com.alrivik.feature.webwindow.webview.DelegatingWebViewClient;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResultWebViewCallback extends WebViewClientProvider {
   @Nullable
   private AbsStudyResultWebView resultView;

   /**
    * Static accessor that the anonymous clients use to read the private field when each callback
    * fires.
    */
   public static final AbsStudyResultWebView getResultView(ResultWebViewCallback callback) {
      return callback.resultView;
   }

   @Override
   @NotNull
   public UCClient createUCClient() {
      // The returned client captures this provider, not the view, so it picks up later changes to
      // resultView.
      return new UCClient() {
         public void didOverscroll(int dx, int dy) {
            super.didOverscroll(dx, dy);
            AbsStudyResultWebView view = ResultWebViewCallback.getResultView(ResultWebViewCallback.this);
            if (view != null) {
               view.onOverscroll(dx, dy);
            }

         }

         public void onWebViewEvent(WebView webView, int event, Object parameter) {
            super.onWebViewEvent(webView, event, parameter);
            AbsStudyResultWebView view = ResultWebViewCallback.getResultView(ResultWebViewCallback.this);
            if (view != null) {
               view.onWebViewEvent(webView, event, parameter);
            }

            // After the raw forward, codes 5 to 8 map to first page finished, page start, commit
            // and stop. Any other code triggers nothing more.
            switch(event) {
            case 5:
               AbsStudyResultWebView target = ResultWebViewCallback.getResultView(ResultWebViewCallback.this);
               if (target != null) {
                  target.onFirstPageFinished();
               }
               break;
            case 6:
               target = ResultWebViewCallback.getResultView(ResultWebViewCallback.this);
               if (target != null) {
                  target.notifyPageStart();
               }
               break;
            case 7:
               target = ResultWebViewCallback.getResultView(ResultWebViewCallback.this);
               if (target != null) {
                  target.notifyPageCommit();
               }
               break;
            case 8:
               target = ResultWebViewCallback.getResultView(ResultWebViewCallback.this);
               if (target != null) {
                  target.notifyPageStop();
               }
            }

         }
      };
   }

   @Override
   @NotNull
   public WebViewClient createWebViewClient(@Nullable WebViewEventListener callback) {
      // The overridden methods call super first, then reach the result view only if it is still
      // set.
      return new DelegatingWebViewClient(null) {
         public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AbsStudyResultWebView target = ResultWebViewCallback.getResultView(ResultWebViewCallback.this);
            if (target != null) {
               target.handlePageFinished(view, url);
            }

         }

         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            AbsStudyResultWebView target = ResultWebViewCallback.getResultView(ResultWebViewCallback.this);
            if (target != null) {
               target.onReceivedError(view, errorCode, description, failingUrl);
            }

         }
      };
   }

   /**
    * Detaches the result view, so every client created earlier stops forwarding from the next
    * callback on.
    */
   public final void clearResultView() {
      this.resultView = null;
   }

   /**
    * The wrapper goes to WebViewClientProvider. resultView may be null, in which case the clients
    * only run their super behaviour.
    */
   public ResultWebViewCallback(@Nullable AbsStudyResultWebView resultView, @Nullable WebViewWrapper wrapper) {
      super(wrapper);
      this.resultView = resultView;
   }
}
