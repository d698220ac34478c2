/*
 * Runnable that sends one share-export auto-name result event. It builds the common visual-result
 * parameters for the result's page, then adds the success flag, timing, request, error and network
 * details. The map is posted as a custom event under code 19999. Any exception while building or
 * sending is swallowed, so running it never throws to the caller's thread.
 */
package app.scan.visualresult;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.Map;

import app.stat4.StatEvent;
import app.stat4.StatKeyPath;

public final class AutoNameReporter implements Runnable {
    public final ShareAutoNameResult info;
    public final boolean success;

    public AutoNameReporter(ShareAutoNameResult info, boolean success) {
        this.info = info;
        this.success = success;
    }

    @Override
    public final void run() {
        final ShareAutoNameResult info = this.info;
        final boolean success = this.success;
        try {
            Map<String, String> params = VisualResultStats.buildStatParams(info.page, null, null);
            params.put("success", String.valueOf(success));
            // A startTime of 0, the field's default, means no start was recorded, so cost_time is
            // left out. For example, a startTime of 1000 read at 1450 gives cost_time 450.
            if (info.startTime > 0) {
                params.put("cost_time", String.valueOf(System.currentTimeMillis() - info.startTime));
            }
            params.put("chid", info.chid);
            params.put("product", info.product);
            params.put("imgurl", info.imgUrl);
            params.put("err_code", String.valueOf(info.errCode));
            params.put("err_msg", info.errMsg);
            // Network state is read when run executes, not when the reporter is constructed.
            params.put("net_connect", String.valueOf(NetworkUtil.isNetworkConnected()));
            params.put("net_type", String.valueOf(Network.getNetworkType()));
            StatAgent.onCustomEvent(19999, StatEvent.create("page_visual_result",
                            "share_export_autoname_result",
                            StatKeyPath.joinWithDots("visual", "result", "share_export", "autoname_result")),
                    params);
        } catch (Exception ex) {
            // ignore
        }
    }
}
