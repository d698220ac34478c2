package com.alrivik.feature.dralelio;

import android.os.SystemClock;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import com.uc.annotation.InvokeType;
import com.uc.annotation.Invoker;
import com.uc.util.base.thread.ThreadManager;
import com.uc.webview.export.JavascriptInterface;
import com.uc.webview.export.WebView;
import com.alrivik.business.stat.StatAgent;
import message.EventDispatcher;
import message.MessageIds;

import java.util.HashMap;

/**
 * 模拟页面访问，获取页面文本中的搜索词
 */
public class MockVisitHandler {

    /**
     * This loads one url in an off-screen WebView, injects mockJS, and reports one keyword result
     * through the event dispatcher.
     */
    static class WebViewVisitor {
        public interface PageListener {
        }

        private final long id; // 用于标记此次静默访问的id
        private final String url; // 用于访问的网页url，通常为通过拦截到搜索的原始url
        private final String mockJS;
        private final PageListener listener;
        private final int timeoutMillis;
        private WebView webView;
        private boolean loaded = false;
        private long startUptime;
        private boolean resultReported = false;

        WebViewVisitor( long id, String url, String mockJS, int timeoutSeconds, PageListener listener) {
            this.id = id;
            this.url = url;
            this.mockJS = mockJS;
            // Example: timeoutSeconds 3 gives a 3000 ms timeout; a value of 0 makes the timeout
            // report at once.
            this.timeoutMillis = timeoutSeconds * 1000;
            this.listener = listener;
        }

        WebView getWebView() {
            return webView;
        }

        /**
         * This is called from page script as m_visitor.onResult. It posts to thread 2 so
         * reportResult runs there, on the same thread as the timeout.
         */
        @JavascriptInterface
        @Invoker(type = InvokeType.Reflection)
        public void onResult( int queryType,final String url,final String keyword ) {
            final int type = queryType;
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    WebViewVisitor.this.reportResult(type, url,keyword );
                }
            });
        }

        void start() {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    try {
                        if(webView == null) {
                            webView = new WebView(AppContextHolder.getContext());
                            webView.addJavascriptInterface(WebViewVisitor.this, "m_visitor");
                            VisitorWebViewClient webViewClient = new VisitorWebViewClient(WebViewVisitor.this);
                            webView.setWebViewClient(webViewClient);
                        }
                        webView.loadUrl(url);
                        // startUptime is set only after loadUrl returns; if creating the WebView
                        // throws, costTime is measured from 0.
                        startUptime = SystemClock.uptimeMillis();
                    } catch (Throwable ignore) {
                    }
                }
            });
            // 延迟后若页面处理无返回，则认为打开无返回的相应
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    // Type -1 with an empty keyword marks a timeout. If the page has already
                    // reported, the resultReported flag turns this into a no-op.
                    reportResult(-1,"","");
                }
            }, timeoutMillis);
        }

        // keyword 为空则表示无搜索词
        private void reportResult(int queryType, String url, String keyword) {
            // Only the first result is sent, whether it is the page's answer or the timeout. A
            // visitor with no listener never reports.
            if(resultReported || listener == null) {
                return;
            }
            resultReported = true;
            long costTime = SystemClock.uptimeMillis() - startUptime;
            ImeInterceptData.HtmlKeywordResult htmlKeywordResult = new ImeInterceptData.HtmlKeywordResult();
            htmlKeywordResult.id = this.id;
            htmlKeywordResult.queryType = queryType;
            htmlKeywordResult.url = url;
            htmlKeywordResult.keyword = keyword;
            htmlKeywordResult.costTime = costTime;
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_IME_HTML_KEYWORD, 0, 0, htmlKeywordResult);
        }

        void onPageLoaded(String loadedUrl) {
            // onPageFinished can fire more than once, for example on redirects, so the script is
            // injected only once.
            if(webView == null || loaded) {
                return;
            }
            boolean same = TextUtils.equals(loadedUrl, url);
            if(!same) {
                // 若发现重定向url只处理上报，但还是继续js执行
                if(listener != null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("ev_ct", "DraleLio");
                    hashMap.put("url", loadedUrl);
                    StatAgent.onCustomEvent(null, 19999, "ime_intercept_error", null, null, null, hashMap);
                }
            }
            // 页面加载完成后并注入js获取页面文本中的关键词
            webView.loadUrl("javascript:" + mockJS);
            loaded = true;
            // 5秒后销毁此webview
            ThreadManager.postDelayed(2,new VisitorDestroyTask(this),5000);
        }
    }
}
