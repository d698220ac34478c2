/*
 * Replies to Flutter with a count by writing String.valueOf(length) into the supplied map under
 * "length" and passing that map to result.success; for example, 7 becomes "7".
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class LengthResultTask implements Runnable {

    public final Map map;
    public final Integer length;
    public final MethodChannel.Result result;

    public LengthResultTask(Map map, Integer num, MethodChannel.Result result) {
        this.map = map;
        this.length = num;
        this.result = result;
    }

    @Override
    public final void run() {
        // A null length becomes the string "null" through String.valueOf rather than throwing.
        String valueOf = String.valueOf(this.length);
        Map map = this.map;
        map.put("length", valueOf);
        this.result.success(map);
    }
}
