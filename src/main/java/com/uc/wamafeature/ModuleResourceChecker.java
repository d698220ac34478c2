/*
 * Reports whether a module's model and resource files are usable, caching each positive answer by
 * module name so later calls skip the file checks. A module with no task description is never
 * ready, and one with an empty cid is ready without any file check.
 */
package com.uc.wamafeature;

import android.text.TextUtils;

import com.taobao.mrt.task.desc.MRTTaskDescription;

import java.util.HashMap;
import java.util.Map;

public class ModuleResourceChecker {

    public static final int NO_FLAGS = 0;

    /**
     * Only true values are ever stored, so a module that was not ready is checked again on every
     * call.
     */
    private static Map<String, Boolean> readyCache = new HashMap<String, Boolean>();

    public static boolean isResourceReady(String mname) {
        MRTTaskDescription description = com.taobao.mrt.task.MRTTaskManager.getInstance().getTaskDescription(mname);
        if (description == null) {
            return false;
        }
        // The description lookup runs before the cache, so a module whose description is gone
        // reports false even if it was cached as ready.
        if (readyCache.containsKey(mname)) {
            if (readyCache.get(mname)) {
                return true;
            }
        }
        // This early true is not cached; the lookup repeats on each call.
        if (TextUtils.isEmpty(description.cid)) {
            return true;
        }
        if (description.model != null && !com.taobao.mrt.task.MRTResourceChecker.getInstance().isAvailable(description.model)) {
            // A part the checker calls unavailable still passes when checkLocal returns NO_FLAGS
            // (0); any nonzero result makes the module not ready.
            if (com.taobao.mrt.task.MRTResourceUtil.checkLocal(description.model) != NO_FLAGS) {
                return false;
            }
        }
        if (description.resource != null && !com.taobao.mrt.task.MRTResourceChecker.getInstance().isAvailable(description.resource)) {
            if (com.taobao.mrt.task.MRTResourceUtil.checkLocal(description.resource) != NO_FLAGS) {
                return false;
            }
        }
        //检测模型完成,更新缓存
        readyCache.put(mname, true);
        return true;
    }
}
