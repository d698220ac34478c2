/*
 * Creates the thread-test menu action, shown only at the debug visual level, whose callback is
 * ThreadTestConfigFactory$1.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.def.DeveloperConst;

import env.DevMenuAction;

public class ThreadTestConfigFactory {
    public static DevMenuAction createThreadTestAction() {
        return new DevMenuAction("", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ThreadTestConfigFactory$1());
    }
}
