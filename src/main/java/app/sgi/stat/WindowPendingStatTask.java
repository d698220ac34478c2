/*
 * Runnable that SgiStatReporter.reportPendingFinish queues on ThreadManager to send the
 * pending-finish event with event id 19999. The constructor captures the values into final fields.
 * run turns them into string parameters, writing each boolean as "1" or "0" and deriving web_host
 * from the url. It always sends is_pending as "1" and is_follow as "0", because this event is only
 * built for pending windows.
 */
package app.sgi.stat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

public final class WindowPendingStatTask implements Runnable {
    public final String traceId;
    public final boolean predict;
    public final String webUrl;
    public final boolean preloadWindow;
    public final String unusedPreloadReason;
    public final boolean hasInjectSgiInfo;
    public final boolean sgiInfoEmpty;
    public final boolean apiInjected;

    /**
     * The argument order puts predict second and the preload flag before the reason, which differs
     * from reportPendingFinish's own parameters. Callers must place arguments by this signature,
     * since swapped booleans or strings still compile.
     */
    public WindowPendingStatTask(String traceId, boolean predict, String webUrl, boolean preloadWindow,
                                 String unusedPreloadReason, boolean hasInjectSgiInfo, boolean sgiInfoEmpty,
                                 boolean apiInjected) {
        this.traceId = traceId;
        this.predict = predict;
        this.webUrl = webUrl;
        this.preloadWindow = preloadWindow;
        this.unusedPreloadReason = unusedPreloadReason;
        this.hasInjectSgiInfo = hasInjectSgiInfo;
        this.sgiInfoEmpty = sgiInfoEmpty;
        this.apiInjected = apiInjected;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("trace_id", traceId);
        params.put("predict", predict ? "1" : "0");   // 是否是预测url
        params.put("web_url", webUrl);
        params.put("web_host", URLUtil.getHost(webUrl));
        params.put("is_preload_window", preloadWindow ? "1" : "0"); // 是否是预渲染窗口
        params.put("unused_preload_reason", unusedPreloadReason); // 预渲染窗口未使用原因
        params.put("has_inject_sgi_info", hasInjectSgiInfo ? "1" : "0"); // 是否注入了sgi相关信息
        params.put("is_sgi_info_empty", sgiInfoEmpty ? "1" : "0"); // sgiInfo是否为空
        params.put("is_api_injected", apiInjected ? "1" : "0");
        params.put("is_pending", "1");
        params.put("is_follow", "0");
        // Like the open task, the pre-render level is read when run executes, not when the task is
        // created.
        params.put("s_ver", String.valueOf(SgiUtils.getPreRenderLevel()));
        StatAgent.onEvent(19999, SgiStatEvents.pendingFinishEvent, params);
    }
}
