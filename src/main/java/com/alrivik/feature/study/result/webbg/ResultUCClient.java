/*
 * Handles UCClient callbacks for a ResultAndBottomBarWebView, reading that web view's layer
 * reference, background listener, load start time, report params and result context directly.
 * Overscroll deltas go to the layer while it is alive, and every web-view event is forwarded to
 * the listener. Event 6 is also passed on as a page finish with an empty URL, and event 7 logs the
 * time since load start. Event 5 records load timings into reportParams and, for a result with a
 * sub tab, sends a document_load_cost report.
 */
package com.alrivik.feature.study.result.webbg;

import com.uc.sdk.ulog.ULog;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.melrilio.MelriLioLayer;

import app.trace3.StudyTopicTrace;

import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Map;

public final class ResultUCClient extends UCClient {
    final ResultAndBottomBarWebView webView;

    ResultUCClient(ResultAndBottomBarWebView webView) {
        this.webView = webView;
    }

    @Override // com.uc.webview.export.extension.UCClient
    public void didOverscroll(int x, int y) {
        super.didOverscroll(x, y);
        MelriLioLayer melriLioLayer;
        Reference reference = this.webView.melriLioLayerRef;
        // A null or cleared reference drops the deltas.
        if (reference != null && (melriLioLayer = (MelriLioLayer)reference.get()) != null) {
            melriLioLayer.notifyVelocityChange(x, y);
        }
    }

    @Override // com.uc.webview.export.extension.UCClient
    public void onWebViewEvent(WebView webView, int i, Object obj) {
        super.onWebViewEvent(webView, i, obj);
        ResultBackgroundHost.ResultBackgroundListener resultBackgroundListener =
                this.webView.backgroundListener;
        if (resultBackgroundListener != null) {
            resultBackgroundListener.onWebViewEvent(webView, i, obj);
        }
        if (i == 6) {
            resultBackgroundListener = this.webView.backgroundListener;
            if (resultBackgroundListener != null) {
                resultBackgroundListener.onPageFinished(webView, "");
            }
        }
        if (i == 7) {
            ULog.i("ResultAndBottomBarWebView",
                    "onWebViewEvent called, qs==T2cost:" + (System.currentTimeMillis() -
                            this.webView.loadStartTime) + "ms");
        }
        // Requires a recorded load start. Here currentTimeMillis holds elapsed time: a start of
        // 1000 ms and a current time of 1800 ms give 800, which is stored under dim_1 and indavg_0
        // only when isWithinOneHour accepts it.
        if (i == 5 && this.webView.loadStartTime > 0) {
            long currentTimeMillis = System.currentTimeMillis() -
                    this.webView.loadStartTime;
            if (StudyTopicTrace.INSTANCE.isWithinOneHour(currentTimeMillis)) {
                this.webView.reportParams.put("dim_1", String.valueOf(currentTimeMillis));
                this.webView.reportParams.put("indavg_0", String.valueOf(currentTimeMillis));
            }

            CameraResultBuilder<?> resultBuilder = this.webView.resultContext;
            // A missing result context or a non-positive builder time skips indavg_3, which is
            // measured from the result builder's own time instead of the load start.
            long resultBuilderTime = resultBuilder != null ? resultBuilder.getTime() : 0;
            if (resultBuilderTime > 0) {
                long splitTime = System.currentTimeMillis() - resultBuilderTime;
                if (StudyTopicTrace.INSTANCE.isWithinOneHour(splitTime)) {
                    this.webView.reportParams.put("indavg_3", String.valueOf(splitTime));
                }
            }

            CameraResultBuilder<?> subTabResultBuilder = this.webView.resultContext;
            String subTab = null;
            NorsaNixID subTabId = subTabResultBuilder != null ? subTabResultBuilder.getSubTabId() : null;
            if (subTabId != null) {
                subTab = subTabId.getSubTab();
            }
            // The report is sent whenever a sub tab is known; time_cost is left out when the
            // elapsed time fails the one-hour check.
            if (subTab != null) {
                Map<String, String> hashMap = new HashMap<>();
                if (StudyTopicTrace.INSTANCE.isWithinOneHour(currentTimeMillis)) {
                    hashMap.put("time_cost", String.valueOf(currentTimeMillis));
                }
                hashMap.put("sub_tabId", subTab);
                StudyTopicTrace.INSTANCE.reportStudyUt("document_load_cost", hashMap);
            }
        }
    }
}
