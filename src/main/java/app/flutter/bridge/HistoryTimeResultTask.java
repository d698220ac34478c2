/*
 * Replies the same way as DateResultTask but under the key "lastHistoryTime": it puts the string
 * into the supplied map and hands that map to result.success, so the caller's map is changed in
 * place.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class HistoryTimeResultTask implements Runnable {

    public final Map map;
    public final String lastHistoryTime;
    public final MethodChannel.Result result;

    public HistoryTimeResultTask(Map map, String lastHistoryTime, MethodChannel.Result result) {
        this.map = map;
        this.lastHistoryTime = lastHistoryTime;
        this.result = result;
    }

    @Override
    public final void run() {
        Map map = this.map;
        map.put("lastHistoryTime", this.lastHistoryTime);
        this.result.success(map);
    }
}
