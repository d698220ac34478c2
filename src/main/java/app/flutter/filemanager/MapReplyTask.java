/*
 * Runnable that replies to Flutter with a new HashMap holding the duration string under the key
 * duration plus every entry of the extras map.
 */
package app.flutter.filemanager;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public final class MapReplyTask implements Runnable {
    public final String duration;
    public final Map extras;
    public final MethodChannel.Result result;

    public MapReplyTask(String duration, Map extras, MethodChannel.Result result) {
        this.duration = duration;
        this.extras = extras;
        this.result = result;
    }

    @Override
    public final void run() {
        String str = this.duration;
        Map map = this.extras;
        MethodChannel.Result result = this.result;
        HashMap hashMap = new HashMap();
        hashMap.put("duration", str);
        // putAll runs after the duration entry, so an extras key named duration replaces the
        // stored string.
        hashMap.putAll(map);
        result.success(hashMap);
    }
}
