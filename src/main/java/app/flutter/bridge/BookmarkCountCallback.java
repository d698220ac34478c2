/*
 * A Runnable that writes a count into the given map as text under "length" and sends that map as
 * the channel success reply.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class BookmarkCountCallback implements Runnable {
    public final Map map;
    public final int length;
    public final MethodChannel.Result result;
    public BookmarkCountCallback(Map map, int i, MethodChannel.Result result) {
        this.map = map;
        this.length = i;
        this.result = result;
    }
    @Override 
    public final void run() {
        // The count is stored as a string, so 12 becomes "12"; any earlier "length" entry is
        // overwritten.
        this.map.put("length", String.valueOf(this.length));
        this.result.success(this.map);
    }
}
