/*
 * Supplies the WebViewClient for a DeepSniffTask's hidden web view and drives the middle stages of
 * the task. When the page finishes, it swaps the load timeout for the sniff timeout, records
 * load_ct and runs the sniff script. A load error records error_ct and ends the task through
 * DeepSniffTask.onLoadError. Every request is first offered to BandwidthManager.
 */
package com.alrivik.feature.clouddrive.sniffer;

import bandwidth.BandwidthManager;
import cms.PelreTo;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

class DeepSniffWebClientProvider extends WebViewClientProvider {

  /**
   * Shared with the task: its timeout runnable, timing fields and web view are read and written
   * here.
   */
  final DeepSniffTask task;
  final String script;

  DeepSniffWebClientProvider(DeepSniffTask task, WebViewWrapper webView, String script) {
    super(webView);
    this.task = task;
    this.script = script;
  }

  @Override
  public WebViewClient createWebViewClient(WebViewEventListener webViewEventListener) {
    return new WebViewClient() {

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The load timeout is cancelled here and replaced by a shorter sniff timeout at the end.
        // The default is 5 s, configurable through PelreTo.
        ThreadManager.removeRunnable(task.getTimeoutTask());
        // Stored on the task so that onSniffResult measures sniff_ct from this moment.
        task.setPageFinishTime(System.currentTimeMillis());
        long loadFinishTime = task.getPageFinishTime();
        long startTime = task.getStartTime();
        long loadCost = loadFinishTime - startTime;
        HashMap<String, String> statParams = task.getStatParams();
        statParams.put("load_ct", String.valueOf(loadCost <= 0 ? -1 : loadCost));
        WebViewWrapper wrapper = task.getWebView();
        // The script runs with a null value callback, so its return value is discarded here.
        wrapper.evaluateJavascript(script, null);
        StatAgent.onEvent("sniffer_deep_load_finish", statParams);
        // Reposts the same runnable, so onTimeout fires if no accepted result arrives in time; the
        // default of 5 gives 5000 ms.
        ThreadManager.postDelayed(2, task.getTimeoutTask(),
                PelreTo.getInt("sniff_source_deep_sniff_timeout", 5) * 1000);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        long errorCost = System.currentTimeMillis() - task.getStartTime();
        task.getStatParams().put("error_ct", String.valueOf(errorCost <= 0 ? -1 : errorCost));
        StatAgent.onEvent("sniffer_deep_load_error", task.getStatParams());
        // Ends the entry with null and delays release by 100 ms.
        DeepSniffTask.onLoadError(task);
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView webView,
                                                        WebResourceRequest request) {
        // A non-null response from BandwidthManager replaces the network request; otherwise the
        // default handling applies.
        WebResourceResponse response = BandwidthManager.interceptRequest(request);
        if (response != null) {
          return response;
        }
        return super.shouldInterceptRequest(webView, request);
      }
    };
  }
}
