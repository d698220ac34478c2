/*
 * Runnable that SgiStatReporter.reportOpenWebPage queues on ThreadManager to send the
 * open-web-page event. The constructor captures the values into final fields, so later changes by
 * the caller do not affect the report. run builds the string parameter map, writing each boolean
 * as "1" or "0" and deriving web_host from the url, and sends it with event id 19999.
 */
package app.sgi.stat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

public final class WindowOpenStatTask implements Runnable {
    public final String traceId;
    public final String webUrl;
    public final boolean isWebWindow;
    public final String selectReason;
    public final boolean predict;
    public final boolean isFollow;

    public WindowOpenStatTask(String traceId, String webUrl, boolean isWebWindow,
                              String selectReason, boolean predict, boolean isFollow) {
        this.traceId = traceId;
        this.webUrl = webUrl;
        this.isWebWindow = isWebWindow;
        this.selectReason = selectReason;
        this.predict = predict;
        this.isFollow = isFollow;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("trace_id", traceId);
        params.put("web_url", webUrl);
        params.put("web_window_type", isWebWindow ? "1" : "0");
        params.put("web_host", URLUtil.getHost(webUrl));
        params.put("common_window_select_reason", selectReason);  // 预加载web窗口选择原因
        params.put("predict", predict ? "1" : "0");               // 是否是预测url
        params.put("is_follow", isFollow ? "1" : "0");
        // s_ver is read when the task runs, so it reflects the pre-render level at that moment
        // rather than when the task was queued.
        params.put("s_ver", String.valueOf(SgiUtils.getPreRenderLevel()));
        StatAgent.onEvent(19999, SgiStatEvents.openWebPageEvent, params);
    }
}
