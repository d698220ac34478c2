/*
 * Accepts the "log" operation and reads log_str and time only when both keys are present; it
 * always returns null.
 */
package app.bridge;

import android.text.TextUtils;

import java.util.Map;

public class MrtLogHandler implements com.taobao.mrt.d_2 {
    @Override
    public Map<String, Object> a(String s, Map<String, Object> map) {
        if (TextUtils.equals("log", s) && map.containsKey("log_str") && map.containsKey("time")) {
            map.get("log_str").toString();
            map.get("time").toString();
        }
        return null;
    }
}
