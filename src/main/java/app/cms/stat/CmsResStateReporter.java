/*
 * CMS result callback that flattens a string map into one caret-delimited summary and reports it
 * as a statistics event. After a leading caret, each entry with a non-empty key and value becomes
 * key@value followed by a caret, so a map of a→1, b→2 yields ^a@1^b@2^ in the map's iteration
 * order. A null result reports nothing, and an empty map reports just ^.
 */
package app.cms.stat;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.services.cms.CmsUtils;

import app.ulog.UlogManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CmsResStateReporter implements CmsUtils.CmsCallback {

    @Override
    public final void onResult(int code, Object data) {
        Map map = (Map) data;
        if (map != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("^");
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && !TextUtils.isEmpty((CharSequence) entry.getValue())) {
                    sb.append((String) entry.getKey());
                    sb.append("@");
                    sb.append((String) entry.getValue());
                    sb.append("^");
                }
            }
            HashMap<String, String> hashMap = new HashMap<>(4);
            hashMap.put("all_res_state", sb.toString());
            hashMap.put("ev_ct", "cms");
            StatAgent.reportEvent("", 19999, "cms_res_state", "", "", "", hashMap);
            UlogManager.runWhenReady(sb::toString);
        }
    }
}
