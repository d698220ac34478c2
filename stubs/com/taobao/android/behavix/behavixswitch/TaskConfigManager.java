// Stand-in for the maker's behaviour-tracking SDK (not taken from any registry): task configs come from a remote
// config that is not reached, so there are none.
package com.taobao.android.behavix.behavixswitch;

import java.util.Collections;
import java.util.List;

public class TaskConfigManager {
    private static final TaskConfigManager INSTANCE = new TaskConfigManager();

    public static TaskConfigManager getInstance() {
        return INSTANCE;
    }

    public List<TaskConfig> getConfigs(int type) {
        return Collections.emptyList();
    }
}
