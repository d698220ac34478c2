/*
 * Loads the question practice maximum from CMS config on the first call, parsing it with a default
 * of 500, and caches it in a static field; -1 marks not yet loaded.
 */
package com.alrivik.feature.study.main.practice.capture;

import com.uc.sdk.cms.CMSService;

import app.util5.StringUtils2;

public class PracticeConfig {

    private static int maxCount = -1;

    public static int getMaxCount() {
        if (maxCount == -1) {
            String config = CMSService.getInstance().getParamConfig("cd_question_practice_max_count", null);
            maxCount = StringUtils2.parseIntOrDefault(config, 500);
        }
        return maxCount;
    }
}
