package com.alrivik.feature.webwindow;

import android.content.Context;

import com.uc.webview.export.WebView;
import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.thread.ThreadManager;

import app.prefs2.SharedPrefs;

/**
 * Warms the web core up once per process: a throw-away web view loads a small page so that the
 * first real page opens faster. The switch WEBVIEW_WARM_UP_SWITCH_NEW is stored by the start-up
 * CMS check; WebViewWarmUpTask decides when the warm-up runs.
 */
public class WebViewWarmUpManager {
    private static final String WARM_UP_URL = "https://m.app.example/api/rest?method=app.ls&format=html";
    private static volatile WebViewWarmUpManager instance;

    private boolean started;
    private boolean warmedUp;

    private WebViewWarmUpManager() {
    }

    public static WebViewWarmUpManager getInstance() {
        if (instance == null) {
            synchronized (WebViewWarmUpManager.class) {
                if (instance == null) {
                    instance = new WebViewWarmUpManager();
                }
            }
        }
        return instance;
    }

    public void warmUp(Context context) {
        if (context == null || started || warmedUp) {
            return;
        }
        if (SharedPrefs.getInt("WEBVIEW_WARM_UP_SWITCH_NEW", 1) != 1) {
            return;
        }
        started = true;
        ThreadManager.post(2, new WebViewWarmUpTask(new WarmUpRunner(this, context.getApplicationContext())));
    }

    public boolean isWarmedUp() {
        return warmedUp;
    }

    static void setWarmedUp(WebViewWarmUpManager manager, boolean value) {
        if (manager != null) {
            manager.warmedUp = value;
        }
    }

    /** Holds what one warm-up run needs; the task hands it back to startWarmUp. */
    public static final class WarmUpRunner {
        final WebViewWarmUpManager manager;
        final Context context;
        WebView webView;

        WarmUpRunner(WebViewWarmUpManager manager, Context context) {
            this.manager = manager;
            this.context = context;
        }

        static void startWarmUp(WarmUpRunner runner) {
            if (runner == null || runner.manager.warmedUp) {
                return;
            }
            StatAgent.sendImportantStatPairs("core", "WarmUpStart", "result", "0");
            WebView webView = new WebView(runner.context);
            webView.setWebViewClient(new WarmUpWebViewClient(runner));
            runner.webView = webView;
            webView.loadUrl(WARM_UP_URL);
        }
    }
}
