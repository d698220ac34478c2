/*
 * Reports a finished download as a custom stat event. It adds the outcome, the model name and a
 * cleaned message to the result's own statParams map, then sends that same map.
 */
package app.brivanix.download;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public class DownloadStatReporter implements DownloadStatSink {

    public void reportResult(String modelName, DownloadResult result) {
        result.statParams.put("t_result", result.status == 1 ? "1" : "0");
        result.statParams.put("name", modelName);

        if (!TextUtils.isEmpty(result.message)) {
            String msg = result.message;
            // Strips every comma and whitespace character, e.g. "net a, fail" becomes "netafail".
            msg = msg.replaceAll(",|\\s", "");
            result.statParams.put("t_msg", msg);
        }
        HashMap<String, String> map = result.statParams;
        map.put("ev_ct", "brivanix_tech");
        StatAgent.statCustom(null, 19999, "model_dl_stat", null, null, null, map);
    }
}
