package layerstats;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;

import params.TextPair;

import java.util.HashMap;

/**
 * Stat events of the app layer (web layers shown over the app): one event per action ("show",
 * "show_intercept", "js_cmd", ...) with the layer url, the js command and the reason. The layer's
 * extra pair, when set, goes along as one more key/value.
 */
public class AppLayerStats {

    public static void record(TextPair extra, String url, String action, String cmd, String reason) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url == null ? "" : url);
        params.put("cmd", cmd == null ? "" : cmd);
        params.put("reason", reason == null ? "" : reason);
        if (extra != null && !TextUtils.isEmpty(extra.getFirst())) {
            params.put(extra.getFirst(), extra.getSecond() == null ? "" : extra.getSecond());
        }
        StatAgent.onEvent("app_layer", action, params);
    }
}
