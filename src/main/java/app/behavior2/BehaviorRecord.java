/*
 * Base record for one TrackEvent: save returns -1 here, and toText turns null into an empty
 * string.
 */
package app.behavior2;

import app.track.TrackEvent;

public class BehaviorRecord {

    public TrackEvent event = null;

    // 保存事件，并返回保存结果
    public long save() {
        return -1L;
    }

    // 将值转换为可存储的文字
    public String toText(Object value) {
        return value == null ? "" : value.toString();
    }
}
