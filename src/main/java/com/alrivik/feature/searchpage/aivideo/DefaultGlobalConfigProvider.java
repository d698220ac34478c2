/*
 * Supplies the AI generate bar settings as a Kotlin Function0: it returns the config held by the
 * AiGenerateBarGlobalConfig singleton, or builds a default when none is available.
 */
package com.alrivik.feature.searchpage.aivideo;

import com.alrivik.feature.searchpage.cms.AiGenerateBarGlobalConfig;
import com.alrivik.feature.searchpage.cms.AiGenerateBarGlobalConfigData;

import kotlin.jvm.functions.Function0;

public final class DefaultGlobalConfigProvider implements Function0 {
    @Override
    public final Object invoke() {
        AiGenerateBarGlobalConfigData config =
                AiGenerateBarGlobalConfig.getInstance().getConfig();

        // With no loaded config, the fallback shows both images and videos, starts on the "IMAGE"
        // display type and keeps remembering history.
        if (config == null) {
            config = new AiGenerateBarGlobalConfigData();
            config.setDefaultDisplayType("IMAGE");
            config.setShouldDisplayImage(true);
            config.setShouldDisplayVideo(true);
            config.setEnableRememberHistory(true);
        }
        return config;
    }
}
