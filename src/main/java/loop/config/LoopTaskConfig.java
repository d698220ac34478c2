/*
 * Copies loop and interval strings out of a variable map.
 */
package loop.config;

import java.util.Map;

import task.TaskConfig;

public class LoopTaskConfig implements TaskConfig {
    public String loop;
    public String interval;
    public Long ownerId = null;

    public LoopTaskConfig(Map<String, Object> variable) {
        // A non-String value throws ClassCastException, and a null map throws
        // NullPointerException; both are swallowed, leaving that field and those read after it
        // null.
        try {
            String biz, owner_id;
            biz = (String) variable.get("biz");
            loop = (String) variable.get("loop");
            interval = (String) variable.get("interval");
            owner_id = (String) variable.get("owner_id");
        } catch (Throwable e) {
            // ignore
        }
    }
}
