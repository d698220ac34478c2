/*
 * Puts the date into the given map under "date" and passes that same map to result.success, which
 * replies to Flutter. The map is changed in place, so the caller's map also carries the key.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class DateResultTask implements Runnable {

    public final Map map;
    public final String date;
    public final MethodChannel.Result result;

    public DateResultTask(Map map, String date, MethodChannel.Result result) {
        this.map = map;
        this.date = date;
        this.result = result;
    }

    @Override
    public final void run() {
        Map map = this.map;
        map.put("date", this.date);
        this.result.success(map);
    }
}
