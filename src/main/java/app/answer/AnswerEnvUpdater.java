/*
 * Runnable that warms the network path. It preconnects to the pre-URL from the tab config's
 * request params, or to a fixed API address when that URL is empty, and then preloads the camera
 * prerender manager.
 */
package app.answer;

import android.text.TextUtils;

import com.alrivik.feature.study.main.tab.TabRequestConfig;
import com.alrivik.feature.study.result.prerender.CameraPrerenderManager;

import app.net.preconnect.Preconnector;

public final class AnswerEnvUpdater implements Runnable {
    public final TabRequestConfig tabManager;

    public AnswerEnvUpdater(TabRequestConfig tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public final void run() {
        String requestUrl = tabManager.buildRequestParam().getPreUrl();
        String url = "https://api.example/api/rest";
        if (!TextUtils.isEmpty(requestUrl)) {
            url = requestUrl;
        }
        Preconnector.preconnect(url);
        // preload runs inside the whenReady callback, so it may happen after run returns.
        CameraPrerenderManager.getInstance().whenReady(manager -> manager.preload());
    }
}
