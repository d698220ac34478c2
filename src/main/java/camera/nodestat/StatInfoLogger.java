/*
 * A Runnable that logs a map as "key=value," pairs under the "camera_process" tag, on whichever
 * thread runs it. For example, {a=1} logs "stat info:a=1,".
 */
package camera.nodestat;

import com.uc.sdk.ulog.ULog;

import java.util.Map;

/**
 * 日志打印
 */
public final class StatInfoLogger implements Runnable {
    public final Map params;

    public StatInfoLogger(Map map) {
        this.params = map;
    }

    @Override
    public final void run() {
        StringBuilder stringBuilder = new StringBuilder();
        Map map = this.params;
        // A null or empty map still logs the bare prefix "stat info:".
        if (map != null && map.size() > 0) {
            for (Object o : map.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // Keys and values are cast to String, so a key or value of any other type throws
                // ClassCastException.
                stringBuilder.append((String) entry.getKey());
                stringBuilder.append("=");
                stringBuilder.append((String) entry.getValue());
                stringBuilder.append(",");
            }
        }
        ULog.i("camera_process", "stat info:" + stringBuilder.toString());
    }
}
