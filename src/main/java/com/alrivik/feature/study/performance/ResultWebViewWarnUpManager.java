/*
 * Keeps at most one preloaded result WebView, so a later screen can reuse a page already loading
 * for the same URL. warmUp creates or repoints that view and schedules recycleTask to destroy it
 * after a fixed delay. obtainWebView hands the view out only on an exact URL match and then clears
 * both fields; otherwise it builds a fresh controller. Both methods and the task lock the
 * singleton, so warmUpWebView and warmUpUrl always change together.
 */
package com.alrivik.feature.study.performance;

import android.content.Context;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.util.StudyLog;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import study.result.MelriLioController;

public class ResultWebViewWarnUpManager {
    private MelriLioController warmUpWebView;
    private String warmUpUrl;

    public static ResultWebViewWarnUpManager getInstance() {
        return ResultWebViewWarnUpManager.SingletonHolder.getInstance();
    }

    public synchronized MelriLioController obtainWebView(Context context, String url) {
        // 匹配warn up webView返回；否则新建webview
        if (TextUtils.equals(url, warmUpUrl) && warmUpWebView != null &&
                !warmUpWebView.getWebView().isDestroyed()) {
            StudyLog.logInfo("CameraResultWindow", "use Warn Up\u3000WebView");
            MelriLioController result = warmUpWebView;
            warmUpWebView = null;
            warmUpUrl = null;
            return result;
        } else {
            return new MelriLioController(context);
        }
    }

    private Runnable recycleTask = new Runnable() {
        @Override
        public void run() {
            synchronized (ResultWebViewWarnUpManager.this) {
                if (warmUpWebView != null && warmUpWebView.getWebView() != null && !warmUpWebView.getWebView().isDestroyed()) {
                    warmUpWebView.getWebView().destroy();
                    StudyLog.logInfo("CameraResultWindow", "Recycle Warn Up\u3000WebView");
                }
                warmUpWebView = null;
                warmUpUrl = null;
            }
        }
    };

    public synchronized void warmUp(Context context, String url) {
        // The remote switch defaults to "1"; any other value turns warm-up off.
        String warnUpSwitch = CMSService.getInstance().getParamConfig("cd_cms_enable_warn_up", "1");
        if (!TextUtils.equals(warnUpSwitch, "1")) {
            return;
        }
        if (context == null || TextUtils.isEmpty(url) || !NetworkUtil.isConnected()) {
            return;
        }
        if (warmUpWebView != null) {
            // A different URL reloads the existing view and restarts the timer; the same URL
            // returns without extending the timer.
            if (!TextUtils.equals(url, warmUpUrl)) {
                // 没有webview就新建；有webview就使用
                StudyLog.logInfo("CameraResultWindow", "Use exit webview to warn up %s", url);
                warmUpUrl = url;
                warmUpWebView.getWebView().loadUrl(url);
                ThreadManager.removeRunnable(recycleTask);
                ThreadManager.postDelayed(2, recycleTask, 180000L);
            }
            return;
        } else {
            StudyLog.logInfo("CameraResultWindow", "Warn Up Result\u3000WebView with %s", url);
        }
        // On this path warmUpWebView is null, so after any pending run is cancelled, running the
        // task inline only resets the fields. The nested lock works because synchronized is
        // reentrant.
        ThreadManager.removeRunnable(recycleTask);
        recycleTask.run();
        warmUpUrl = url;
        warmUpWebView = new MelriLioController(context);
        warmUpWebView.getWebView().loadUrl(url);
        ThreadManager.postDelayed(2, recycleTask, 180000L);
    }

    private static class SingletonHolder {

        private static ResultWebViewWarnUpManager instance = new ResultWebViewWarnUpManager();

        private static ResultWebViewWarnUpManager getInstance() {
            return instance;
        }


    }
}
