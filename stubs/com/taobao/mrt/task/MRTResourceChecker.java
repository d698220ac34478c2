// Stand-in for the maker's mobile runtime (MRT, not taken from any registry): remembers which task files were found
// installed and ready in this process.
package com.taobao.mrt.task;

import com.taobao.mrt.task.desc.MRTResourceDescription;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MRTResourceChecker {
    private static final MRTResourceChecker INSTANCE = new MRTResourceChecker();

    private final Set<String> available = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static MRTResourceChecker getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable(MRTResourceDescription description) {
        String key = MRTResourceUtil.key(description);
        return key != null && available.contains(key);
    }

    public void markAvailable(MRTResourceDescription description) {
        String key = MRTResourceUtil.key(description);
        if (key != null) {
            available.add(key);
        }
    }
}
