package bizstat;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The tracking of one business item (e.g. a doodle series): its exposures and clicks are reported with the item's
 * tracking parameters, and the same parameters are appended to the page it opens.
 */
public class BusinessTracker {

    private final String biz;
    private final Map<String, String> params = new HashMap<>();

    public BusinessTracker(String biz, Map<String, String> params) {
        this.biz = biz;
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public String getBiz() {
        return biz;
    }

    /** The url with the tracking parameters added as query parameters (ones it already has are kept). */
    public String appendParams(String url) {
        if (TextUtils.isEmpty(url) || params.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (uri.getQueryParameter(entry.getKey()) == null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    public void sendExpose(String itemId) {
        send("biz_expose", itemId, null);
    }

    public void sendClick(String itemId, boolean auto) {
        send("biz_click", itemId, auto ? "1" : "0");
    }

    private void send(String eventId, String itemId, String auto) {
        HashMap<String, String> stat = new HashMap<>(params);
        stat.put("biz", biz == null ? "" : biz);
        stat.put("item_id", itemId == null ? "" : itemId);
        if (auto != null) {
            stat.put("auto", auto);
        }
        StatAgent.sendEvent("page_business", eventId, stat);
    }
}
