package linkreport;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Reports a link the user opened from a business entry (e.g. a doodle): its host and the entry it came from.
 */
public final class LinkUrlReporter {

    private LinkUrlReporter() {
    }

    public static void report(String url, String source) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String host = Uri.parse(url).getHost();
        params.put("host", host == null ? "" : host);
        params.put("url", url);
        params.put("source", source == null ? "" : source);
        StatAgent.sendEvent("page_link", "link_open", params);
    }
}
